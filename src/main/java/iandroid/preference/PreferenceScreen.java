/*
 * Keeps the preferences in the order they were added, and is the only source the adapter reads.
 * addPreference links each preference back to this screen, and notifyChanged is how a change
 * reaches the list on display.
 */
package iandroid.preference;

import java.util.ArrayList;

/**
 * The preferences of a settings screen, in their order.
 */
public class PreferenceScreen {
	
	private ArrayList list = new ArrayList();
	
	/**
	 * The adapter showing this screen; set by {@link PreferenceFragment}.
	 */
	PreferenceAdapter adapter;
	
	public void addPreference(Preference preference) {
		preference.screen = this;
		// Nothing stops a duplicate: adding the same preference twice lists it twice.
		list.add(preference);
	}
	
	public Preference findPreference(String key) {
		for (int i = 0; i < list.size(); i++) {
			Preference preference = (Preference) list.get(i);
			// Calling equals on the key means a preference with no key never matches, while a null
			// key argument throws NullPointerException. With duplicate keys, the first one added
			// wins.
			if (key.equals(preference.getKey())) {
				return preference;
			}
		}
		return null;
	}
	
	public int getCount() {
		return list.size();
	}
	
	public Preference getPreference(int index) {
		return (Preference) list.get(index);
	}
	
	void notifyChanged() {
		// Before an adapter is attached, this does nothing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
}
