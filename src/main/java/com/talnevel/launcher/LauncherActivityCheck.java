/*
 * Reports true only when the application has a launcher activity and that activity says it is
 * active. The service is used just to reach the Application.
 */
package com.talnevel.launcher;

class LauncherActivityCheck extends StateCheck
{
    final LauncherService service;
    
    LauncherActivityCheck(LauncherService service)
    {
        this.service = service;
    }

    @Override
    public boolean check()
    {
        LauncherActivity activity = ((Application)service.getApplication()).getLauncherActivity();
        return activity != null && activity.isActive();
    }
}
