/*
 * Handles a click on the exit setting. It clears this package's preferred-activity defaults and
 * then has the fragment finish the launcher.
 */
package com.talnevel.launcher;

import android.app.Activity;

import iandroid.preference.Preference;
import iandroid.preference.OnPreferenceClickListener;

class ExitClickListener
    implements OnPreferenceClickListener
{
    final LauncherPrefsFragment owner;
    
    ExitClickListener(LauncherPrefsFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        Activity activity = owner.getActivity();

        activity.getPackageManager().clearPackagePreferredActivities(activity.getPackageName());
        owner.finishLauncher();

        // Returning true reports that the click was handled.
        return true;
    }
}
