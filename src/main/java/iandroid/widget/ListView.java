/*
 * A ListView subclass with only the constructor that layout inflation uses, so it can be named in
 * XML layouts.
 */
package iandroid.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {
	
	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
