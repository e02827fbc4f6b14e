/*
 * Loads two typefaces lazily and keeps them behind soft references, so the collector may drop them
 * and the next call reloads them. Locales that need the system font get the default typeface
 * instead of the bundled asset fonts. Bold is always the system bold.
 */
package com.talnevel.launcher;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.ref.SoftReference;
import java.util.Locale;

public class TypefaceProvider
{

	private Context context;
	private SoftReference primaryRef;
	private SoftReference secondaryRef;
	
	public TypefaceProvider(Context context)
	{
		// Only the application context is kept, so no reference to a passed-in activity is held.
		this.context = context.getApplicationContext();
	}
	
	public Typeface getPrimaryTypeface()
	{
		Typeface typeface = primaryRef == null ? null : (Typeface) primaryRef.get();
		if (typeface == null)
		{
			// The locale is read only when loading; a cached face stays in use after a locale
			// change until its reference is cleared.
			if (iandroid.util.LocaleUtils.needsSystemFont(Locale.getDefault()))
			{
				typeface = Typeface.DEFAULT;
			}
			else
			{
				typeface = Typeface.createFromAsset(context.getAssets(), "hnul.ttf");
			}
			
			primaryRef = new SoftReference(typeface);
		}
		return typeface;
	}

	public Typeface getSecondaryTypeface()
	{
		Typeface typeface = secondaryRef == null ? null : (Typeface) secondaryRef.get();
		if (typeface == null)
		{
			if (iandroid.util.LocaleUtils.needsSystemFont(Locale.getDefault()))
			{
				typeface = Typeface.DEFAULT;
			}
			else
			{
				typeface = Typeface.createFromAsset(context.getAssets(), "hn.ttf");
			}
			
			secondaryRef = new SoftReference(typeface);
		}
		return typeface;
	}

	public Typeface getBoldTypeface()
	{
        return Typeface.DEFAULT_BOLD;
	}
	
}
