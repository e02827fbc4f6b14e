/*
 * Builds a plain EditText set to a single line.
 */
package iandroid.widget;

import android.content.Context;
import android.widget.EditText;

public class EditTextFactory {
	
	public static EditText create(Context context) {
		EditText editText = new EditText(context);
		editText.setSingleLine(true);
		return editText;
	}
	
}
