/*
 * Shows the folder title's clear button while the title field holds text and hides it once the
 * field is empty, checking after every change. The before and after callbacks do nothing.
 */
package com.talnevel.launcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ClearButtonWatcher implements TextWatcher {
	final LauncherActivity activity;

	ClearButtonWatcher(LauncherActivity activity) {
		this.activity = activity;
	}
	
  @Override
	public void afterTextChanged(Editable editable) {
	}

  @Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

  @Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// INVISIBLE keeps the layout space.
		this.activity.folderTitleClear.setVisibility(this.activity.folderTitle.length() == 0 ? View.INVISIBLE : View.VISIBLE);
	}
}
