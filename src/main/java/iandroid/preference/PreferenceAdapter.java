/*
 * Turns a PreferenceScreen into list rows and clicks. Each row index is the screen's own index, so
 * getCount, getItem, getView and onItemClick all reach the same Preference through
 * screen.getPreference. The adapter keeps no copy of the preferences, so rows show the screen's
 * list each time the list view asks again, such as after notifyDataSetChanged.
 */
package iandroid.preference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows the preferences of a screen as two-line rows: the title, then the value (or the summary)
 * when there is one. A click on a row performs the preference's click.
 */
class PreferenceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	
	private final PreferenceScreen screen;
	
	PreferenceAdapter(PreferenceScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public int getCount() {
		return screen.getCount();
	}
	
	@Override
	public Object getItem(int position) {
		return screen.getPreference(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id only keeps pointing at the same preference while the
		// screen's order stays the same.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row already has the two-line layout, so only a fresh one is inflated.
		// attachToRoot is false because the list view adds the row itself.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		
		Preference preference = screen.getPreference(position);
		// The text wins over the summary: a preference that has a value shows the value even when
		// it also has a summary.
		CharSequence second = preference.getText();
		if (second == null) {
			second = preference.summary;
		}
		
		((TextView) view.findViewById(android.R.id.text1)).setText(preference.getTitle());
		TextView text2 = (TextView) view.findViewById(android.R.id.text2);
		text2.setText(second);
		// GONE rather than INVISIBLE, so a row with neither value nor summary shrinks to the title
		// alone instead of keeping an empty second line.
		text2.setVisibility(second == null ? View.GONE : View.VISIBLE);
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The clicked position is the screen index, so the click goes to the preference shown in
		// that row.
		screen.getPreference(position).performClick();
	}
	
}
