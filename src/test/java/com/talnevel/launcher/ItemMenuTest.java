/*
 * Drives the item menu in edit mode: changing an icon through the icon picker, renaming, setting
 * an app type, undoing custom icons and titles, and hiding, with each result checked after a
 * restart. Pictures answers the picker's content uri. choose opens the menu by tapping and picks
 * an entry by its text, and rename goes through the title dialog. Both expect edit mode to be on
 * first.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;

import com.talnevel.launcher.model.LauncherItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ItemMenuTest extends Launching {
	/**
	 * The device's picture store: every picture is the file at path.
	 */
	public static class Pictures extends ContentProvider {
		/**
		 * A path relative to the working directory; every query returns it, whatever the uri.
		 */
		static String path = "src/main/res/drawable/app__music.png";

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row with the _data column, the file path column a reader opens the picture from.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private void enterEditMode(String title) {
		Point p = pointOf(title);
		longPress(title);
		// Releasing at the same point after the long press keeps editing on without moving the
		// icon.
		touch(MotionEvent.ACTION_UP, p);
		Start.idle(600);
	}

	/**
	 * Opens the item menu in edit mode and picks the entry with that text.
	 */
	private void choose(String title, int entry) {
		tap(title);
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(menu).getItems();
		for (int i = 0; i < items.length; i++) {
			// Entries are matched by their displayed string, so the test follows the menu's text
			// rather than its order.
			if (items[i].toString().equals(launcher.getString(entry))) {
				shadowOf(menu).clickOnItem(i);
				Start.idle(100);
				return;
			}
		}
		// A missing entry fails the test instead of passing with nothing clicked.
		throw new AssertionError("no entry " + launcher.getString(entry));
	}

	private void rename(String title, String text) {
		choose(title, R.string.change_title);
		AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText(text);
		// The positive button applies the name typed into the dialog's EditText.
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.idle(100);
	}

	@Test
	public void menuChangesIconTitleAndTypeResetsAndHidesAndTheResultsAreKept() {
		Robolectric.setupContentProvider(Pictures.class, "pictures");
		start("A1", "A2", "A3");
		enterEditMode("A1");

		choose("A1", R.string.change_icon);
		// The menu starts IconChangerActivity. Robolectric only records the intent, and the test
		// builds the activity from it.
		Intent changer = shadowOf(launcher).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(IconChangerActivity.class, changer).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
		shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
		assertTrue(picker.isFinishing());
		// Cycling the launcher through stop and restart plays the return from the picker.
		controller.pause().stop().restart().resume();
		Start.idle(100);
		assertTrue(launcher.springboardContainer.isShown());
		assertTrue(launcher.itemCache.hasCustomIcon("com.test.a1", "com.test.a1.Main"));

		rename("A2", "Beta");

		choose("A3", R.string.set_app_type);
		// The first entry of the type dialog gives type 1.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Start.idle(100);
		assertEquals(1, item("A3").type);

		restart();
		assertEquals("dock:\npage 1: Launcher Settings;\npage 2: A1; Beta; A3;", screen());
		LauncherItem typed = item("A3");
		assertEquals(1, typed.type);
		typed.loadIcon(launcher.workspaceController.getIconFactory());
		// After the restart, the saved type decides the icon: the same one the icon factory gives
		// for type 1.
		assertTrue(typed.getIcon().sameAs(launcher.workspaceController.getIconFactory().loadIconForType(1, null, null)));

		enterEditMode("Beta");
		choose("A1", R.string.unset_icon);
		assertFalse(launcher.itemCache.hasCustomIcon("com.test.a1", "com.test.a1.Main"));
		// unset_icon on a renamed item clears the custom title too, so the item is A2 again for
		// the next pick.
		choose("Beta", R.string.unset_icon);
		assertFalse(launcher.itemCache.hasCustomTitle("com.test.a2", "com.test.a2.Main"));
		choose("A2", R.string.hide_app);
		assertNull(item("A2"));
		launcher.onBackPressed();
		restart();
		assertEquals("dock:\npage 1: Launcher Settings;\npage 2: A1; A3;", screen());
	}

	@Test
	public void blankTitleKeepsAShortcutsTitleAndGivesAnAppItsOwnLabel() {
		start("A1");
		// A shortcut item made in code and placed on any free cell.
		LauncherItem shortcut = launcher.itemCache.createShortcutItem("Call home", new Intent(Intent.ACTION_DIAL), launcher.workspaceController.getIconFactory().resolve(6));
		launcher.workspaceController.placeItemAnywhere(shortcut);
		enterEditMode("A1");
		choose("Call home", R.string.change_title);
		AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("  ");
		// A blank title on a shortcut is refused, and the shortcut keeps its title.
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Call home", shortcut.getTitle());

		// An app renamed to a blank title shows its own label again at once.
		rename("A1", "Beta");
		rename("Beta", "");
		// The label shows A1 at once, and after the restart the title does too.
		assertEquals("A1", item("A1").label.toString());
		restart();
		assertEquals("A1", item("A1").getTitle());
	}
}
