/*
 * The callback a PreviewProvider answers through; onPreview declares RemoteException, as binder
 * calls do.
 */
package iandroid.remote;

import android.os.RemoteException;

public interface PreviewCallback {
	
	/**
	 * @param preview The preview, or null when none could be drawn.
	 */
	void onPreview(BitmapParcel preview) throws RemoteException;
	
}
