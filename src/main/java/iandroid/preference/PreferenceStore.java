/*
 * Wraps a Context only to open one named SharedPreferences file when asked.
 */
package iandroid.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives the SharedPreferences the preferences are kept in: the same file as
 * PreferenceManager.getDefaultSharedPreferences.
 */
public class PreferenceStore {
	
	private Context context;
	
	public PreferenceStore(Context context) {
		this.context = context;
	}
	
	public SharedPreferences getSharedPreferences() {
		// MODE_PRIVATE keeps the file to this app. The platform caches SharedPreferences by name,
		// so repeated calls return the same instance.
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}
	
}
