/*
 * Creates a platform AlertDialog builder bound to the given context and theme resource id.
 */
package com.talnevel.launcher.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class DialogBuilders {
	public static AlertDialog.Builder create(Context context, int theme) {
		return new AlertDialog.Builder(context, theme);
	}
}
