/*
 * Checks that badge counts reach the launcher's items from three places: the two badge broadcasts,
 * the call log and SMS inbox, and the launcher's CountSource. Store serves as both content
 * providers, so the rows inserted through the content resolver are what the launcher counts.
 * counts gives Phone, Messages, Notes and Maps, in that order.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BadgeTest extends Launching {
	/**
	 * The device's call log and message store: a table per last path segment (calls, inbox).
	 */
	public static class Store extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database, so each provider starts empty.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calls (type INTEGER, new INTEGER)");
			db.execSQL("CREATE TABLE inbox (read INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert(uri.getLastPathSegment(), null, values);
			// notifyChange tells the uri's content observers about the new row; the badge counts
			// checked later depend on it.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Rows are never changed or removed here, so counts only grow as rows are inserted.
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private void broadcast(String action, String app, int count) {
		// An app name such as notes becomes package com.test.notes and class com.test.notes.Main.
		String pkg = "com.test." + app;
		Intent intent = new Intent(action);
		// The two actions name the app and the count under different extra keys.
		if (action.equals(LauncherActivity.ACTION_BADGE_COUNT)) {
			intent.putExtra("badge_count_package_name", pkg).putExtra("badge_count_class_name", pkg + ".Main").putExtra("badge_count", count);
		} else {
			intent.putExtra("package", pkg).putExtra("activity", pkg + ".Main").putExtra("notificationCount", count);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The 50 ms idle lets the receiver run before the counts are read.
		Start.idle(50);
	}

	private void insert(Uri uri, String column, int value, String column2, int value2) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// A null second column inserts a one-column row, as the inbox rows need.
		if (column2 != null) {
			values.put(column2, value2);
		}
		RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}

	private String counts() {
		return item("Phone").getBadgeCount() + " " + item("Messages").getBadgeCount() + " " + item("Notes").getBadgeCount() + " "
				+ item("Maps").getBadgeCount();
	}

	private Object badgeOf(String title) {
		return item(title).getBadgeBitmap(launcher.workspaceController.getRenderState());
	}

	@Test
	public void broadcastsMissedCallsUnreadMessagesAndCountSourceSetTheBadges() {
		Robolectric.setupContentProvider(Store.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(Store.class, "sms");
		// Phone gets rank 1 and Messages rank 2. The later counts show the calls landing on Phone
		// and the unread messages on Messages.
		AppRankStore ranks = new AppRankStore(RuntimeEnvironment.getApplication());
		ranks.setRank(1, "com.test.phone", "com.test.phone.Main");
		ranks.setRank(2, "com.test.messages", "com.test.messages.Main");
		start("Phone", "Messages", "Notes", "Maps");

		broadcast(LauncherActivity.ACTION_BADGE_COUNT, "notes", 5);
		assertEquals("0 0 5 0", counts());
		assertNotNull(badgeOf("Notes"));
		// An app not on the screen changes nothing, under either action.
		broadcast(LauncherActivity.ACTION_BADGE_COUNT, "none", 7);
		broadcast(LauncherActivity.ACTION_UPDATE_BADGE, "none", 7);
		assertEquals("0 0 5 0", counts());
		// A count of 0 clears the badge bitmap as well as the count.
		broadcast(LauncherActivity.ACTION_BADGE_COUNT, "notes", 0);
		broadcast(LauncherActivity.ACTION_UPDATE_BADGE, "maps", 2);
		assertEquals("0 0 0 2", counts());
		assertNull(badgeOf("Notes"));
		// Broadcasts without the app's names change no badge.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LauncherActivity.ACTION_UPDATE_BADGE).putExtra("notificationCount", 3));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LauncherActivity.ACTION_BADGE_COUNT).putExtra("badge_count", 3));
		Start.idle(50);
		assertEquals("0 0 0 2", counts());

		// Only missed calls still marked new are counted: three here. The missed call with new 0
		// and the new incoming call are left out.
		for (int i = 0; i < 3; i++) {
			insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE, CallLog.Calls.NEW, 1);
		}
		insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE, CallLog.Calls.NEW, 0);
		insert(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE, CallLog.Calls.NEW, 1);
		Uri inbox = Uri.parse("content://sms/inbox");
		// The two unread messages count and the read one does not, so Messages shows 2.
		insert(inbox, "read", 0, null, 0);
		insert(inbox, "read", 0, null, 0);
		insert(inbox, "read", 1, null, 0);
		Start.idle(50);
		assertEquals("3 2 0 2", counts());
		assertNotNull(badgeOf("Phone"));

		// The CountSource value replaces both the Phone and the Messages counts, leaving Notes and
		// Maps as they were.
		launcher.countSource.setCount(4);
		Start.idle(50);
		assertEquals("4 4 0 2", counts());
	}
}
