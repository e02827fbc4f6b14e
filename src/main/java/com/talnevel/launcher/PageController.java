/*
 * Keeps the page views of a scrolling view in step with the pages of one attached folder. It
 * passes item, scroll and page calls between the view, the folder model, the page indicator and
 * the workspace. attach stores the folder, syncs the views and posts a scroll to the folder's
 * saved page. detach clears the folder, page and bounds. Each new page view gets the shared icon
 * listener and this controller as its container. The indicator's count is reset after each add and
 * after each removal pass.
 */
package com.talnevel.launcher;

import android.graphics.Rect;
import android.view.View;

import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PagedIconView;
import com.talnevel.launcher.paging.PageScrollView;
import com.talnevel.launcher.paging.PageStateListener;

import java.util.Iterator;

public class PageController implements PageContainer {
	private PagedIconView attachedPage;
	private FolderItem folder;
	PageIndicator indicator;
	private Rect bounds;
	
	/**
	 * A single listener instance is shared by the scroll view and every page view created here.
	 */
	private PageStateListener scrollListener = new ScrollStateListener(this);
	private com.talnevel.launcher.paging.IconEventListener eventListener = new IconEventListener(this);
	
	WorkspaceController workspaceController;
	LauncherApi launcher;
	PageScrollView scrollView;
	
	public PageController(PageScrollView scrollView, PageIndicator indicator, WorkspaceController workspaceController, LauncherApi launcher) {
		this.scrollView = scrollView;
		this.indicator = indicator;
		this.workspaceController = workspaceController;
		this.launcher = launcher;
		scrollView.setEventListener(scrollListener);
	}

	public void attach(PagedIconView page, FolderItem folder) {
		attachedPage = page;
		this.folder = folder;
		
		// A running scroll is cancelled before the views change underneath it.
		scrollView.cancelScroll();
		syncPages();
		// The scroll is posted rather than run here, so it happens on a later pass of the view's
		// message queue, after the page views just added.
		scrollView.post(new ScrollToPageTask(this, folder));
	}
	
	public PagedIconView getAttachedPage() {
		return attachedPage;
	}

	/**
	 * Hands back the folder and clears it, so isAttached() turns false. refresh, syncPages and
	 * the item callbacks need a folder and must not run until attach is called again.
	 */
	public FolderItem detach() {
		FolderItem model = folder;
		folder = null;
		scrollView.cancelScroll();
		attachedPage = null;
		bounds = null;
		return model;
	}
	
	/**
	 * Pages created while editing start animating at once, so they match pages already on screen.
	 * A negative index appends the view; any other index inserts it there.
	 */
	private PagedIconView createPage(IconPage model, int index) {
		PagedIconView iconPage = new PagedIconView(scrollView.getContext());
		iconPage.bindPresenter(workspaceController.getDragState(), workspaceController, workspaceController.getIconPainter(), model);
		iconPage.setPageLayout(workspaceController.getPagePositioner());
		iconPage.setEventListener(eventListener);
		iconPage.setIconContainer(this);
		iconPage.setPageId(model.getPageId());
		
		if (workspaceController.isEditing()) {
			iconPage.startAnimating();
		}
		if (index < 0) {
			scrollView.addContent(iconPage);
		} else {
			scrollView.addContent(iconPage, index);
		}
		indicator.setPageCount(getPageCount());
		
		return iconPage;
	}
	
	/**
	 * First pass removes views whose page id is no longer in the folder, and the indicator then
	 * counts the views left. Second pass creates a view at the folder index for each page that
	 * has no view yet. Requires an attached folder.
	 */
	private void syncPages() {
		for (int i = 0; i < getPageCount(); i++) {
			IconPage page = getPage(i);
			if (page != null && folder.findPageIndex(page.getPageId()) < 0) {
				scrollView.removeContentAt(i);
				page.release();
				// Removing a view shifts the later ones down, so the same index is checked again.
				i--;
			}
		}
		indicator.setPageCount(getPageCount());
		
		for (int i = 0; i < folder.getPageCount(); i++) {
			IconPage page = folder.getPage(i);
			if (page != null && indexOfPageId(page.getPageId()) < 0) {
				// Creating at folder index i keeps views in folder order, as long as the earlier
				// pages already have views.
				createPage(page, i);
			}
		}
	}

