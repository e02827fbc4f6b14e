/*
 * Preference.performClick asks this first; returning false lets onPreferenceClick run.
 */
package iandroid.preference;

public interface OnPreferenceClickListener {
	
	/**
	 * @return true when the click is handled, so the preference's own click is skipped.
	 */
	boolean onPreferenceClick(Preference preference);
	
}
