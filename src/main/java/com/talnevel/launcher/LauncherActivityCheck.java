package com.talnevel.launcher;

/**
 * True only when a launcher activity exists and reports itself active.
 */
class LauncherActivityCheck extends StateCheck
{
    final LauncherService service;
    
    LauncherActivityCheck(LauncherService launcherservice)
    {
        service = launcherservice;
    }

    @Override
    public boolean check()
    {
        LauncherActivity launcheractivity = ((Application)service.getApplication()).getLauncherActivity();
        boolean flag;
        if(launcheractivity == null)
            flag = false;
        else
            flag = launcheractivity.isActive();
        // With no launcher activity the check is false.
        return flag;
    }
}
