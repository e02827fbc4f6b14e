package iandroid.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import iandroid.app.CompatFragment;
import iandroid.widget.ListView;

public class PreferenceFragment extends CompatFragment {
	
	private PreferenceStore store;
	private ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// store stays null until onCreate, so getStore and getSharedPrefs must not be called
		// before then.
		store = new PreferenceStore(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout root must be an iandroid.widget.ListView or this cast fails. It is not
		// attached here because the fragment manager attaches it.
		listView = (ListView) inflater.inflate(net.suckga.R.layout.preference_content, container, false);
		return listView;
	}
	
	protected ListView getListView() {
		return listView;
	}
	
	public PreferenceStore getStore() {
		return store;
	}
	
	public SharedPreferences getSharedPrefs() {
		return store.getSharedPreferences();
	}
	
}
