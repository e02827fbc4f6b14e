/*
 * Cancel handler of the rename dialog: it only closes the soft keyboard through the text field's
 * window token, so the item's title stays unchanged.
 */
package com.talnevel.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardListener
  implements DialogInterface.OnClickListener
{
  private final EditText input;
  final ItemActionMenu owner;

  HideKeyboardListener(ItemActionMenu owner, EditText input)
  {
    this.owner = owner;
    this.input = input;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    ((InputMethodManager)this.owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.input.getWindowToken(), 0);
  }
}
