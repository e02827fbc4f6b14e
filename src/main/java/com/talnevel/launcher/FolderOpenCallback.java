/*
 * One method, so whatever builds the snapshot can hand back the bitmap, icon bounds and overflow
 * flag.
 */
package com.talnevel.launcher;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Told when the screen snapshot for opening or closing a folder is ready; bounds is the folder's
 * icon on that snapshot.
 */
interface FolderOpenCallback {
	void onSnapshot(Bitmap snapshot, Rect bounds, boolean hasOverflow);
}
