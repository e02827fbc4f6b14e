/*
 * Requests a preview from 0,0 and stores the reply; ask clears any earlier one.
 */
package stubs;

import android.graphics.Bitmap;

import iandroid.remote.BitmapParcel;
import iandroid.remote.PreviewCallback;
import iandroid.remote.PreviewProvider;

/**
 * Stand-in for the outside app that asks the launcher for a picture of its screen: it asks the
 * provider the launcher handed out and keeps what comes back.
 */
public class PreviewRequesterStandIn implements PreviewCallback {
	public boolean answered;
	public Bitmap preview;

	/**
	 * -1 for width or height asks for the whole screen.
	 */
	public void ask(PreviewProvider provider, int width, int height, float scale) {
		answered = false;
		preview = null;
		provider.requestPreview(0, 0, width, height, scale, this);
	}

	/**
	 * Keeps its own copy, as an app in another process gets one through the parcel.
	 */
	@Override
	public void onPreview(BitmapParcel parcel) {
		answered = true;
		preview = parcel == null ? null : parcel.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
	}
}
