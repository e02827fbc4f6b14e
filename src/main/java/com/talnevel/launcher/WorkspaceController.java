/*
 * Runs the launcher home screen around shared state: the scaled wallpaper and its dominant color,
 * the cached dock background, the title tone, edit mode and the status bar service handle. A
 * wallpaper reload updates dominantColor, then applyTheme turns it into a title style and the dock
 * fill. It also drops the dock cache, so getDockBitmap renders the dock again. initLayout must run
 * before edit mode or item placement, because it creates dragState, pageMetrics and
 * pagePositioner. Items are placed through addItem, placeItemAnywhere or placeItemAt, and bulk
 * changes go through visitItems, which walks the held item, the dock and every page. Status bar
 * methods do nothing while statusBarService is null.
 */
package com.talnevel.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.talnevel.launcher.drag.DragState;
import com.talnevel.launcher.drag.DropListener;
import com.talnevel.launcher.drag.MovingIconController;
import com.talnevel.launcher.drawable.LiveWallpaperDrawable;
import com.talnevel.launcher.drawable.WallpaperDrawable;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.AbstractPageView;
import com.talnevel.launcher.paging.GridPageLayout;
import com.talnevel.launcher.paging.PagePositioner;
import com.talnevel.launcher.paging.PagedIconView;
import com.talnevel.launcher.applist.ResourceItem;

import iandroid.graphics.GraphicUtils;
import iandroid.statusbar.StatusBarService;
import iandroid.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Coordinates the launcher workspace: wallpaper and dock rendering, edit mode, item placement,
 * launching and the status bar service. As a PageContainer, page 0 is the dock and pages 1 to
 * launcher.countPages() are workspace pages.
 */
public class WorkspaceController implements PageContainer {
    /**
     * The springboard background. Null means reloadWallpaper has to build it again, which
     * refreshWallpaper checks for.
     */
    Drawable wallpaperDrawable;
    /**
     * For a static wallpaper this is the average color of the scaled bitmap. For a live one it is
     * the average of the thumbnail with its saturation clamped. It fills the dock when there is no
     * bitmap and decides the auto title tone.
     */
    int dominantColor;
    Context appContext;
    LauncherSettings settings;
    LauncherApi launcher;
    private LauncherActivity activity;
    IconCache itemCache;
    /**
     * True from enterEditMode until finishEditing.
     */
    private boolean editing = false;
    private TypefaceProvider typefaceProvider;
    private IconFactory iconFactory;
    private BadgeStyle renderState;
    private DragState dragState;
    private PagePositioner pagePositioner;
    private IconPainter iconPainter;
    GridSpec layoutConfig;
    private GridPageLayout pageMetrics;
    /**
     * Vertical offset applied to pageMetrics hit testing and drawing, and added to folder drop
     * positions.
     */
    private int topInset = 0;
    private WallpaperManager wallpaperManager;
    /**
     * Set by launchItem and cleared only by clearLaunchState, so it stays true after a launch that
     * failed.
     */
    private boolean launching = false;
    private boolean launchingFolder = false;
    /**
     * Rendered dock background. It is set to null whenever the wallpaper changes, so getDockBitmap
     * renders it again on its next call.
     */
    private Bitmap cachedDockBitmap;
    
    /**
     * A no-argument Handler binds to the looper of the thread that builds this controller, and the
     * posted drop runnables run there.
     */
    private Handler handler = new Handler();
    
    /**
     * Registered on the application context by registerReceivers and removed by
     * unregisterReceivers.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new ConfigChangeReceiver(this);
    private BroadcastReceiver statusBarReceiver = new ModeChangeReceiver(this);	

	/**
	 * launcher and activity hold the same LauncherActivity: one as LauncherApi, the other for
	 * window and relayout calls. iconPainter shares renderState's title paint, so a color change
	 * in setTitleStyle reaches it. prefListener is already built when it is registered here,
	 * because Java field initializers run before the constructor body.
	 */
	public WorkspaceController(Context appContext, LauncherActivity launcher) {
		this.appContext = appContext.getApplicationContext();
		settings = new LauncherSettings(appContext);
		layoutConfig = new GridSpec(appContext, true, null);
		this.launcher = launcher;
		activity = launcher;
		wallpaperManager = WallpaperManager.getInstance(appContext);
        itemCache = IconCache.getInstance(appContext);
        typefaceProvider = new TypefaceProvider(appContext);
        iconFactory = new IconFactory(appContext, layoutConfig, typefaceProvider, itemCache);
        renderState = new BadgeStyle(appContext, this);
        iconPainter = new IconPainter(layoutConfig, renderState, renderState.getTitlePaint(), 0);
        rankStore = new AppRankStore(appContext);
        settings.registerListener(prefListener);
	}
	
	public LauncherSettings getSettings() {
		return settings;
	}
	
	public IconCache getItemCache() {
		return itemCache;
	}
	
	public IconFactory getIconFactory() {
		return iconFactory;
	}

