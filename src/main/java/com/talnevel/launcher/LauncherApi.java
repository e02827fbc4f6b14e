/*
 * Callers reach the host screen through these methods. Pages are handled by integer index through
 * getPage, indexOfPage, addPage, removePage, isPageEmpty and countPages. Paging moves take a
 * velocity, a mode and a Runnable. Folders can be opened for a drop, closed with or without a
 * callback, retitled and made editable. Other queries report editing, full-screen, springboard and
 * folder state. When the Runnable parameters run is left to the implementation.
 */
package com.talnevel.launcher;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.talnevel.launcher.drag.MovingIconController;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.paging.PagedIconView;

/**
 * Interface to the host screen that shows paged icons, a dock and folders. Callers use it to drive
 * paging, editing, dragging, full screen and titles, get the current page and layout
 * controllers, and close folders. This keeps them independent of the concrete view.
 */
public interface LauncherApi
{

    public abstract String getFolderTitle();

    public abstract iandroid.util.Model getLauncherModel();

    public abstract int getPageWidth();

    public abstract int countPages();

    public abstract void setTitleStyle(int style);

    public abstract int getPagesScrollX();

    public abstract boolean isEditing();

    public abstract void hideKeyboard();

    public abstract MovingIconController getMovingIconController();

    public abstract void removePage(int index);

    public abstract PagedIconView getPage(int index);
    
    public abstract int indexOfPage(PagedIconView page);

    public abstract void scrollToPreviousPage(float velocity, int mode, Runnable onDone);
    
    public abstract void setSpringboardBackground(Drawable drawable);

    public abstract void openFolderForDrop(FolderItem folder, DragSource source, Runnable callback);

    public abstract void setFolderTitle(String title);

    public abstract void onPagesChanged(boolean save);

    public abstract void closeOpenFolder(boolean immediate, Runnable callback);

    public abstract PagedIconView addPage();

    public abstract void scrollToNextPage(float velocity, int mode, Runnable onDone);

    public abstract int getCurrentPageNumber();
    
    public abstract void refreshViews();

    public abstract boolean isPageEmpty(int index);

    public abstract void setDragEnabled(boolean enabled);

    public abstract void setFolderEditable(boolean editable);

    public abstract void setFullscreen(boolean fullscreen);

    public abstract PageController getFolderController();

    public abstract Activity getHostActivity();

    public abstract void updateFolderIndicator();

    public abstract int getDockTop();

    public abstract int getStatusBarHeight();

    public abstract boolean isFolderOpen();

    public abstract boolean isSpringboardShown();

    public abstract int getState();
    
    public abstract PagedIconView getRestingPage();
    
    public abstract ItemActionMenu getItemActionMenu();
    
    /**
     * Counterpart of closeOpenFolder that takes no flag and no callback.
     */
    public abstract void closeFolderImmediately();
    
    public abstract DockBar getDockBar();

    public abstract iandroid.remote.PreviewProvider getPreviewProvider();
    
}
