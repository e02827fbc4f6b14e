/*
 * Loads the icon of each item on a page on a background thread. The constructor copies the page's
 * items into its own list, so the loop works on that copy. The loop stops early once cancelled is
 * set. The view is held weakly, and detachFromView clears the view's loadTask only while it still
 * points to this task, so a newer task is never cleared.
 */
package com.talnevel.launcher.paging;

import android.os.AsyncTask;

import com.talnevel.launcher.model.LauncherItem;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

public class IconLoadTask extends AsyncTask {
    /**
     * Volatile so that a cancel set on the UI thread is seen by the background loop, which checks
     * it before each item.
     */
    public volatile boolean cancelled;
    private WeakReference viewRef;
    private List icons;

    public IconLoadTask(PagedIconView pagedIconView) {
        icons = new Vector();
        cancelled = false;
        viewRef = new WeakReference(pagedIconView);
        pagedIconView.iconList.collectItems(icons, false);
    }

    @Override
    protected Object doInBackground(Object... params) {
        PagedIconView view = (PagedIconView) viewRef.get();
        if (view != null) {
            int count = icons.size();
            int i = 0;
            // With 10 items and cancel set after the fourth load, items 5 to 10 are never loaded.
            while (i < count && !cancelled) {
                ((LauncherItem) icons.get(i)).loadIcon(view.getIconFactory());
                i++;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        detachFromView();
    }

    public synchronized void detachFromView() {
        PagedIconView view = (PagedIconView) viewRef.get();
        // The identity check keeps a finished old task from clearing the field after a newer task
        // has replaced it.
        if (view != null && view.loadTask == this) {
            view.loadTask = null;
        }
    }
}