	/**
	 * Static wallpaper scaled to page width by screen height in RGB_565. It is null for a live
	 * wallpaper and before the first load.
	 */
	Bitmap wallpaperBitmap;
	/**
	 * Component of the current live wallpaper, or null for a static one. syncWallpaperInfo keeps
	 * it in step with WallpaperManager.
	 */
	ComponentName liveWallpaperComponent;
	/**
	 * For a live wallpaper it installs a LiveWallpaperDrawable and takes the color from the
	 * thumbnail. Otherwise it center-crops the static image to the target aspect and draws it into
	 * a new bitmap. The finally block runs on every path, including the early return and a thrown
	 * exception. It drops the dock cache, takes the color from any bitmap, applies the theme and
	 * sets the background.
	 */
	@SuppressLint("NewApi")
	public void reloadWallpaper() {
		try {
			// renderState.iconPosition is a shared Point reused here as scratch, so its previous
			// contents are overwritten.
			Point screenSize = renderState.iconPosition;
			DisplayUtils.getScreenSize(appContext, screenSize);
			
			if (liveWallpaperComponent != null) {
				wallpaperBitmap = null;
				wallpaperDrawable = new LiveWallpaperDrawable();
				
				if(liveWallpaperComponent != null) {
					loadLiveWallpaperColor();
				}
				
				return;
			}

			// Clearing the background and bitmap before loading means a failed load leaves the
			// finally block to set a null background.
			launcher.setSpringboardBackground(wallpaperDrawable = null);
			wallpaperBitmap = null;
			
			// The target width is the page width, not the screen width. The height is the screen
			// height.
			int scrwidth = launcher.getPageWidth(), scrheight = screenSize.y;

			// Scale and center-crop the wallpaper to the page width and screen height
			Drawable originalWallpaper = BitmapUtils.loadWallpaper(appContext);
            int cropWidth = originalWallpaper.getIntrinsicWidth();
            int cropHeight = Math.round(cropWidth * ((float)scrheight / scrwidth));
            
            // The crop starts at full image width, with height following the target aspect. If
            // that is too tall, height is clamped and width recomputed. Example: a 2160x1920 image
            // and a 1080x1920 target first give a height of 3840, which is clamped to 1920, and
            // the width then becomes 1080.
            if(cropHeight > originalWallpaper.getIntrinsicHeight()) {
            	cropHeight = originalWallpaper.getIntrinsicHeight();
            	cropWidth = Math.round(cropHeight * ((float)scrwidth / scrheight));
            }

			Bitmap wallpaperDestinationBitmap = BitmapUtils.createBitmap(scrwidth, scrheight, Bitmap.Config.RGB_565);

            // The offsets center the crop. In the example, cropOffsetX = (2160 - 1080) / 2 = 540
            // and cropOffsetY = 0.
            int cropOffsetX = 0, cropOffsetY = 0;
            if (cropWidth < originalWallpaper.getIntrinsicWidth()) {
            	cropOffsetX = (originalWallpaper.getIntrinsicWidth() - cropWidth) / 2;
            }
            if (cropHeight < originalWallpaper.getIntrinsicHeight()) {
            	cropOffsetY = (originalWallpaper.getIntrinsicHeight() - cropHeight) / 2;
            }
            // Each axis scales the whole image by target over crop and shifts it by the scaled
            // offset, so only the centered crop lands on the bitmap. In the example the scale is 1
            // and the bounds are -540, 0, 1620, 1920.
            originalWallpaper.setBounds(-Math.round(((float)scrwidth / cropWidth) * cropOffsetX), -Math.round(((float)screenSize.y / cropHeight) * cropOffsetY), Math.round(((float)scrwidth / cropWidth) * (originalWallpaper.getIntrinsicWidth() - cropOffsetX)), Math.round(((float)screenSize.y / cropHeight) * (originalWallpaper.getIntrinsicHeight() - cropOffsetY)));
            originalWallpaper.draw(new Canvas(wallpaperDestinationBitmap));
			wallpaperBitmap = wallpaperDestinationBitmap;
			wallpaperDrawable = new WallpaperDrawable(wallpaperBitmap);
		} finally {
			cachedDockBitmap = null;
			launcher.getDockBar().invalidate();

			if (wallpaperBitmap != null) {
				// With no bitmap (the live branch), dominantColor keeps the value from
				// loadLiveWallpaperColor.
				dominantColor = GraphicUtils.getAverageColorOr(wallpaperBitmap,true,0);
			}
			
			// Must follow the color update, because auto mode reads dominantColor.
			applyTheme();
			
			launcher.setSpringboardBackground(wallpaperDrawable);

			scheduleColorUpdate();
		}
	}
	
	/**
	 * Converts to HSV and picks black titles (style 1) when the value is at least 0.81, otherwise
	 * white (0). Pure white has value 1.0 and gives 1. Gray 128,128,128 has value about 0.50 and
	 * gives 0.
	 */
	private void updateToneFromColor(int color) {
		float[] hsv = new float[3];
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		Color.RGBToHSV(red, green, blue, hsv);
		setTitleStyle(hsv[2] >= 0.81 ? 1 : 0);
	}
	
	/**
	 * Hands a RenderIconRunnable to layoutConfig.runWhenReady.
	 */
	private void scheduleColorUpdate() {
		this.layoutConfig.runWhenReady(new RenderIconRunnable(this));
	}
	
	Bitmap wallpaperBlur;
	/**
	 * Weak reference to a background blur task. Once it is cleared, get() returns null and nothing
	 * is awaited.
	 */
	WeakReference blurTaskRef;
	/**
	 * Blocks the caller until any pending blur task finishes, then returns wallpaperBlur. An
	 * exception from the task is ignored and the current field is returned.
	 */
	public Bitmap getBlurredWallpaper() {
		AsyncTask blurTask = blurTaskRef == null?null:(AsyncTask)blurTaskRef.get();
		if(blurTask != null) {
			try {
				blurTask.get();
			} catch (Exception e) {
			}
		}
		
		return wallpaperBlur;
	}
	
	/**
	 * Syncing first may null the drawable when the live or static state changed, which forces the
	 * full reload below.
	 */
	public void refreshWallpaper() {
		syncWallpaperInfo();

		if(wallpaperDrawable == null) {
			reloadWallpaper();
		}
	}
	
	/**
	 * Leaves a black background only for a static wallpaper on a screen that is not huge;
	 * otherwise the background is null. All three wallpaper fields are dropped, so the next
	 * refreshWallpaper reloads.
	 */
	public void clearWallpaper() {
		ColorDrawable clearDrawable = null;
		if(liveWallpaperComponent == null && !layoutConfig.isHugeScreen) {
			clearDrawable = new ColorDrawable(Color.BLACK);
		}
		
		launcher.setSpringboardBackground(clearDrawable);
		wallpaperBitmap = null;
		wallpaperDrawable = null;
		wallpaperBlur = null;
	}

	public GridSpec getLayoutConfig() {
		return layoutConfig;
	}
	
	public Bitmap getWallpaperBitmap() {
		return wallpaperBitmap;
	}

	public Drawable getWallpaperDrawable() {
		return wallpaperDrawable;
	}
	
	/**
	 * Forces getDockBitmap to render again on the dock's next draw.
	 */
	private void clearBlurCache() {
		cachedDockBitmap = null;
		launcher.getDockBar().invalidate();
	}

	/**
	 * The first detection of a live wallpaper drops the static drawable so refreshWallpaper
	 * reloads. A different component recomputes the color. A static wallpaper after a live one
	 * drops the live drawable, so refreshWallpaper loads the static one.
	 */
	public void syncWallpaperInfo() {
		// getWallpaperInfo returns null while a static wallpaper is set.
		WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
		if(wallpaperInfo != null) {
			if(liveWallpaperComponent == null) {
				liveWallpaperComponent = wallpaperInfo.getComponent();
				// The color is not computed here. Nulling the drawable leads refreshWallpaper into
				// reloadWallpaper's live branch, which computes it.
				launcher.setSpringboardBackground(wallpaperDrawable = null);
				clearBlurCache();
			} else if (!liveWallpaperComponent.equals(wallpaperInfo.getComponent())) {
				clearBlurCache();
				loadLiveWallpaperColor();
				scheduleColorUpdate();
			}
		} else if(liveWallpaperComponent != null) {
			liveWallpaperComponent = null;
			launcher.setSpringboardBackground(wallpaperDrawable = null);
			clearBlurCache();
		}
	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * True when page is the one at index launcher.getCurrentPageNumber(), or the next one when the
	 * pages' scroll offset is not a multiple of the page width.
	 */
	public boolean isOnScreen(AbstractPageView page) {
		int currentPage = launcher.getCurrentPageNumber();
		AbstractPageView element = launcher.getPage(currentPage);
		if (element != null && element == page) {
			return true;
		}

		// A remainder means two pages share the screen. With page width 1080 and scroll 1620, the
		// remainder 540 also counts page current + 1. At scroll 2160 only the current page counts.
		if (launcher.getPagesScrollX() % launcher.getPageWidth() > 0) {
			 element = launcher.getPage(currentPage + 1);
			if (element != null && element == page) {
				return true;
			}
		}

		return false;
	}
	
	public void showKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	/**
	 * Each call registers both receivers on the application context. Pair it with
	 * unregisterReceivers.
	 */
	public void registerReceivers() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		appContext.registerReceiver(wallpaperChangeReceiver,  filter);	
		
		filter = new IntentFilter("iandroid.intent.action.STATUS_BAR_LAUNCHED");
		appContext.registerReceiver(statusBarReceiver,  filter);	
	}
	
