/*
 * Checks the close marks on icons in edit mode. Tapping the settings item's mark opens no dialog.
 * A shortcut or system app asks first and is removed or hidden only on a positive answer, and any
 * other app starts the system uninstall. tapCloseMark aims at the mark's corner, and answer
 * presses a dialog button and then clears the dialog record so the next check starts empty.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;

import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PagedIconView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RemoveTest extends Launching {
	/**
	 * Taps the close mark at the top left corner of the item's icon.
	 */
	private void tapCloseMark(String title) {
		Point icon = pointOf(title);
		// The tap lands this many pixels left of and above the cell's top-left corner, where the
		// mark is drawn.
		int corner = launcher.gridSpec.previewPadTop + launcher.gridSpec.shadowWidth - 6;
		tap(new Point(icon.x - launcher.gridSpec.cellWidth / 2 - corner, icon.y - launcher.gridSpec.cellHeight / 2 - corner));
	}

	private void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		Start.idle(100);
		ShadowAlertDialog.reset();
	}

	@Test
	public void closeMarkRemovesShortcutsHidesSystemAppsAndUninstallsOthers() {
		Start.installApp("com.test.sys", "com.test.sys.Main", "Sys", true);
		start("App", "Other");
		LauncherItem shortcut = launcher.itemCache.createShortcutItem("Call home", new Intent(Intent.ACTION_DIAL), null);
		launcher.workspaceController.placeItemAnywhere(shortcut);
		Point p = pointOf("Other");
		longPress("Other");
		// Releasing where it was pressed, without moving, leaves the icons showing their close
		// marks for the taps below.
		touch(MotionEvent.ACTION_UP, p);
		Start.idle(600);
		String before = screen();

		tapCloseMark("Launcher Settings");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tapCloseMark("Call home");
		answer(DialogInterface.BUTTON_NEGATIVE);
		tapCloseMark("Sys");
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Two negative answers and a mark with no dialog leave the screen as it was, and nothing
		// is started.
		assertEquals(before, screen());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		tapCloseMark("Call home");
		answer(DialogInterface.BUTTON_POSITIVE);
		tapCloseMark("Sys");
		answer(DialogInterface.BUTTON_POSITIVE);
		tapCloseMark("App");
		Intent uninstall = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.test.app", uninstall.getDataString());
		// Back from the uninstall screen with App still installed, a tap on Other gives a dialog
		// and does not start the app.
		controller.pause().stop().restart().resume();
		Start.idle(100);
		tap("Other");
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// After Back, the restart checks that the removed shortcut and the hidden system app stay
		// gone.
		launcher.onBackPressed();
		restart();
		assertNull(item("Call home"));
		assertNull(item("Sys"));
		assertEquals("dock:\npage 1: Launcher Settings;\npage 2: App; Other;", screen());
	}
}
