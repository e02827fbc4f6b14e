package com.talnevel.launcher;

class PostOverlayRunnable implements Runnable {
	final PageLoadTask2 task;
	private final boolean fromBack;
	private final LauncherActivity activity;
	PostOverlayRunnable(PageLoadTask2 task, boolean fromBack, LauncherActivity activity)
	{
		this.task = task;
		this.fromBack = fromBack;
		this.activity = activity;
	}
	@Override
	public void run() {
		// fromBack receives the isFirstLaunch value from finishOverlay; true starts the delayed
		// transition instead of fading in the springboard.
		if (fromBack)
		{
			activity.startTransitionDelayed( true );
		}
		else
	        activity.fadeInSpringboard();
	}
}
