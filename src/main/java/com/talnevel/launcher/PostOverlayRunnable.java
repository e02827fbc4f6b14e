package com.talnevel.launcher;

class PostOverlayRunnable implements Runnable {
	final PageLoadTask2 task;
	private final boolean firstLaunch;
	private final LauncherActivity activity;
	PostOverlayRunnable(PageLoadTask2 task, boolean firstLaunch, LauncherActivity activity)
	{
		this.task = task;
		this.firstLaunch = firstLaunch;
		this.activity = activity;
	}
	@Override
	public void run() {
		// On the first launch the delayed transition starts instead of the springboard fading in.
		if (firstLaunch)
		{
			activity.startTransitionDelayed( true );
		}
		else
	        activity.fadeInSpringboard();
	}
}
