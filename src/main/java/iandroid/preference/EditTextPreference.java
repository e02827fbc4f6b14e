/*
 * Preference that edits its text value in an AlertDialog built around a single EditText, which is
 * created lazily and reused for every dialog. The default text comes from the android:defaultValue
 * attribute when the preference is inflated from attributes. Before each dialog is shown, the
 * EditText is removed from any earlier parent, and then it is filled with the current text. OK is
 * handled by PositiveClickListener with this preference, and on API 17 and newer by a
 * DismissListener as well.
 */
package iandroid.preference;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import iandroid.widget.EditTextFactory;

/**
 * <p>Used to ask for a text value. Uses
 * an {@link android.widget.EditText} in a dialog.</p>
 */
public class EditTextPreference extends Preference {
	
	private String defValue;
	private EditText editText;
	
	public EditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (attrs != null) {
			// Reads android:defaultValue; defValue stays null if the attribute is absent or the
			// attribute-less constructor is used.
			TypedArray arr = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.defaultValue });
			defValue = arr.getString(0);
			arr.recycle();
		}
	}
	
	public EditTextPreference(Context context) {
		super(context);
	}
	
	/**
	 * Gets the current text value of this {@link Preference}.
	 * @return The current text value.
	 */
	@Override
	public String getText() {
		return getPersistedString(defValue);
	}
	
	public EditText getEditText() {
		if (editText == null) {
			editText = EditTextFactory.create(getContext());
		}
		
		return editText;
	}
	
	final void detachEditText() {
		EditText editText = getEditText();
		ViewParent parent = editText.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(editText);
		}
	}
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	public void onPreferenceClick() {
		// Must come before setView: the reused EditText may still belong to the previous dialog's
		// layout, and adding a view that already has a parent throws IllegalStateException.
		detachEditText();
		
		String text = getText();
		EditText editText = getEditText();
		editText.setText(text);
		if (text != null) {
			// Puts the caret at the end of the existing text.
			editText.setSelection(text.length());
		}
		
		AlertDialog.Builder b;
		// The Holo light theme constructor exists only from API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			b = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
		} else {
			b = new AlertDialog.Builder(getContext());
		}
		b.setView(editText);
		b.setTitle(title);
		b.setNegativeButton(android.R.string.cancel, null);
		b.setPositiveButton(android.R.string.ok, new PositiveClickListener(this));
		// AlertDialog.Builder.setOnDismissListener exists only from API 17, so older versions show
		// the dialog with no dismiss listener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			b.setOnDismissListener(new DismissListener(this));
		}
		b.show();
	}
	
}
