/*
 * Adds getSupportFragmentManager, which returns the platform FragmentManager, to a plain Activity;
 * nothing else changes.
 */
package iandroid.app;

import android.app.Activity;
import android.app.FragmentManager;

public class CompatActivity extends Activity {
	
	/**
	 * Same as {@link #getFragmentManager()}; fragments here are platform fragments.
	 */
	public FragmentManager getSupportFragmentManager() {
		return getFragmentManager();
	}
	
}
