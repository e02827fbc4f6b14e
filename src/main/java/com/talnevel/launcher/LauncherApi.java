package com.talnevel.launcher;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.talnevel.launcher.drag.MovingIconController;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.paging.PagedIconView;

/**
 * Interface to the host screen that shows paged icons, a dock and folders. Callers use it to drive
 * paging, editing, dragging, locking and titles, get the current page and layout controllers, and
 * receive folder-closed notices. This keeps them independent of the concrete view.
 */
public interface LauncherApi
{

    public abstract String getLabel();

    public abstract iandroid.util.Model getLauncherModel();

    public abstract int getPageWidth();

    public abstract int getCurrentIndex();

    public abstract void setPageCount(int i);

    public abstract int getPageHeight();

    public abstract boolean isEditing();

    public abstract void hideTitle();

    public abstract MovingIconController getIconLayout();

    public abstract void removePage(int i);

    public abstract PagedIconView getPage(int i);
    
    public abstract int indexOfPage(PagedIconView page);

    public abstract void scrollToPageAnimated(float x, int i, Runnable runnable);
    
    public abstract void setBackgroundDrawable2(Drawable drawable);

    public abstract void addItem(FolderItem folderitem, DragSource dragsource, Runnable runnable);

    public abstract void setTitle(String title);

    public abstract void setEditMode(boolean flag);

    public abstract void setPageScrollEnabled(boolean flag, Runnable runnable);

    public abstract PagedIconView getCurrentPage();

    public abstract void scrollToPageAnimatedBack(float f, int i, Runnable runnable);

    public abstract int getPageCount();
    
    public abstract void refreshViews();

    public abstract boolean isPageEmpty(int index);

    public abstract void setDragEnabled(boolean flag);

    public abstract void setAnimating(boolean flag);

    public abstract void setLocked(boolean flag);

    public abstract PageController getSettings();

    public abstract Activity getHostActivity();

    public abstract void showPreviews();

    public abstract int getCellWidth();

    public abstract int getCellHeight();

    public abstract boolean isFolderOpen();

    public abstract boolean isDragging();

    public abstract int getIconCount();
    
    public abstract PagedIconView getPagedView();
    
    public abstract ItemActionMenu getWorkspace();
    
    public abstract void onFolderClosed();
    
    public abstract DockBar getDockBar();

    public abstract iandroid.remote.PreviewProvider getDragController();
    
}