	/**
	 * Exceptions from unregistering are swallowed, so calling this when nothing is registered does
	 * not throw.
	 */
	public void unregisterReceivers() {
		try {
			appContext.unregisterReceiver(wallpaperChangeReceiver);
		} catch(Exception e) {
		}
		
		try {
			appContext.unregisterReceiver(statusBarReceiver);
		} catch(Exception e) {
		}
	}

	/**
	 * Requires initLayout first, since dragState is created there. Dock folders are always
	 * refreshed in jiggle mode; folders on pages 1 to the page count follow whether their page
	 * is empty.
	 */
	public void enterEditMode() {
		editing = true;
		
		// The page is added before the loops, so the page loop below includes it. finishEditing's
		// compactPages later removes pages left with no items.
		launcher.addPage();
		DockBar dockbar = launcher.getDockBar();
		dockbar.startAnimating();
		
		LauncherItem entry;
		for(int p = 0; p < dockbar.getCount(); p++) {
			entry = dockbar.getItem(p);
			if (entry instanceof FolderItem) {
				refreshFolder((FolderItem)entry, true);
			}
		}
		
		int last = launcher.countPages();
		for (int i = 1; i <= last; i++) {
			PagedIconView page = launcher.getPage(i);

			if(page != null) {
				page.startAnimating();
	
				boolean isEmpty = launcher.isPageEmpty(i);
						
				for (int e = 0; e < page.getCount(); e++) {
					entry = page.getItem(e);
					if (entry instanceof FolderItem) {
						refreshFolder((FolderItem)entry, isEmpty);
					}
				}
			}
		}
		launcher.refreshViews();

		// In state 5 the folder controller's pages and indicator are also switched into edit mode.
		if(launcher.getState() == 5) {
			PageController folderController = launcher.getFolderController();
			folderController.refreshPages();
			folderController.getIndicator().setVisibility(View.VISIBLE);
			launcher.updateFolderIndicator();
			launcher.setFolderEditable(true);
		}
		
		dragState.start(AnimationUtils.currentAnimationTimeMillis());
	}
	
	public void exitEditMode() {
		this.finishEditing(false);
	}

	/**
	 * Order matters: empty pages are removed and pages reported before any held item is placed, so
	 * addItem sees the compacted pages. immediate is passed on to every stopAnimating call.
	 */
	public void finishEditing(boolean immediate) {
		editing = false;
		
		compactPages();

		launcher.onPagesChanged(true);
		launcher.setDragEnabled(true);
		// An item still held by the moving icon is placed without animation before leaving edit
		// mode.
		if(launcher.getMovingIconController().isActive()) {
			this.addItem(false, null);
		}

		if(launcher.getState() == 5) {
			PageController folderController = launcher.getFolderController();
			folderController.stopAnimating(immediate);
			folderController.refreshAllPages();
			folderController.refresh();
	
			// The page indicator is hidden once the folder fits on one page.
			if(folderController.getPageCount() == 1) {
				folderController.getIndicator().setVisibility(View.GONE);
			}
			folderController.stopScrolling();
	
			// Commits the text from the folder title field. An empty entry resets the field to the
			// folder's current title.
			this.renameItem(folderController.getModel(), launcher.getFolderTitle());

			launcher.updateFolderIndicator();
			launcher.setFolderEditable(false);
		} else {
			PagedIconView currentPage = getCurrentPage();
			currentPage.removeNulls();
			launcher.refreshViews();
		}

		DockBar dockBar = launcher.getDockBar();
		
		dockBar.stopAnimating(immediate);
		
		LauncherItem entry;
		for(int p = 0; p < dockBar.getCount(); p++) {
			entry = dockBar.getItem(p);
			if (entry instanceof FolderItem) {
				applyFolderState((FolderItem)entry, true);
			}
		}
			
		// countPages is read on every pass, after compactPages has already removed empty pages.
		for (int i = 1; i <= launcher.countPages(); i++) {
			PagedIconView page = launcher.getPage(i);

			if(page != null) {

				page.stopAnimating(immediate);
				
				boolean isEmpty = launcher.isPageEmpty(i);
						
				for (int e = 0; e < page.getCount(); e++) {
					entry = page.getItem(e);
					if (entry instanceof FolderItem) {
						applyFolderState((FolderItem)entry, isEmpty);
					}
				}
			}
		}
		
		// Placeholders left in the dock during editing are dropped last.
		launcher.getDockBar().removeNulls();

		launcher.hideKeyboard();
	}

	/**
	 * Resets the folder to page 0 with flag value 2, plus 1 when jiggle is false, so true gives 2
	 * and false gives 3.
	 */
	private void applyFolderState(FolderItem folder, boolean jiggle) {
		folder.setFlags(0, (jiggle ? 0 : 1) | 2);
	}
	
	/**
	 * Repacks first, then keeps the folder's current page and sets only the 0 or 1 bit, unlike
	 * applyFolderState.
	 */
	private void refreshFolder(FolderItem folder, boolean jiggle) {
		folder.repack();
		folder.setFlags(folder.getPageIndex(), jiggle ? 0 : 1);
	}
	
	public boolean isEditing() {
		return editing;
	}
	
	private PagedIconView getCurrentPage() {
		// The page index comes from launcher.getCurrentPageNumber(); a negative value yields null.
		int pageIndex = launcher.getCurrentPageNumber();
		if (pageIndex < 0)
			return null;
		return launcher.getPage(pageIndex);
	}

	/**
	 * Works only while no folder is open. It drops the held item into a free cell of the current
	 * page, either by posting an animated PointDropRunnable or by calling PlaceItemListener
	 * directly. If a folder is open or the page has no room, the item goes through
	 * placeItemAnywhere and callback runs at once. A null current page returns without taking the
	 * item or running callback.
	 */
	private void addItemToCurrentPage(final boolean animate, final Runnable callback) {
		final MovingIconController movingIcon = launcher.getMovingIconController();

		if (!launcher.isFolderOpen()) {
			PagedIconView page = getCurrentPage();
			if (page == null) {
				return;
			}

			// Uses the first empty cell. If there is none and the page is below GridSpec.cellsPerPage, a
			// null placeholder is appended to claim the next cell.
			int freeCell = page.getIndexNull();
			if (freeCell < 0 && page.getCount() < GridSpec.cellsPerPage) {
				freeCell = page.getCount();
				page.addItem(null);
			}

			// Example: with 20 cells per page and a page of 12 items and no null, a null is
			// appended at index 12 and freeCell is 12.
			if (freeCell >= 0) {
				
				DropListener listener = new PlaceItemListener(this, page, callback);
				if (animate) {
					Point position = new Point();
					pageMetrics.fillPosition(freeCell, 0, position);
					// Posting defers the animated drop until after this call returns, on the
					// handler's thread.
					handler.post(new PointDropRunnable(this, movingIcon, position, listener));
				} else {
					listener.onDrop(movingIcon.takeApp());
				}

				return;
			}
		}

		placeItemAnywhere(movingIcon.takeApp());

		if (callback != null) {
			callback.run();
		}
	}

