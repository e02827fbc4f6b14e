/*
 * Activity that sets the preference layout and adds fragments into its container. It owns a
 * TintHelper, set to opaque light gray and style 1, and forwards start, stop and destroy to it.
 */
package iandroid.preference;

import android.app.Activity;
import android.os.Bundle;

import iandroid.app.CompatActivity;
import iandroid.app.CompatFragment;
import iandroid.ui.TintHelper;

public class PreferenceHostActivity extends CompatActivity {
	
	private TintHelper tintHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(net.suckga.R.layout.preference_activity);
		
		tintHelper = createTintHelper(this);
	}
	
	protected void showFragment(CompatFragment fragment) {
		// Uses add, not replace, so each call puts another fragment into the container.
		getSupportFragmentManager().beginTransaction()
			.add(net.suckga.R.id.preference_container, fragment)
			.commit();
	}
	
	/**
	 * Static, so other activities can get a helper configured the same way.
	 */
	public static TintHelper createTintHelper(Activity activity) {
		TintHelper helper = new TintHelper(activity);
		helper.setColor(0xFFF7F7F7);
		helper.setStyle(1);
		return helper;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		tintHelper.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		tintHelper.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// The helper is destroyed before the activity's own onDestroy runs.
		tintHelper.onDestroy();
		super.onDestroy();
	}
	
}
