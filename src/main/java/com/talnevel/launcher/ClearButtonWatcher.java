package com.talnevel.launcher;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the clear button only while the folder title has text.
 */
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
	public void onTextChanged(CharSequence s, int start, int before, int after) {
		// 4 is View.INVISIBLE, which keeps the layout space, and 0 is View.VISIBLE.
		this.activity.folderTitleClear.setVisibility(this.activity.folderTitle.length() == 0 ? 4 : 0);
	}
}
