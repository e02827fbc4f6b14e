/*
 * Walks one folder through its life. Dropping an icon on another makes the folder and opens it,
 * typing names it and a tap outside closes it. It survives a restart, and dragging its first item
 * out leaves the last item on the page where the folder was.
 */
package com.talnevel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.talnevel.launcher.paging.PagedIconView;

import org.junit.Test;

public class FolderTest extends Launching {
	private void typeTitle(String title) {
		launcher.folderTitle.requestFocus();
		launcher.folderTitle.setText(title);
		// The Enter key press is what commits the typed title.
		launcher.folderTitle.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Start.idle(100);
	}

	@Test
	public void folderIsMadeRenamedOpenedClosedKeptAndEmptiedByDraggingOut() {
		start("A1", "A2", "A3", "A4");
		drag("A1", pointOf("A3"), 400);
		assertTrue(launcher.isFolderOpen());
		assertEquals("dock:\npage 1: Launcher Settings;\npage 2: A2; Folder [A1, A3]; A4;\npage 3:", screen());

		typeTitle("Work");
		assertEquals("Work", item("Work").getTitle());
		// A blank title is refused: the field goes back to Work and the folder keeps its name.
		typeTitle("  ");
		assertEquals("Work", launcher.folderTitle.getText().toString());
		assertEquals("Work", item("Work").getTitle());

		// x 5, at a height below the folder icon, puts the tap outside the folder's icons, which
		// closes it and returns the state to 0.
		tap(new Point(5, launcher.gridSpec.iconTop + launcher.gridSpec.folderIconHeight + 30));
		assertFalse(launcher.isFolderOpen());
		assertEquals(0, launcher.state);

		restart();
		assertEquals("dock:\npage 1: Launcher Settings;\npage 2: A2; Work [A1, A3]; A4;", screen());
		tap("Work");
		assertEquals(5, launcher.state);
		PagedIconView shown = launcher.folderController.getPageView(0);
		assertEquals("A1", shown.getItem(0).getTitle());
		assertEquals("A3", shown.getItem(1).getTitle());

		Point in = pointOf(shown, 0);
		touch(MotionEvent.ACTION_DOWN, in);
		// Holding past the long-press timeout starts a drag of the first folder item.
		Start.idle(ViewConfiguration.getLongPressTimeout() + 100);
		Point out = new Point(in.x, launcher.gridSpec.iconTop / 2);
		// Moving above half of iconTop closes the folder while the drag goes on.
		moveTo(in, out, 600);
		assertFalse(launcher.isFolderOpen());
		touch(MotionEvent.ACTION_UP, out);
		Start.idle(600);
		// With A1 out, the lone A3 takes the folder's place, and A1 is dropped at the end of the
		// page.
		assertEquals("dock:\npage 1: Launcher Settings;\npage 2: A2; A3; A4; A1;\npage 3:", screen());
	}
}
