/*
 * On any dismissal of the dialog, by button, back or cancel, calls detachEditText on the
 * preference it was built with.
 */
package iandroid.preference;

import android.content.DialogInterface;

/**
 * Frees the reused EditText of an {@link EditTextPreference} when its dialog goes away.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
	
	private final EditTextPreference preference;
	
	public DismissListener(EditTextPreference preference) {
		this.preference = preference;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		preference.detachEditText();
	}
	
}
