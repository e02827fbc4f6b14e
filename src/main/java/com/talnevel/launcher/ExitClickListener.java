package com.talnevel.launcher;

import android.app.Activity;
import android.content.pm.PackageManager;

import iandroid.preference.Preference;
import iandroid.preference.OnPreferenceClickListener;

/**
 * Exit action. It clears this package's preferred-activity defaults, then finishes the settings
 * screen and the launcher.
 */
class ExitClickListener
    implements OnPreferenceClickListener
{
    final LauncherPrefsFragment owner;
    
    ExitClickListener(LauncherPrefsFragment launcherprefsfragment)
    {
        owner = launcherprefsfragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        Activity activity = owner.getActivity();
        PackageManager packagemanager = activity.getPackageManager();
        String s = activity.getPackageName();

        packagemanager.clearPackagePreferredActivities(s); 
        owner.finishLauncher();

        // Returning true marks the click as handled.
        return true;
    }
}