	/**
	 * Mirrors addItemToCurrentPage for the open folder, using the folder's current page and
	 * pagePositioner's cell count. While the folder is scrolling, or its page is full, the item is
	 * appended at the folder's end and callback runs at once.
	 */
	private void addItemToFolder(final boolean animate, final Runnable callback) {
		final MovingIconController movingIcon = launcher.getMovingIconController();
		final PageController folderController = launcher.getFolderController();

		if (!folderController.isScrolling()) {
			PagedIconView currentFolderPage = folderController.getCurrentPage();

			int freeCell = currentFolderPage.getIndexNull();
			if (freeCell < 0 && currentFolderPage.getCount() < pagePositioner.getCellCount()) {
				freeCell = currentFolderPage.getCount();
				currentFolderPage.addItem(null);
			}

			if (freeCell >= 0) {
				
				DropListener listener = new PlaceItemListener(this, currentFolderPage, callback);
				if (animate) {
					Point position = new Point();
					pagePositioner.fillPosition(freeCell, 0, position);
					// pagePositioner gives grid-relative positions, so the icon margins and
					// topInset are added before the drop.
					position.x += layoutConfig.iconLeft;
					position.y += getTopInset() + layoutConfig.iconTop;
					handler.post(new PointDropTask(this, movingIcon, position, listener));
				} else {
					listener.onDrop(movingIcon.takeApp());
				}

				return;
			}
		}

		folderController.addItemAt(-1, movingIcon.takeApp());
		if (callback != null) {
			callback.run();
		}
	}

	/**
	 * Whether the folder controller is attached decides the target, not which page is showing.
	 */
	public void addItem(boolean animate, Runnable callback) {
		if (launcher.getFolderController().isAttached()) {
			addItemToFolder(animate, callback);
		} else {
			addItemToCurrentPage(animate, callback);
		}
	}

	/**
	 * Tries the current page first. Iteration 0 is mapped to the current page, and the loop skips
	 * p equal to it, so every workspace page is tried once. On page 2 of 3 the order is 2, 1, 3.
	 * When the current number is 0, iteration 0 is skipped and the dock is not tried.
	 */
	public void placeItemAnywhere(LauncherItem item) {
		int itemsPerPage = pageMetrics.getCellCount();
		int appsPageIndex = launcher.getCurrentPageNumber();
		int lastIndex = launcher.countPages();
		boolean placed = false;
		for(int p = 0; p <= lastIndex; p++) {
			if(p != appsPageIndex) {
				int realPageIdx = p == 0 ? appsPageIndex : p;
				PagedIconView page = launcher.getPage(realPageIdx);
				// Room is judged by getCount, so null placeholders count as taken cells.
				if(page != null && page.getCount() < itemsPerPage) {
					page.addItem(item);
					// Records the index of the item just appended, count - 1.
					itemCache.saveItem(item, IconCache.encode(realPageIdx, page.getCount() - 1));
					placed = true;
					break;
				}
			}
		}
		
		// When every page is full, the item goes onto the page returned by
		// launcher.addPage(). It is recorded on that new last page, position 0.
		if(!placed) {
			launcher.addPage().addItem(item);
			launcher.refreshViews();
			itemCache.saveItem(item, IconCache.encode(launcher.countPages(), 0));
		}
	}

	public GridPageLayout getPageMetrics() {
		return pageMetrics;
	}

	public PagePositioner getPagePositioner() {
		return pagePositioner;
	}
	
