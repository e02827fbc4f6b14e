/*
 * Ignores which button was pressed. It stores the EditText's current text as a string under the
 * preference's key, then calls notifyChanged, which does nothing until the preference is on a
 * screen.
 */
package iandroid.preference;

import android.content.DialogInterface;

/**
 * Saves the text entered in an {@link EditTextPreference} dialog and updates the list showing it.
 */
public class PositiveClickListener implements DialogInterface.OnClickListener {
	
	private final EditTextPreference preference;
	
	public PositiveClickListener(EditTextPreference preference) {
		this.preference = preference;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		preference.persistString(preference.getEditText().getText().toString());
		preference.notifyChanged();
	}
	
}
