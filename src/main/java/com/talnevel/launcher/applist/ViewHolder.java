package com.talnevel.launcher.applist;

import android.widget.ImageView;
import android.widget.TextView;

/*
 * This is a class that only holds an icon view and an title view.
 */
class ViewHolder
{

	/**
	 * Stored as the row view's tag so reused rows skip findViewById.
	 */
	public ImageView icon;
	public TextView title;
}