	/**
	 * Acts only while launcher.isSpringboardShown() is true. Transitions are looked up by a name built
	 * from the grid size and the item index. For example, a 4x5 grid and index 7 give
	 * transition_app_enter_4x5_7. getIdentifier returns 0 for a missing name, which falls back to
	 * app_enter with launcher_scale_out.
	 */
	public void launchItem(LauncherItem item) {
		if (launcher.isSpringboardShown()) {
			int enterAnim = R.anim.app_enter;
			int exitAnim = R.anim.stay;
			Activity activity = launcher.getHostActivity();
			if (!layoutConfig.isHugeScreen && getSettings().isTransitionEnabled()) {
				PagedIconView page = launcher.getPage(launcher.getCurrentPageNumber());
				int index = page == null ? -1 : page.indexOfItem(item);
				if (index >= 0) {
					String gridSize = pageMetrics.getColumnCount() + "x" + pageMetrics.getRowCount();
					Resources resources = activity.getResources();
					enterAnim = resources.getIdentifier("transition_app_enter_" + gridSize + "_" + index, "anim",
							activity.getPackageName());
					exitAnim = resources.getIdentifier("transition_scale_out_" + gridSize + "_" + index, "anim",
							activity.getPackageName());
					if (enterAnim == 0 || exitAnim == 0) {
						enterAnim = R.anim.app_enter;
						exitAnim = R.anim.launcher_scale_out;
					}

				} else {
					DockBar dockBar = launcher.getDockBar();
					int dockIndex = dockBar.indexOfItem(item);
					if (dockIndex >= 0) {
						Resources resources = activity.getResources();
						int dockbarCount = dockBar.getCount();
						enterAnim = resources.getIdentifier("transition_dockbar_app_enter_" + dockbarCount
								+ "_" + dockIndex, "anim", activity.getPackageName());
						exitAnim = resources.getIdentifier("transition_dockbar_scale_out_" + dockbarCount
								+ "_" + dockIndex, "anim", activity.getPackageName());
						if (enterAnim == 0 || exitAnim == 0) {
							enterAnim = R.anim.app_enter;
							exitAnim = R.anim.launcher_scale_out;
						}
					} else {
						enterAnim = R.anim.app_enter;
						exitAnim = R.anim.launcher_scale_out;
					}
				}
			}
			
			if(item.getBadgeCount() > 0) {
				this.setStatusText(item.getPackageName());
			}

			try {
				launching = true;
				launchingFolder = item.slot == 2;
				activity.startActivity(item.intent);
				activity.overridePendingTransition(enterAnim, exitAnim);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(launcher.getHostActivity(), R.string.message_cannot_run,
						Toast.LENGTH_SHORT).show();
			} catch (SecurityException e) {
				if ("android.intent.action.CALL_PRIVILEGED".equals(item.intent.getAction())) {
					Toast.makeText(launcher.getHostActivity(), R.string.message_shortcut_manufacturer_only,
							Toast.LENGTH_SHORT).show();
				} else {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Applies the visitor to every item. It starts with the item held by the moving icon, then
	 * goes through the dock (page 0) and the workspace pages. With recursive set, it visits the
	 * children of each folder instead of the folder itself. After each matches call, stop removes
	 * and recycles the item, a non-null result.item replaces it, and handled or updated refreshes
	 * it. A true return from matches ends the whole walk. Returns result.payload, except Boolean
	 * true when the held item ends the walk.
	 */
	public Object visitItems(boolean recursive, ItemFilter filter) {
		ItemState result = new ItemState();
		MovingIconController movingIcon = launcher.getMovingIconController();
		LauncherItem entry = movingIcon.getApp();
		if (entry != null) {
			boolean done = filter.matches(entry, result.reset());
			if (result.stop) {
				movingIcon.takeApp().releaseIcon();
			} else if (result.handled || result.updated) {
				movingIcon.redraw();
			}
			if (done) {
				return true;
			}
		}
		
		PageController folderController = launcher.getFolderController();
		
		boolean done = false;

		for (int p = 0; p < getPageCount(); p++) {
			PagedIconView page;
			if(p == 0) page = launcher.getDockBar();
			else page = launcher.getPage(p);
			page.awaitIconLoading(false);
			for (int i = 0; i < page.getCount(); i++) {
				entry = page.getItem(i);
				if (entry != null) {
					if (!recursive || !(entry instanceof FolderItem)) {
						done = filter.matches(entry, result.reset());
						if (result.stop) {
							page.setItem(i, null);
							entry.releaseIcon();
						} else if (result.item != null) {
							entry.releaseIcon();
							page.setItem(i, entry = result.item);
							result.handled = true;
						}
						if (result.handled || result.updated) {
							if (entry instanceof FolderItem) {
								((FolderItem) entry).repack();
							} else {
								entry.detach();
							}
							entry.refresh();
							page.invalidateCell(i);
						}
						if (done) {
							break;
						}
					} else {
						boolean folderUpdated = false;
						FolderItem folderItem = (FolderItem) entry;
						boolean isOpenFolder;
						PageContainer pageFolder;
						// An open folder is visited through its controller's pages
						if (folderController.isAttached() && folderController.getModel() == folderItem) {
							isOpenFolder = true;
							pageFolder = folderController;
						} else {
							isOpenFolder = false;
							pageFolder = folderItem;
						}

						for (int subPageCntr = 0; subPageCntr < pageFolder.getPageCount(); subPageCntr++) {
							IconPage subPage = pageFolder.getPage(subPageCntr);
							for (int slot = 0; slot < subPage.getCount(); slot++) {
								entry = subPage.getItem(slot);
								if (entry != null) {
									done = filter.matches(entry, result.reset());
									if (result.stop) {
										subPage.setItem(slot, null);
										entry.releaseIcon();
									} else if (result.item != null) {
										entry.releaseIcon();
										subPage.setItem(slot, entry = result.item);
										result.handled = true;
									}
									if (result.handled || result.updated) {
										entry.detach();
										entry.refresh();
										if (result.handled) {
											folderItem.onPageChanged(subPageCntr);
										} else {
											folderUpdated = true;
											if (isOpenFolder) {
												PagedIconView scrollPage = folderController.getPageView(subPageCntr);
												if (scrollPage != null) {
													scrollPage.invalidateCell(slot);
												}
											}
										}
									}
									if (done) {
										break;
									}
								}
							}
							subPage.removeNulls();
							if (done) {
								break;
							}
						}

						// A folder with no pages left is removed from its page and from
						// itemCache. Otherwise a messed folder is repacked, and a folder whose
						// items were only updated is rebuilt.
						folderItem.trimPages();
						if (folderItem.getPageCount() == 0) {
							page.setItem(i, null);
							itemCache.removeFolder(folderItem);
						} else if (folderItem.isMessed()) {
							folderItem.repack();
							folderItem.refresh();
							page.invalidateCell(i);
						} else if (folderUpdated) {
							folderItem.repack();
							folderItem.refresh();
							page.invalidateCell(i);
						}
					}

					if (done) {
						break;
					}
				}
			}

			page.removeNulls();

			if (done) {
				break;
			}
		}
		return result.payload;
	}
		
	/**
	 * Iterates the pages of this container, the dock at index 0 first.
	 */
	@Override
	public Iterator iterator() {
		return new PageIterator(this);
	}

	/**
	 * Makes sure the page exists, and treats a negative index as append. When the index is at or
	 * past the cell count and pageMetrics.isFull() is false, the item is appended to the next
	 * page, recursively. Otherwise the page is padded, a null cell is overwritten or the item is
	 * inserted before the occupant. Returns the page used. Example: with 20 cells, index 25 on
	 * page 1 goes to the end of page 2.
	 */
	public IconPage placeItemAt(int pageIndex, int itemIndex, LauncherItem info) {
		ensurePageExists(pageIndex);
		IconPage page = this.getPage(pageIndex);
		if (itemIndex < 0) {
			itemIndex = page.getCount();
		}
		if (itemIndex >= pageMetrics.getCellCount() && !pageMetrics.isFull()) {
			page = placeItemAt(pageIndex + 1, -1, info);
		} else {
			page.padTo(itemIndex);

			if (page.getItem(itemIndex) == null) {
				page.setItem(itemIndex, info);
			} else {
				page.insertItem(itemIndex, info);
			}
		}

		return page;
	}

	/**
	 * Workspace pages plus one for the dock at index 0.
	 */
	@Override
	public int getPageCount() {
		return launcher.countPages() + 1;
	}

	/**
	 * Index 0 is the dock and the others are workspace pages, so indices match getPageCount.
	 */
	@Override
	public IconPage getPage(int i) {
		return i == 0 ? launcher.getDockBar() : launcher.getPage(i);
	}

	public void ensurePageExists(int pageIndex) {
		// Relies on each launcher.addPage() call raising getPageCount(); otherwise this
		// loop does not end.
		while (pageIndex >= getPageCount()) {
			launcher.addPage();
		}
	}

	/**
	 * Removes every page with no items. After a removal i is decremented, so the same index is
	 * examined again. Every page kept after the first removal is marked messed.
	 */
	public void compactPages() {
		int removed = 0;
		for (int i = 1; i <= launcher.countPages(); i++) {
			PagedIconView view = launcher.getPage(i);
			if (view != null) {
				if (view.getCount() <= 0) {
					view.release();
					launcher.removePage(i);
					removed = 1;
					i--;
					continue;
				}

				if (removed != 0) {
					view.setMessed(true);
				}
			}
		}

		launcher.onPagesChanged(false);
	}

	/**
	 * Collects workspace pages first, then the dock when dock is true. children replaces each
	 * folder with its items. Without children the dock delegates to dockBar.collectItems(list,
	 * false), and workspace folders are added as folders.
	 */
	public Vector collectItems(boolean dock, boolean children) {
		Vector list = new Vector();
		
		LauncherItem entry;

		for (int i = 1; i <= launcher.countPages(); i++) {
			PagedIconView page = launcher.getPage(i);
			int count = page.getCount();

			for (int j = 0; j < count; j++) {
				entry = page.getItem(j);

				if (entry != null) {
					if (!(entry instanceof FolderItem)) {
						list.add(entry);
					} else if (children) {
						((FolderItem) entry).collectInto(list);
					} else {
						list.add(entry);
					}
				}
			}
		}

		if (dock) {
			DockBar dockBar = launcher.getDockBar();
			if (children) {
				for (int c = 0; c < dockBar.getCount(); c++) {
					entry = dockBar.getItem(c);
					if (entry != null) {
						if (!(entry instanceof FolderItem)) {
							list.add(entry);
						} else {
							((FolderItem) entry).collectInto(list);
						}
					}
				}
			} else {
				dockBar.collectItems(list, false);
			}
		}

		return list;
	}

	/**
	 * Walks recursively with a TypeUpdateVisitor. A null model does nothing.
	 */
	public void updateItem(LauncherItem model) {
		if (model != null) {
			visitItems(true, new TypeUpdateVisitor(this, model));
		}
	}

	/**
	 * Copies the dock-height strip at the bottom of the wallpaper bitmap into an ARGB_8888 bitmap,
	 * passing 240 and a 32dp radius to copyRegion. It then fades the top edge over
	 * dockbar_top_gradient_length.
	 */
	private Bitmap cropDockBitmap(Bitmap canvasBitmap, Rect tmp) {
		int gradientLength = (int) appContext.getResources().getDimension(R.dimen.dockbar_top_gradient_length);
		int blurRadius = layoutConfig.dpToPx(32); 

		Bitmap cropWallpaper = BitmapUtils.createBitmap(tmp.width(), tmp.height(), Bitmap.Config.ARGB_8888);

		BitmapUtils.copyRegion(canvasBitmap, tmp, cropWallpaper, 0, 0, 240, blurRadius);

		GraphicUtils.fadeEdgeTop(cropWallpaper, gradientLength, 224, 240);

		return cropWallpaper;
	}

	/**
	 * The bounds shift the drawable so tmp's region starts at the origin. For a 1080x1920 drawable
	 * with a 120px dock, tmp is 0, 1800, 1080, 1920 and the bounds are 0, -1800, 1080, 120. The
	 * region is then filtered and its top edge faded, as in cropDockBitmap.
	 */
	private Bitmap renderDockBitmap(Drawable wallpaper, Rect tmp) {
		int gradientLength = (int) appContext.getResources().getDimension(R.dimen.dockbar_top_gradient_length);
		int blurRadius = layoutConfig.dpToPx(32);

		Bitmap cropWallpaper = BitmapUtils.createBitmap(tmp.width(), tmp.height(), Bitmap.Config.ARGB_8888);
		wallpaper.setBounds(-tmp.left, -tmp.top, (cropWallpaper.getWidth() + wallpaper.getIntrinsicWidth()) - tmp.right, (cropWallpaper.getHeight() + wallpaper.getIntrinsicHeight()) - tmp.bottom);

		wallpaper.draw(new Canvas(cropWallpaper));

		BitmapUtils.filterRegion(cropWallpaper, null, 240, blurRadius);

		GraphicUtils.fadeEdgeTop(cropWallpaper, gradientLength, 224, 240);

		return cropWallpaper;
	}
	
	/**
	 * Built from the wallpaper bitmap, from the drawable on a huge screen, or from dominantColor
	 * at alpha 240 otherwise. The dock drawable is layered on top in every case. The result is
	 * cached until a wallpaper change or clearDockCache drops it. renderState.previewBounds is
	 * shared scratch.
	 */
	public Bitmap getDockBitmap() {

		Bitmap screenBitmap = cachedDockBitmap;
		if(screenBitmap == null) {
			Canvas canvas;

			if (wallpaperBitmap != null) {
				Rect tmp = renderState.previewBounds;
				tmp.set(0, wallpaperBitmap.getHeight() - layoutConfig.dockHeight, wallpaperBitmap.getWidth(), wallpaperBitmap.getHeight());
				
				screenBitmap = cropDockBitmap(wallpaperBitmap, tmp);

				canvas = new Canvas(screenBitmap);
			} else if(layoutConfig.isHugeScreen) {
				int width = wallpaperDrawable.getIntrinsicWidth();
				int height = wallpaperDrawable.getIntrinsicHeight();

				Rect bounds = renderState.previewBounds;
				bounds.set(0, height - layoutConfig.dockHeight, width, height);
				if(bounds.width() > 0 && bounds.height() > 0) {
					screenBitmap = renderDockBitmap(wallpaperDrawable, bounds);
				} else {
					screenBitmap = BitmapUtils.createBitmap(layoutConfig.containerWidth, layoutConfig.dockHeight, Bitmap.Config.ARGB_8888);
				}
				canvas = new Canvas(screenBitmap);
			} else {
				screenBitmap = BitmapUtils.createBitmap(layoutConfig.containerWidth, layoutConfig.dockHeight, Bitmap.Config.ARGB_8888);
				Paint fillPaint = renderState.fillPaint;
				fillPaint.reset();
				fillPaint.setColor(dominantColor);
				fillPaint.setAlpha(240);

				canvas = new Canvas(screenBitmap);
				canvas.drawPaint(fillPaint);

				GraphicUtils.fadeEdgeTop(screenBitmap, (int) appContext.getResources().getDimension(R.dimen.dockbar_top_gradient_length), 224, 240);
			}

			Drawable dock = launcher.getHostActivity().getResources().getDrawable(R.drawable.dock);
			dock.setBounds(0, 0, screenBitmap.getWidth(), screenBitmap.getHeight());
			dock.draw(canvas);

			cachedDockBitmap = screenBitmap;
		}

		return screenBitmap;
	}

	public TypefaceProvider getTypefaceProvider() {
		return typefaceProvider;
	}

	public BadgeStyle getRenderState() {
		return renderState;
	}

	public IconPainter getIconPainter() {
		return iconPainter;
	}

	public DragState getDragState() {
		return dragState;
	}
	
	/**
	 * Must run before edit mode or item placement, since dragState, pageMetrics and
	 * pagePositioner are null until then. Calling setTopInset with the unchanged value only
	 * applies the offsets to the new pageMetrics.
	 */
	public void initLayout() {
		dragState = new DragState(layoutConfig, renderState, iconPainter);
		pageMetrics = new GridPageLayout(layoutConfig);
		pagePositioner = new PagePositioner(layoutConfig);
		// The status bar height is read only here, so it reflects the value at layout time.
		statusBarHeight = launcher.getStatusBarHeight();
		setTopInset(topInset);
	}

	/**
	 * Only invalidates the page view; the page content is not rebuilt.
	 */
	@Override
	public void onPageChanged(int pageIndex) {
		PagedIconView page = launcher.getPage(pageIndex);
		if (page != null) {
			page.invalidate();
		}
	}
	
	public void clearDockCache() {
		cachedDockBitmap = null;
	}

	/**
	 * Returns a fixed list of seventeen items built from bundled drawables and strings. The
	 * calendar entry carries 3, the value getCalendarType returns.
	 */
	public List buildDefaultApps() {
		Context context = launcher.getHostActivity();
		Vector entries = new Vector();
		entries.add(new ResourceItem(context, R.drawable.app__dialer, context.getString(R.string.dialer), 1));
		entries.add(new ResourceItem(context, R.drawable.app__text, context.getString(R.string.messages), 2));
		entries.add(new ResourceItem(context, R.drawable.app__browser, context.getString(R.string.browser), 4));

		entries.add(new ResourceItem(context, R.drawable.calendar_sample, context.getString(R.string.calendar), 3));
		entries.add(new ResourceItem(context, R.drawable.app__contacts, context.getString(R.string.contacts), 5));
		entries.add(new ResourceItem(context, R.drawable.app__gallery, context.getString(R.string.gallery), 9));
		entries.add(new ResourceItem(context, R.drawable.app__weather, context.getString(R.string.weather), 15));

		entries.add(new ResourceItem(context, R.drawable.clock_sample, context.getString(R.string.clock), 10));
		entries.add(new ResourceItem(context, R.drawable.app__mail, context.getString(R.string.mail), 16));
		entries.add(new ResourceItem(context, R.drawable.app__music, context.getString(R.string.music_player), 11));

		entries.add(new ResourceItem(context, R.drawable.app__camera, context.getString(R.string.camera), 12));
		entries.add(new ResourceItem(context, R.drawable.app__videos, context.getString(R.string.video_player), 13));
		entries.add(new ResourceItem(context, R.drawable.app__notes, context.getString(R.string.notes), 18));

		entries.add(new ResourceItem(context, R.drawable.app__reminders, context.getString(R.string.reminders), 19));
		entries.add(new ResourceItem(context, R.drawable.app__gamecenter, context.getString(R.string.gamecenter), 22));
		entries.add(new ResourceItem(context, R.drawable.app__newsstand, context.getString(R.string.newsstand), 23));

		entries.add(new ResourceItem(context, R.drawable.app__stock, context.getString(R.string.stock), 14));

		return entries;
	}

	/**
	 * Slot 0 always counts as zero. Otherwise the recursive TypeMatchVisitor's payload is read as
	 * an Integer, and null becomes 0.
	 */
	int countItemsAt(int slot) {
		if (slot == 0)
			return 0;

		Integer r = (Integer) this.visitItems(true, new TypeMatchVisitor(this, slot));

		if (r == null)
			return 0;

		return r;
	}

	/**
	 * Each relink starts from a fresh SparseIntArray, so nothing carries over between calls.
	 */
	private void relinkItems() {
		this.visitItems(true, new ItemRelinkVisitor(this, new SparseIntArray()));
	}
	
	/**
	 * The target slot is first cleared in both the item cache and the rank store. It is then bound to
	 * this item unless the item's stored rank already equals location. Items are relinked
	 * afterwards.
	 */
	public void setItemLocation(LauncherItem item, int location) {
		// An item already at location leaves everything unchanged and skips the relink.
		if(item.slot != location) {

			itemCache.clearSlot(location);
			
			rankStore.setRank(location, null, null);

			if(rankStore.getRank(item) != location) {
				rankStore.setRank(location, item.getPackageName(), item.getClassName());
				
				itemCache.bindSlot(item.getPackageName(), item.getClassName(), location);
			}
			
			relinkItems();
		}
	}
	
	/**
	 * Per-slot package and class bindings, read by setItemLocation, removeItemLocation and
	 * isPinned.
	 */
	AppRankStore rankStore;

	public AppRankStore getRankStore() {
		return rankStore;
	}

	public PageController getFolderController() {
		return launcher.getFolderController();
	}

	private IconLoadQueue loadQueue;

	/**
	 * Saves changed pages into the item cache in the background, one page at a time.
	 */
	public IconLoadQueue getLoadQueue() {
		// Created on first use and then reused.
		if (loadQueue == null) {
			loadQueue = new IconLoadQueue(itemCache);
		}
		return loadQueue;
	}

	/**
	 * The folder being shown, whose badge is the sum of its items'.
	 */
	public LauncherItem getBadgeItem() {
		return launcher.getFolderController().getModel();
	}

	/**
	 * The app type whose bundled icon follows the date: the calendar.
	 */
	public int getCalendarType() {
		return 3;
	}

	/**
	 * The dock, which is laid out again after the grid changes and refreshed with the pages.
	 */
	public DockBar getDockBar() {
		return launcher.getDockBar();
	}

	/**
	 * Slot 0 means no location, and nothing is changed.
	 */
	public void removeItemLocation(LauncherItem item) {
		int slot = item.slot;
		if(slot != 0) {
			rankStore.setRank(slot, null, null);
			
			itemCache.clearSlot(slot);
			relinkItems();
		}
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Searches only pages 1 to countPages, so the dock gives -1 even though getPage(0) returns it.
	 */
	@Override
	public int indexOfPage(IconPage page) {
		int count = launcher.countPages();
		for(int i = 1; i <= count; i++) {
			if(launcher.getPage(i) == page) {
				return i;
			}
		}
		
		return -1;
	}
	
	public boolean isLiveWallpaper() {
		return liveWallpaperComponent != null;
	}

	public int getTopInset() {
		return topInset;
	}

	/**
	 * Trims the name first. A null or blank name resets the title field and returns false. An
	 * unchanged name returns false without writing. "  Games " becomes "Games" and is saved unless
	 * the folder is already called that.
	 */
	public boolean renameItem(FolderItem folder, String name) {
		if (name != null)
			name = name.trim();

		boolean renamed = false;
		if(TextUtils.isEmpty(name)) {
			launcher.setFolderTitle(folder.getTitle());
		} else if (!folder.getTitle().equals(name)) {
			folder.setTitle(name);
			itemCache.renameFolder(folder, name);
			renamed = true;
		}

		return renamed;
	}
	
	/**
	 * Does nothing when the style matches tone. Style 0 paints titles white and 1 black; any other
	 * value is stored but leaves the paint. Every page and item is refreshed, the status bar
	 * service gets the style, renderState.release() is called and the launcher is told.
	 */
	public void setTitleStyle(int style) {
		if(tone != style) {
			tone = style;
			switch (tone) {
			case 0:
				renderState.getTitlePaint().setColor(Color.WHITE);
				break;
			case 1:
				renderState.getTitlePaint().setColor(Color.BLACK);
				break;
			}
			
			// The loop starts at 0, so launcher.getPage(0) is refreshed too when non-null.
			for(int p = 0;p <= this.launcher.countPages(); p++) {
				PagedIconView page = launcher.getPage(p);
				if(page != null) {
					page.invalidate();
					for(int e = 0;e < page.getCount(); e++) {
						LauncherItem entry = page.getItem(e);
						if(entry != null) {
							entry.refresh();
						}
					}
				}
			}	
	
			if(statusBarService != null) {
				try {
					statusBarService.setStyle(appContext.getPackageName(), this.launcher.getHostActivity().getClass().getName(), 0L, style, this.launcher.getLauncherModel());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			
			renderState.release();
			launcher.setTitleStyle(style);
		}
	}
	
	/**
	 * Tone 1 picks the black asset. Every other tone uses folder_title.
	 */
	public int getFolderTitleRes() {
		int res = R.drawable.folder_title;
		switch (tone) {
		case 1:
			res = R.drawable.folder_title_black;
			break;
		}
		return res;
	}

	public boolean isLaunching() {
		return launching;
	}
	
	public boolean isLaunchingFolder() {
		return launchingFolder;
	}
	
	public void clearLaunchState() {
		launching = false;
		launchingFolder = false;
	}

	int statusBarHeight;
	/**
	 * Token from acquireStatusToken, handed back by releaseStatusToken.
	 */
	int statusBarToken = 0;
	private int expandToken = 0;

	StatusBarService statusBarService;
	
	/**
	 * Returns true at once when already connected. Otherwise it drops any earlier binding,
	 * ignoring errors, and aims the action at the first resolved service. Binding uses flags 0, so
	 * Android does not create the service if it is not running. The result is bindService's;
	 * statusBarService is not set here.
	 */
	public boolean bindStatusBar() {
		if(statusBarService != null) {
			return true;
		}

		try {
			appContext.unbindService(statusBarConnection);
		} catch(Exception e) {
		}
		
		Intent intent = new Intent("iandroid.intent.service.STATUS_BAR");
		// A service intent must name its app since Android 5, so it is aimed at the one that answers.
		List<ResolveInfo> services = appContext.getPackageManager().queryIntentServices(intent, 0);
		if (services.isEmpty()) {
			return false;
		}
		intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
		return appContext.bindService(intent, statusBarConnection, 0);
	}
	
	public boolean isStatusBarBound() {
		return this.statusBarService != null;
	}
	
	/**
	 * Stores the token for releaseStatusToken. A RemoteException leaves the previous token.
	 */
	public void acquireStatusToken() {
		if(statusBarService != null) {
			try {
				statusBarToken = statusBarService.acquireToken(appContext.getPackageName(), this.launcher.getHostActivity().getClass().getName());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Releases the token, unbinds with errors ignored, and nulls the service so bindStatusBar
	 * binds again.
	 */
	public void releaseStatusToken() {
		if(statusBarService != null) {
			try {
				statusBarService.releaseToken(statusBarToken);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			try {
				appContext.unbindService(statusBarConnection);
			} catch(Exception e) {
			}
			statusBarService = null;
		}
	}
	
	/**
	 * Collapses using the token from expandStatusBar. It is reset to 0 only when the call
	 * succeeds.
	 */
	public void collapseStatusBar() {
		if(statusBarService != null) {
			try {
				statusBarService.collapse(expandToken);
				expandToken = 0;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void expandStatusBar() {
		if(statusBarService != null) {
			try {
				expandToken = statusBarService.expand(appContext.getPackageName(), this.launcher.getHostActivity().getClass().getName(), true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	/**
	 * Relayout happens only when the value changes and layoutConfig is ready. The offsets reach
	 * pageMetrics on every call, so initLayout can apply them to a new pageMetrics.
	 */
	public void setTopInset(int inset) {
		if (topInset != inset) {
			topInset = inset;
			if (layoutConfig.isReady()) {
				activity.relayout(false);
			}
		}
		if(pageMetrics != null) {
			pageMetrics.setHitOffsetY(inset);
			pageMetrics.setYOffset(inset);
		}
	}
	
	/**
	 * Created once with this controller and reused for every bind and unbind.
	 */
	private ServiceConnection statusBarConnection = new LauncherServiceConnection(this);
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new FontColorListener(this);

	/**
	 * Expects a live wallpaper, since it calls loadThumbnail on getWallpaperInfo's result. It
	 * averages the thumbnail's color and clamps the saturation.
	 */
	private void loadLiveWallpaperColor() {
		dominantColor = GraphicUtils.clampSaturation(GraphicUtils.getAverageColorOr(BitmapUtils.drawableToBitmap(WallpaperManager.getInstance(appContext).getWallpaperInfo()
				.loadThumbnail(appContext.getPackageManager())), true, 0));
	}

	@Override
	public void onItemRemoved(LauncherItem item) {
	}

	@Override
	public void onItemAdded(LauncherItem item) {
	}

	/**
	 * Slots 1 and 2 always count, as does any package that has a rank in rankStore.
	 */
	public boolean isPinned(LauncherItem item) {
		return item.slot == 1 || item.slot == 2
				|| rankStore.hasRank(item.getPackageName());
	}

	public void setStatusText(String packageName) {
		if(this.statusBarService != null) {
			try {
				statusBarService.setStatusText(packageName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any open folder is closed without animation when the launcher starts.
	 */
	public void onStart() {
		launcher.closeFolderImmediately();
	}

	public void onStop() {
	}
	
	/**
	 * 0 means white titles and 1 black, as set by setTitleStyle.
	 */
	int tone = 0;

	/**
	 * In auto mode a live wallpaper always gets white titles, and a static one takes the tone from
	 * dominantColor. Values other than auto, white and black leave the tone unchanged.
	 */
	final void applyTheme() {
		String colorPref = settings.getFontColor();
		if (colorPref.equals("auto")) {
			if (liveWallpaperComponent != null) {
				this.setTitleStyle(0);
			} else {
				this.updateToneFromColor(dominantColor);
			}
		} else if (colorPref.equals("white")) {
			this.setTitleStyle(0);
		} else if (colorPref.equals("black")) {
			this.setTitleStyle(1);
		}
	}
	
	/**
	 * When the desired wallpaper size differs from the display, it suggests the display size and
	 * does not reload here. Example: a 1080x2340 display against a desired 2160x1920 suggests
	 * 1080x2340. Only matching sizes reload the wallpaper at once.
	 */
	public void updateWallpaperSuggestion() {
		Point screenSize = renderState.iconPosition;
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayUtils.getDisplaySize(display, screenSize);
		
	    WallpaperManager wallpaperManager = WallpaperManager.getInstance(appContext);
	    int scrwidth = wallpaperManager.getDesiredMinimumWidth(), scrheight = wallpaperManager.getDesiredMinimumHeight();
	    
	    if(screenSize.x != scrwidth || screenSize.y != scrheight) {
	    	wallpaperManager.suggestDesiredDimensions(screenSize.x, screenSize.y);
	    } else {
	    	reloadWallpaper();
	    }
	}

}
