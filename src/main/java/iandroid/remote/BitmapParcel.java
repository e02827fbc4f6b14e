package iandroid.remote;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a bitmap across processes.
 */
public class BitmapParcel implements Parcelable {
	
	public static final Parcelable.Creator<BitmapParcel> CREATOR = new Parcelable.Creator<BitmapParcel>() {
		@Override
		public BitmapParcel createFromParcel(Parcel source) {
			return new BitmapParcel(Bitmap.CREATOR.createFromParcel(source));
		}
		
		@Override
		public BitmapParcel[] newArray(int size) {
			return new BitmapParcel[size];
		}
	};
	
	private final Bitmap bitmap;
	
	public BitmapParcel(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		bitmap.writeToParcel(dest, flags);
	}
	
}
