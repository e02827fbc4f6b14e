package com.talnevel.launcher;

class PostOverlayRunnable implements Runnable {
	final SpringboardLoader task;
	private final boolean fromBack;
	private final LauncherActivity activity;
	PostOverlayRunnable(SpringboardLoader task, boolean fromBack, LauncherActivity activity)
	{
		this.task = task;
		this.fromBack = fromBack;
		this.activity = activity;
	}
	@Override
	public void run() {
		// fromBack receives the zoomIn value from finishOverlay; true starts the delayed
		// transition instead of fading in the springboard.
		if (fromBack)
		{
			activity.startTransitionDelayed( true );
		}
		else
	        activity.fadeInSpringboard();
	}
}
