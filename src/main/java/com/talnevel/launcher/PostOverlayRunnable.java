package com.talnevel.launcher;

class PostOverlayRunnable implements Runnable {
	final SpringboardLoader task;
	private final boolean zoomIn;
	private final LauncherActivity activity;
	PostOverlayRunnable(SpringboardLoader task, boolean zoomIn, LauncherActivity activity)
	{
		this.task = task;
		this.zoomIn = zoomIn;
		this.activity = activity;
	}
	@Override
	public void run() {
		// With the zoom-in animation the delayed transition starts instead of the springboard fading in.
		if (zoomIn)
		{
			activity.startTransitionDelayed( true );
		}
		else
	        activity.fadeInSpringboard();
	}
}
