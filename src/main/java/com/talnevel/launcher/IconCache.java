/*
 * Wraps one SQLite database with six tables: app placements keyed by package and class, folders
 * and shortcuts keyed by generated ids, stored titles, icons in two kinds per app (cached and
 * chosen), and type-slot bindings. Loaders walk the tables through callbacks or vectors. Savers
 * insert-or-replace by primary key or update by id. Callers that change many rows bracket them
 * with beginUpdate, commitUpdate and endUpdate. Bitmaps go in as PNG blobs and come back decoded.
 */
package com.talnevel.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talnevel.launcher.data.ItemPair;
import com.talnevel.launcher.model.DrawableItem;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;

import iandroid.callback.ItemCallback;
import iandroid.callback.ResultCallback;
import iandroid.util.ValuePair;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * The launcher's database: where every app, folder and shortcut sits, stored and custom titles and
 * icons, cached icon bitmaps and the components bound to type slots. A slot packs a page and a
 * cell (page 0 is the dock); inside a folder the folder's id goes with it, -1 elsewhere. A negative
 * slot marks a hidden app.
 */
public class IconCache extends SQLiteOpenHelper {
	/**
	 * Replaced whenever getInstance finds it closed or tied to another application context.
	 */
	private static IconCache instance;

	private final Context context;
	private SQLiteDatabase db;
	/**
	 * The item whose icon the icon changer replaces, set when it is started.
	 */
	LauncherItem iconTarget;

	private IconCache(Context context) {
		// Calling getWritableDatabase here runs onCreate on the first open, so the tables exist
		// before any other method is called.
		super(context, "launcher.db", null, 1);
		this.context = context;
		db = getWritableDatabase();
	}

