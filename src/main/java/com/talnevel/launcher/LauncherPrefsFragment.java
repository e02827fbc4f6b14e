/*
 * Launcher settings screen, loaded from a preference XML resource. It stays open only while the
 * launcher activity exists and is not finishing, and only if the application has a workspace
 * controller. Otherwise it finishes its own activity at once. The exit preference is wired to
 * ExitClickListener, which calls finishLauncher. onActivityResult treats request code 1 as an
 * image pick. It reads the file path behind the returned URI, decodes and shrinks the image, and
 * hands it to the launcher's item cache.
 */
package com.talnevel.launcher;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import iandroid.preference.Preference;
import iandroid.preference.OnPreferenceClickListener;
import iandroid.preference.PreferenceFragment;

public class LauncherPrefsFragment extends PreferenceFragment
{

    private Preference exitPreference;
    private WorkspaceController workspaceController;
    private OnPreferenceClickListener exitClickListener;

    public LauncherPrefsFragment()
    {
    	// The listener is created with the fragment, so it already exists when onCreate attaches
    	// it.
    	exitClickListener = new ExitClickListener(this);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        addPreferencesFromResource(com.talnevel.launcher.R.xml.pref);
        LauncherActivity launcherActivity = ((Application)getActivity().getApplication()).getLauncherActivity();
        if (launcherActivity != null && !launcherActivity.isFinishing()) {
        	workspaceController = ((Application)getActivity().getApplication()).getWorkspaceController();
        	if(workspaceController == null)
        		getActivity().finish();
        	else {
        		exitPreference = getPreferenceScreen().findPreference("exitLauncher");
        		exitPreference.setOnPreferenceClickListener(exitClickListener);
        	}
        } else {
        	getActivity().finish();
        }
    }

    final void finishLauncher()
    {
        // The settings activity is finished first, then the launcher activity if there is one.
        getActivity().finish();
    	LauncherActivity launcherActivity = ((Application)getActivity().getApplication()).getLauncherActivity();
        if (launcherActivity != null)
        	launcherActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LauncherActivity launcherActivity = ((Application)getActivity().getApplication()).getLauncherActivity();
    	// With no launcher activity, the result is dropped entirely, and super is not called
    	// either.
    	if (launcherActivity != null) {
    		if (requestCode == 1) {
        		if (data != null && data.getData() != null) {
        			
        			// The MediaStore "_data" column holds the picked file's path on disk.
        			Cursor cursor = getActivity().getContentResolver().query(data.getData(), new String[] { "_data" }, null, null, null);
        			if (cursor != null) {
            			try {
                			// An empty cursor returns early, and finally still closes the cursor.
                			if (!cursor.moveToNext())
                				return;
                			System.gc();
                			BitmapFactory.Options options = new BitmapFactory.Options();
                			options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
                			Bitmap bitmap = BitmapUtils.decodeFile(cursor.getString(0), options);
                			
                			if (bitmap == null) {
                				Toast.makeText(launcherActivity, com.talnevel.launcher.R.string.message_wrong_file, Toast.LENGTH_SHORT).show();
                				return;
                			} 
                			
                			// scale the picked image down to at most 84dp on its longer side
                			int contentSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84F, getResources().getDisplayMetrics()));
                			// Shrinks so the longer side is 84 dp and keeps the aspect ratio. At
                			// density 2 that is 168 px, so 400x300 becomes 168x126. Images already
                			// within 84 dp are left alone.
                			if (bitmap.getWidth() > contentSize && bitmap.getWidth() >= bitmap.getHeight()) {
                				bitmap = BitmapUtils.scaleBitmap(bitmap, contentSize, Math.round((float)contentSize * ((float)bitmap.getHeight() / (float)bitmap.getWidth())), true);
                			} else if (bitmap.getHeight() > contentSize && bitmap.getHeight() >= bitmap.getWidth()) {
                				bitmap = BitmapUtils.scaleBitmap(bitmap, Math.round((float)contentSize * ((float)bitmap.getWidth() / (float)bitmap.getHeight())), contentSize, true);
                			}
                			
                			launcherActivity.itemCache.applyImage(bitmap);              			
                		}
                		catch(OutOfMemoryError exception) {
                			Toast.makeText(launcherActivity, com.talnevel.launcher.R.string.message_image_too_large, Toast.LENGTH_SHORT).show();
                		}
                		finally {
                			cursor.close();
                		}
            		}
        		}
        	} else {
        		super.onActivityResult(requestCode, resultCode, data);
        	}
        }
    }
}
