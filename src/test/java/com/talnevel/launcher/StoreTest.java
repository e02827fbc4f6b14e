/*
 * Checks what the launcher's stores keep. IconCache holds item slots, folders, custom titles,
 * hidden apps and icons; AppRankStore binds one component to each numbered kind; FolderItem splits
 * its items into pages of nine. The first test writes through one cache, closes it and reads
 * through a new getInstance, so it checks stored data rather than in-memory state.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.talnevel.launcher.data.ItemPair;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;

import iandroid.callback.ResultCallback;
import iandroid.util.ValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds an item for package com.test.<name> with activity com.test.<name>.Main and that name
	 * as its title; the assertions look items up by exactly these strings.
	 */
	private static LauncherItem app(String name) {
		LauncherItem item = new LauncherItem();
		item.setComponent("com.test." + name, "com.test." + name + ".Main");
		item.title = name;
		return item;
	}

	@Test
	public void slotsFoldersTitlesAndHiddenAppsAreReadBackFromANewlyOpenedCache() {
		IconCache cache = IconCache.getInstance(app);
		// The later assertions expect pageOf and cellOf to give back the pair passed to encode, so
		// mail sits on page 2, cell 3.
		cache.saveItem(app("mail"), IconCache.encode(2, 3));
		FolderItem folder = cache.createFolder(null, "Work");
		cache.saveItem(folder, IconCache.encode(1, 0));
		// This saveItem form places notes in the folder by its id; the callback reports that id as
		// folderId, while mail, saved without one, reports -1.
		cache.saveItem(app("notes"), folder.id, IconCache.encode(0, 1));
		cache.saveTitle("com.test.mail", "com.test.mail.Main", "Post", -1);
		cache.hide(app("games"), -1);
		// getInstance after close is expected to open the cache afresh, so every read below comes
		// from what was stored.
		cache.close();

		cache = IconCache.getInstance(app);
		Vector folders = cache.loadFolders(null);
		assertEquals(1, folders.size());
		ItemPair pair = (ItemPair) folders.get(0);
		assertEquals("Work", ((FolderItem) pair.first).getTitle());
		assertEquals(1, IconCache.pageOf((Integer) pair.second));
		final Vector rows = new Vector();
		cache.resolveActivities(new ResultCallback() {
			@Override
			public Object onResult(Object pkg, Object cls, Object folderId, Object slot, Object title, Object titleId) {
				rows.add(pkg + " " + folderId + " " + IconCache.pageOf((Integer) slot) + "," + IconCache.cellOf((Integer) slot) + " " + title + " " + titleId);
				return true;
			}
		});
		// For example, the mail row reads "com.test.mail -1 2,3 Post -1", and notes has no custom
		// title, so the concatenation prints null.
		assertTrue(rows.contains("com.test.mail -1 2,3 Post -1"));
		assertTrue(rows.contains("com.test.notes " + folder.id + " 0,1 null -1"));
		assertTrue(cache.hasCustomTitle("com.test.mail", "com.test.mail.Main"));
		assertTrue(cache.isSkipped("com.test.games", "com.test.games.Main"));
		assertFalse(cache.isSkipped("com.test.mail", "com.test.mail.Main"));
	}

	@Test
	public void aChosenIconComesBeforeTheCachedOneAndClearingItBringsTheCachedOneBack() {
		IconCache cache = IconCache.getInstance(app);
		// The cached icon carries 7; the chosen 2x2 icon wins in lookup with -1, and clearing it
		// with null brings back the 4x4 entry with 7.
		cache.store("p", "c", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 7);
		cache.updateIcon("p", "c", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		ValuePair found = new ValuePair();
		assertTrue(cache.lookup("p", "c", found));
		assertEquals(-1, found.second);
		assertEquals(2, ((Bitmap) found.first).getWidth());
		cache.updateIcon("p", "c", null);
		assertTrue(cache.lookup("p", "c", found));
		assertEquals(7, found.second);
		// The three-argument store with a null bitmap is expected to drop the entry, so lookup
		// then returns false.
		cache.store("p", "c", null);
		assertFalse(cache.lookup("p", "c", found));
	}

	@Test
	public void typeSlotsBindOneComponentEach() {
		AppRankStore ranks = new AppRankStore(app);
		// Binding dialer to kind 1 takes the slot from phone, which then reports 0; the launcher's
		// own PreferenceActivity is expected to report 6 with no setRank.
		ranks.setRank(1, "com.test.phone", "com.test.phone.Main");
		ranks.setRank(1, "com.test.dialer", "com.test.dialer.Main");
		assertEquals(0, ranks.getKind("com.test.phone", "com.test.phone.Main"));
		assertEquals(1, ranks.getKind("com.test.dialer", "com.test.dialer.Main"));
		assertTrue(ranks.hasRank("com.test.dialer"));
		assertEquals(6, ranks.getKind(app.getPackageName(), PreferenceActivity.class.getName()));
		ranks.setRank(1, null, null);
		assertFalse(ranks.hasRank("com.test.dialer"));
		assertEquals(0, AppRankStore.parseRank("x"));
	}

	@Test
	public void foldersKeepNineItemsAPageAndMoveItemsAcrossPages() {
		FolderItem folder = new FolderItem(null, 1, "F");
		for (int i = 0; i < 10; i++) {
			folder.insertItem(i, app("a" + i));
		}
		assertEquals(2, folder.getPageCount());
		assertEquals(9, folder.getPage(0).getCount());
		// The rest shift one place right, so a8, the last item of page 0, spills to the head of
		// page 1.
		folder.moveItem(9, 0);
		assertEquals("a9", folder.getItem(0).getTitle());
		assertEquals("a8", folder.getPage(1).getItem(0).getTitle());
		folder.getPage(0).setItem(2, null);
		// The null slot leaves a gap; repack is expected to close it so the nine items left fit
		// one page.
		folder.repack();
		assertEquals(1, folder.getPageCount());
		assertNull(folder.getPendingItem());
	}
}
