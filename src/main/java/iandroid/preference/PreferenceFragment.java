/*
 * Fragment that builds a PreferenceScreen from one or more XML resources and shows it in a
 * ListView through a PreferenceAdapter, which serves as both the list's adapter and its item click
 * listener. Resources may be added before or after the view exists: whichever comes second calls
 * showPreferences. The PreferenceStore is created in onCreate, so getStore returns null and
 * getSharedPrefs fails before then.
 */
package iandroid.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import iandroid.app.CompatFragment;
import iandroid.widget.ListView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PreferenceFragment extends CompatFragment {
	
	private PreferenceStore store;
	private ListView listView;
	private PreferenceScreen preferenceScreen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		store = new PreferenceStore(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		listView = (ListView) inflater.inflate(net.suckga.R.layout.preference_content, container, false);
		// Shows preferences that were added before the view existed.
		if (preferenceScreen != null) {
			showPreferences();
		}
		return listView;
	}
	
	/**
	 * Adds the preferences of a PreferenceScreen XML resource. Children may be Preference or
	 * iandroid.preference.EditTextPreference elements; an intent element inside one becomes its intent.
	 */
	public void addPreferencesFromResource(int xmlResId) {
		// Repeated calls append to the same screen rather than replacing it.
		if (preferenceScreen == null) {
			preferenceScreen = new PreferenceScreen();
		}
		
		Context context = getActivity();
		Resources resources = getResources();
		XmlResourceParser parser = resources.getXml(xmlResId);
		AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			// Tracks the last preference created, so an intent element attaches to it; an intent
			// before any preference is ignored.
			Preference current = null;
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				
				String name = parser.getName();
				if (name.equals("Preference")) {
					current = new Preference(context, attrs);
					preferenceScreen.addPreference(current);
				} else if (name.equals("iandroid.preference.EditTextPreference")) {
					current = new EditTextPreference(context, attrs);
					preferenceScreen.addPreference(current);
				} else if (name.equals("intent") && current != null) {
					// parseIntent reads up to the end of the intent element, extras included.
					current.setIntent(Intent.parseIntent(resources, parser, attrs));
				}
			}
		} catch (XmlPullParserException e) {
			// Parse and read errors are rethrown unchecked, so a malformed resource fails the
			// call.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// The parser is closed whether parsing finishes or throws.
			parser.close();
		}
		
		// When the list already exists, a new adapter is built so the added preferences appear.
		if (listView != null) {
			showPreferences();
		}
	}
	
	public PreferenceScreen getPreferenceScreen() {
		return preferenceScreen;
	}
	
	private void showPreferences() {
		PreferenceAdapter adapter = new PreferenceAdapter(preferenceScreen);
		// The screen keeps a reference to the adapter now showing it.
		preferenceScreen.adapter = adapter;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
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