	/**
	 * One open database per application; once closed, or in a new application, it is opened
	 * again.
	 */
	public static synchronized IconCache getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Comparing against the application context lets calls from different activities share one
		// instance.
		if (instance == null || instance.context != app || !instance.isReady()) {
			instance = new IconCache(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Apps are keyed by package and class, so saving an app again replaces its placement
		// instead of adding a row.
		db.execSQL("CREATE TABLE items (package TEXT NOT NULL, class TEXT NOT NULL, folder INTEGER, slot INTEGER, PRIMARY KEY (package, class))");
		db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, folder INTEGER, slot INTEGER, icon BLOB)");
		db.execSQL("CREATE TABLE shortcuts (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, intent TEXT, icon BLOB, folder INTEGER, slot INTEGER)");
		db.execSQL("CREATE TABLE titles (package TEXT NOT NULL, class TEXT NOT NULL, title TEXT, title_id INTEGER, PRIMARY KEY (package, class))");
		// custom is part of the key, so an app can hold a cached icon (custom 0) and a chosen one
		// (custom 1) at the same time.
		db.execSQL("CREATE TABLE icons (package TEXT NOT NULL, class TEXT NOT NULL, icon BLOB, tag INTEGER, custom INTEGER, PRIMARY KEY (package, class, custom))");
		// The slot is the key, so binding a slot again replaces the component it held.
		db.execSQL("CREATE TABLE slots (slot INTEGER PRIMARY KEY, package TEXT, class TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Page 2, cell 5 gives 2005, and pageOf and cellOf recover 2 and 5. The split holds only for
	 * cells 0 to 999.
	 */
	public static int encode(int page, int index) {
		return page * 1000 + index;
	}

	/**
	 * Division truncates toward zero, so a negative slot such as -1 gives page 0 and cell -1.
	 */
	public static int pageOf(int slot) {
		return slot / 1000;
	}

	public static int cellOf(int slot) {
		return slot % 1000;
	}

	public boolean isReady() {
		return db != null && db.isOpen();
	}

	public void beginUpdate() {
		// Each beginUpdate must be matched by endUpdate, as ExternalAppsReceiver does in a finally
		// block.
		db.beginTransaction();
	}

	public void commitUpdate() {
		db.setTransactionSuccessful();
	}

	public void endUpdate() {
		db.endTransaction();
	}

	private static String[] args(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// SQLite bind arguments cannot be null, so null values become empty strings here.
			args[i] = values[i] == null ? "" : values[i].toString();
		}
		return args;
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	private static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static Bitmap toBitmap(byte[] data) {
		// A null blob, or bytes that do not decode, give null.
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * The stored folders outside other folders, each with its slot.
	 */
	public Vector loadFolders(WorkspaceController controller) {
		Vector list = new Vector();
		Cursor c = db.rawQuery("SELECT _id, title, slot FROM folders WHERE folder < 0", null);
		try {
			while (c.moveToNext()) {
				// Each folder is paired with its stored slot so the caller can place it.
				list.add(new ItemPair(new FolderItem(controller, c.getLong(0), c.getString(1)), c.getInt(2)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Hands each stored app to the callback as (package, class, folder id, slot, stored title,
	 * title id); stops when the callback answers false.
	 */
	public void resolveActivities(ResultCallback callback) {
		// The left join keeps apps without a stored title: their title comes as null and their
		// title id as -1. Rows with a negative slot are included too.
		Cursor c = db.rawQuery("SELECT i.package, i.class, i.folder, i.slot, t.title, t.title_id FROM items i"
				+ " LEFT JOIN titles t ON t.package = i.package AND t.class = i.class", null);
		try {
			while (c.moveToNext()) {
				Object go = callback.onResult(c.getString(0), c.getString(1), c.getLong(2), c.getInt(3),
						c.isNull(4) ? null : c.getString(4), c.isNull(5) ? -1 : c.getInt(5));
				// Only an explicit Boolean.FALSE stops the loop; null or any other answer
				// continues.
				if (Boolean.FALSE.equals(go)) {
					break;
				}
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Hands each stored shortcut to the callback as (folder id, icon, id, intent URI bytes, slot,
	 * title).
	 */
	public void loadShortcuts(ResultCallback callback) {
		Cursor c = db.rawQuery("SELECT folder, icon, _id, intent, slot, title FROM shortcuts", null);
		try {
			while (c.moveToNext()) {
				// A null intent becomes an empty byte array; the platform default charset encodes
				// the bytes.
				Object go = callback.onResult(c.getLong(0), toBitmap(c.getBlob(1)), c.getLong(2),
						nonNull(c.getString(3)).getBytes(), c.getInt(4), c.getString(5));
				if (Boolean.FALSE.equals(go)) {
					break;
				}
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Reports each component bound to a type slot as (package, class, slot).
	 */
	public void loadSlots(ItemCallback callback) {
		Cursor c = db.rawQuery("SELECT package, class, slot FROM slots", null);
		try {
			while (c.moveToNext()) {
				// The slot reaches the callback as a decimal string.
				callback.onItem(c.getString(0), c.getString(1), String.valueOf(c.getInt(2)));
			}
		} finally {
			c.close();
		}
	}

	public void saveItem(LauncherItem item, int slot) {
		saveItem(item, -1, slot);
	}

	public void saveItem(LauncherItem item, long folder, int slot) {
		ContentValues values = new ContentValues();
		// folder is -1 for an item outside any folder, which is what the two-argument overload
		// passes.
		values.put("folder", folder);
		values.put("slot", slot);
		// Folders and shortcuts are updated by id and need an existing row; apps are inserted or
		// replaced by package and class.
		if (item instanceof FolderItem) {
			values.put("title", ((FolderItem) item).getTitle());
			db.update("folders", values, "_id = ?", args(((FolderItem) item).id));
		} else if (item instanceof DrawableItem) {
			db.update("shortcuts", values, "_id = ?", args(((DrawableItem) item).id));
		} else if (item.getPackageName() != null && item.getClassName() != null) {
			values.put("package", item.getPackageName());
			values.put("class", item.getClassName());
			db.insertWithOnConflict("items", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Keeps the app's row but takes it off the screen: a hidden app is skipped when loading.
	 */
	public void hide(LauncherItem item, int slot) {
		ContentValues values = new ContentValues();
		values.put("package", item.getPackageName());
		values.put("class", item.getClassName());
		values.put("folder", -1);
		// Only a negative slot makes the row count as hidden for isSkipped, loadHidden and
		// findSlot.
		values.put("slot", slot);
		db.insertWithOnConflict("items", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean isSkipped(String packageName, String className) {
		return count("SELECT COUNT(*) FROM items WHERE package = ? AND class = ? AND slot < 0", packageName, className) > 0;
	}

	/**
	 * The hidden apps, as (package, class) pairs.
	 */
	public Vector loadHidden() {
		Vector list = new Vector();
		Cursor c = db.rawQuery("SELECT package, class FROM items WHERE slot < 0", null);
		try {
			while (c.moveToNext()) {
				list.add(new String[] { c.getString(0), c.getString(1) });
			}
		} finally {
			c.close();
		}
		return list;
	}

	public SlotPosition findSlot(LauncherItem item) {
		Cursor c = db.rawQuery("SELECT folder, slot FROM items WHERE package = ? AND class = ?",
				args(item.getPackageName(), item.getClassName()));
		try {
			// Both a missing row and a hidden row give null.
			return c.moveToNext() && c.getInt(1) >= 0 ? new SlotPosition(c.getLong(0), c.getInt(1)) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * A package that comes back may bring a new icon, so the cached one is dropped.
	 */
	public void addPending(LauncherItem item) {
		// The null bitmap deletes only the cached icon; a chosen icon stays.
		store(item.getPackageName(), item.getClassName(), (Bitmap) null);
	}

	public void removePackage(String packageName) {
		String[] args = args(packageName);
		// Shortcuts and folders are left alone; every per-app row of the package is deleted.
		db.delete("items", "package = ?", args);
		db.delete("titles", "package = ?", args);
		db.delete("icons", "package = ?", args);
		db.delete("slots", "package = ?", args);
	}

	/**
	 * Drops the cached icon of the item's app.
	 */
	public void remove(LauncherItem item) {
		// custom = 0 limits the delete to the cached icon and keeps a chosen one.
		db.delete("icons", "package = ? AND class = ? AND custom = 0", args(item.getPackageName(), item.getClassName()));
	}

	/**
	 * Removes the shortcut whose intent URI is tag.
	 */
	public void remove(String tag) {
		db.delete("shortcuts", "intent = ?", args(tag));
	}

	/**
	 * A null title removes the stored one, so the app's own label comes back.
	 */
	public void saveTitle(String packageName, String className, String title, int titleId) {
		if (title == null) {
			db.delete("titles", "package = ? AND class = ?", args(packageName, className));
			return;
		}
		ContentValues values = new ContentValues();
		values.put("package", nonNull(packageName));
		values.put("class", nonNull(className));
		values.put("title", title);
		// A title saved with title id -1 counts as custom in hasCustomTitle.
		values.put("title_id", titleId);
		db.insertWithOnConflict("titles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean hasCustomTitle(String packageName, String className) {
		return count("SELECT COUNT(*) FROM titles WHERE package = ? AND class = ? AND title_id = -1", packageName, className) > 0;
	}

	public void renameShortcut(String tag, String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		db.update("shortcuts", values, "intent = ?", args(tag));
	}

	public LauncherItem createShortcutItem(String title, Intent intent, Bitmap icon) {
		DrawableItem item = new DrawableItem();
		// The intent URI is both the item's tag and the key that remove(String) and renameShortcut
		// match on.
		item.tag = intent.toUri(0);
		item.intent = intent;
		item.title = title;
		item.setIcon(icon);
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("intent", item.tag);
		// Without an icon the column stays null, and getDrawableIcon later returns null.
		if (icon != null) {
			values.put("icon", toBytes(icon));
		}
		// A new shortcut starts outside any folder with slot -1 until saveItem places it.
		values.put("folder", -1);
		values.put("slot", -1);
		// insert returns the new row id, or -1 if the insert failed.
		item.id = db.insert("shortcuts", null, values);
		return item;
	}

	public Bitmap getDrawableIcon(long id) {
		return blob("SELECT icon FROM shortcuts WHERE _id = ?", args(id));
	}

	public Bitmap getFolderIcon(long id) {
		return blob("SELECT icon FROM folders WHERE _id = ?", args(id));
	}

	/**
	 * Caches an app's icon; a null bitmap drops the cached one.
	 */
	public void store(String packageName, String className, Bitmap bitmap) {
		store(packageName, className, bitmap, 0);
	}

	/**
	 * tag is the app's version code at the time, so an icon cached for another version is not used.
	 */
	public void store(String packageName, String className, Bitmap bitmap, int tag) {
		// custom 0 marks the cached icon; updateIcon writes custom 1 with tag -1.
		putIcon(packageName, className, bitmap, tag, 0);
	}

	/**
	 * Sets or, with null, clears the icon the user chose for the app.
	 */
	public void updateIcon(String packageName, String className, Bitmap bitmap) {
		putIcon(packageName, className, bitmap, -1, 1);
	}

	private void putIcon(String packageName, String className, Bitmap bitmap, int tag, int custom) {
		if (bitmap == null) {
			// A null bitmap deletes only the row of this kind and leaves the other kind.
			db.delete("icons", "package = ? AND class = ? AND custom = ?", args(packageName, className, custom));
			return;
		}
		ContentValues values = new ContentValues();
		values.put("package", nonNull(packageName));
		values.put("class", nonNull(className));
		values.put("icon", toBytes(bitmap));
		values.put("tag", tag);
		values.put("custom", custom);
		// Replacing by key keeps at most one icon per app and kind.
		db.insertWithOnConflict("icons", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The chosen icon comes first, with tag -1; else the cached one with its tag.
	 */
	public boolean lookup(String packageName, String className, ValuePair result) {
		// Only the first row is read. An undecodable blob leaves result.first null and answers
		// false, with no fallback to the other row.
		Cursor c = db.rawQuery("SELECT icon, tag FROM icons WHERE package = ? AND class = ? ORDER BY custom DESC",
				args(packageName, className));
		try {
			if (c.moveToNext()) {
				result.first = toBitmap(c.getBlob(0));
				result.second = c.getInt(1);
				return result.first != null;
			}
			return false;
		} finally {
			c.close();
		}
	}

	public boolean hasCustomIcon(String packageName, String className) {
		return count("SELECT COUNT(*) FROM icons WHERE package = ? AND class = ? AND custom = 1", packageName, className) > 0;
	}

	/**
	 * True when either kind of icon is stored.
	 */
	public boolean isCached(String packageName, String className) {
		return count("SELECT COUNT(*) FROM icons WHERE package = ? AND class = ?", packageName, className) > 0;
	}

	/**
	 * The image picked in the icon changer becomes the icon of the item it was started for.
	 */
	public void applyImage(Bitmap bitmap) {
		LauncherItem item = iconTarget;
		// Without a target recorded by encodeItem, nothing is changed.
		if (item == null) {
			return;
		}
		// A shortcut keeps its icon in its own row, while an app gets a chosen icon that lookup
		// prefers.
		if (item instanceof DrawableItem) {
			ContentValues values = new ContentValues();
			values.put("icon", toBytes(bitmap));
			db.update("shortcuts", values, "_id = ?", args(((DrawableItem) item).id));
		} else {
			updateIcon(item.getPackageName(), item.getClassName(), bitmap);
		}
		// The write happens before releaseIcon and refresh, so anything they reload reads the new
		// image.
		item.releaseIcon();
		item.refresh();
	}

	public FolderItem createFolder(WorkspaceController controller, String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("folder", -1);
		values.put("slot", -1);
		// The generated row id becomes the folder's id, which saveItem, renameFolder and
		// removeFolder match on.
		return new FolderItem(controller, db.insert("folders", null, values), title);
	}

	public void removeFolder(FolderItem folder) {
		db.delete("folders", "_id = ?", args(folder.id));
	}

	public void renameFolder(FolderItem folder, String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		db.update("folders", values, "_id = ?", args(folder.id));
	}

	public void clearSlot(int slot) {
		db.delete("slots", "slot = ?", args(slot));
	}

	public void bindSlot(String packageName, String className, int slot) {
		ContentValues values = new ContentValues();
		values.put("slot", slot);
		values.put("package", packageName);
		values.put("class", className);
		db.insertWithOnConflict("slots", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Whether the component is bound to a type slot, i.e. the app the launcher uses for a type.
	 */
	public boolean isHome(String packageName, String className) {
		// Any slot counts; the slot number is not checked.
		return count("SELECT COUNT(*) FROM slots WHERE package = ? AND class = ?", packageName, className) > 0;
	}

	private int count(String sql, Object... values) {
		Cursor c = db.rawQuery(sql, args(values));
		try {
			// A query that returns no row counts as 0.
			return c.moveToNext() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private Bitmap blob(String sql, String[] args) {
		Cursor c = db.rawQuery(sql, args);
		try {
			// A missing row or a null blob gives null.
			return c.moveToNext() ? toBitmap(c.getBlob(0)) : null;
		} finally {
			c.close();
		}
	}
}