	@Override
	public Iterator iterator() {
		return new PageChildIterator(this);
	}
	
	@Override
	public int getPageCount() {
		return scrollView.getContentCount();
	}
	
	@Override
	public IconPage getPage(int position) {
		return (PagedIconView) scrollView.getContentAt(position);
	}

	public void refresh() {
		// The folder is repacked first, so pages it empties are gone before syncPages drops their
		// views.
		folder.repack();
		syncPages();
	}

	@Override
	public void onPageChanged(int index) {
		// Page changes that arrive while detached are ignored.
		if (folder != null) {
			folder.onPageChanged(index);
			getPageView(index).invalidate();
		}
	}

	@Override
	public int indexOfPage(IconPage page) {
		for (int i = 0; i < getPageCount(); i++) {
			if (getPage(i) == page) {
				return i;
			}
		}
		return -1;
	}

	public boolean isAttached() {
		return folder != null;
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	/**
	 * Starts every existing page animating, then syncs. Any page syncPages creates afterwards
	 * animates only if the workspace is editing.
	 */
	public void refreshPages() {
		for (int i = 0; i < scrollView.getContentCount(); i++) {
			View page = scrollView.getContentAt(i);
			if (page != null) {
				((PagedIconView) page).startAnimating();
			}
		}
		syncPages();
	}

	public void stopAnimating(boolean immediate) {
		for (int i = 0; i < scrollView.getContentCount(); i++) {
			View page = scrollView.getContentAt(i);
			if (page != null) {
				((PagedIconView) page).stopAnimating(immediate);
			}
		}
	}
	
	public IconPage createDefaultPage() {
		// The new folder page is appended as the last view.
		return createPage(folder.newPage(), -1);
	}

	public FolderItem getModel() {
		return folder;
	}

	public PageIndicator getIndicator() {
		return indicator;
	}
	
	
	public void stopScrolling() {
		scrollView.stop();
	}
	
	
	public boolean isScrolling() {
		return scrollView.isScrolling();
	}

	
	public int getCurrentPageIndex() {
		return scrollView.getCurrentContentIndex();
	}
	
	public PagedIconView getCurrentPage() {
		return (PagedIconView) scrollView.getContentAt(scrollView.getCurrentContentIndex());
	}
	
	public PagedIconView getPageView(int index) {
		return (PagedIconView) scrollView.getContentAt(index);
	}


	public boolean isAnimating() {
		return scrollView.isAnimating();
	}


	public void scrollToPreviousPage(float velocity, int mode, Runnable onDone) {
		scrollView.scrollToPrevious(velocity, mode, onDone);
	}

	
	public void scrollToNextPage(float velocity, int mode, Runnable onDone) {
		scrollView.scrollToNext(velocity, mode, onDone);
	}

	
	/**
	 * Returns null when nothing is scrolling or the scrolling target is not an icon page.
	 */
	public PagedIconView getScrollingPage() {
		View target = scrollView.getScrollingTarget();
		
		if (target == null)  {
			return null;
		}
		else if (target instanceof PagedIconView) {
			return (PagedIconView) target;
		}
		else {
			return null;
		}
	}


	public void refreshAllPages() {
		for (int i = 0; i < getPageCount(); i++) {
			getPage(i).removeNulls();
		}
	}

	
	@Override
	public void onItemRemoved(LauncherItem item) {
		folder.onItemRemoved(item);
	}


	@Override
	public void onItemAdded(LauncherItem item) {
		folder.onItemAdded(item);
	}

	/**
	 * Empty entries are skipped. Returns the first view with the id, or -1.
	 */
	public int indexOfPageId(int id) {
		for (int i = 0; i < getPageCount(); i++) {
			IconPage page = getPage(i);
			if (page == null) {
				continue;
			}
			
			if (page.getPageId() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A folder left without items goes: it is closed if it is the one shown, and dropped from
	 * the item cache.
	 */
	public void discard(FolderItem folder) {
		if (this.folder == folder) {
			detach();
		}
		workspaceController.getItemCache().removeFolder(folder);
	}

	public void addItemAt(int destinationIndex, LauncherItem item) {
		// The item goes into the folder model first. syncPages then adds a view for any page the
		// insert created.
		folder.insertItem(destinationIndex, item);
		syncPages();
	}
	
}
