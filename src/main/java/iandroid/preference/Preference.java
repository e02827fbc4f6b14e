/*
 * Holds a key, title, summary, optional intent and click listener. The first three come from XML
 * attributes, or stay null with the plain constructor. Values are read and written as strings
 * through a new PreferenceStore on each call, and writes go through apply, so they finish in the
 * background. A click goes through performClick, which lets the listener take it first and
 * otherwise starts the intent.
 */
package iandroid.preference;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * One entry of a {@link PreferenceScreen}. Its value is stored under its key in the
 * SharedPreferences of {@link PreferenceStore}.
 */
public class Preference {
	
	// Sorted by id, as obtainStyledAttributes expects.
	private static final int[] ATTRS = new int[] {
		android.R.attr.title, android.R.attr.key, android.R.attr.summary };
	
	private Context context;
	private String key;
	private Intent intent;
	private OnPreferenceClickListener listener;
	protected CharSequence title;
	protected CharSequence summary;
	
	/**
	 * Set when the preference is added to a screen.
	 */
	PreferenceScreen screen;
	
	public Preference(Context context, AttributeSet attrs) {
		this.context = context;
		
		if (attrs != null) {
			// Indexes 0, 1 and 2 follow the order of ATTRS.
			TypedArray arr = context.obtainStyledAttributes(attrs, ATTRS);
			title = arr.getText(0);
			key = arr.getString(1);
			summary = arr.getText(2);
			arr.recycle();
		}
	}
	
	/**
	 * Leaves title, key and summary null.
	 */
	public Preference(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
	
	public String getKey() {
		return key;
	}
	
	public CharSequence getTitle() {
		return title;
	}
	
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	
	protected String getPersistedString(String defValue) {
		// Reads afresh on every call, since nothing is cached here.
		return new PreferenceStore(context).getSharedPreferences().getString(key, defValue);
	}
	
	protected void persistString(String value) {
		new PreferenceStore(context).getSharedPreferences().edit().putString(key, value).apply();
	}
	
	/**
	 * The value shown under the title, or null when there is none.
	 */
	public String getText() {
		// The null default means a key that was never written reports no value.
		return getPersistedString(null);
	}
	
	public void onPreferenceClick() {
		if (intent != null) {
			// Started from the preference's own context, with no flags added.
			context.startActivity(intent);
		}
	}
	
	public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
		this.listener = listener;
	}
	
	final void performClick() {
		// The listener is only asked when one is set; its true result skips onPreferenceClick
		// entirely.
		if (listener != null && listener.onPreferenceClick(this)) {
			return;
		}
		onPreferenceClick();
	}
	
	/**
	 * Redraws the list showing this preference, if any.
	 */
	final void notifyChanged() {
		if (screen != null) {
			screen.notifyChanged();
		}
	}
	
}
