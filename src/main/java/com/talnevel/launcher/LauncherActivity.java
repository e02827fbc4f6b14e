package com.talnevel.launcher;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.talnevel.launcher.applist.AppListAdapter;
import com.talnevel.launcher.dialog.DialogBuilders;
import com.talnevel.launcher.drag.DragHandler;
import com.talnevel.launcher.drag.DropState;
import com.talnevel.launcher.drag.MovingIconController;
import com.talnevel.launcher.drag.PageAddAction;
import com.talnevel.launcher.drag.PageDropState;
import com.talnevel.launcher.drag.ScreenDragHandler;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PageScrollView;
import com.talnevel.launcher.paging.PagedIconView;

import iandroid.graphics.region.BitmapRegion;
import iandroid.remote.PreviewProvider;
import iandroid.system.notify.CountSource;
import iandroid.util.Model;
import iandroid.util.ViewUtils;

/**
 * The home screen: the pages of icons with their dots, the dock, open folders and the icon that
 * follows the finger in edit mode. state: 0 at rest, 2 while the resume animation runs, 3 and 4
 * while a folder opens and closes, 5 with a folder open, 6 with the springboard hidden.
 */
public class LauncherActivity extends Activity implements LauncherApi {
	static final String ACTION_BADGE_COUNT = "android.intent.action.BADGE_COUNT_UPDATE";
	static final String ACTION_UPDATE_BADGE = "iandroid.intent.action.UPDATE_BADGE";
	static final String ACTION_HIDE_SPRINGBOARD = "iandroid.intent.action.HIDE_SPRINGBOARD";
	static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	static final Uri UNREAD_MESSAGES = Uri.parse("content://sms/inbox");

	static class LaunchStats {
		int missedCallCount = -1;
	}

	WorkspaceController workspaceController;
	ItemActionMenu itemActionMenu;
	IconCache itemCache;
	GridSpec gridSpec;
	Handler handler;

	ViewGroup frame;
	View springboardContainer;
	PageScrollView scrollContainer;
	ViewGroup pageList;
	PageIndicator pageIndicator;
	DockBar dockBar;
	AnimationOnResume animationOnResume;
	AnimationOnResume animationOpenFolder;
	View folderContainer;
	PageScrollView folderScrollView;
	PageIndicator folderPageIndicator;
	View folderTitleArea;
	EditText folderTitle;
	View folderTitleClear;
	View logoPanel;
	View loadingView;

	MovingIconController dragController;
	PageController folderController;
	DropState normalTouchHandler;
	DropState folderTouchHandler;
	private DropState folderDropHandler;
	private DropState pageAddHandler;
	private IconEventHandler iconEventHandler;

	SpringboardLoader loaderTask;
	PackageChangeReceiver packageReceiver;
	ExternalAppsReceiver externalAppsReceiver;
	private ShortcutReceiver shortcutReceiver;
	private BadgeReceiver badgeReceiver;
	private BadgeCountReceiver badgeCountReceiver;
	private HideSpringboardReceiver hideSpringboardReceiver;
	private ResumeReceiver resumeReceiver;
	private DatabaseObserver unreadObserver;
	private MissedCallObserver missedCallObserver;
	CountSource countSource;
	private PreviewScheduler previewScheduler;
	private final Model launcherModel = new Model();

	ComponentCallbacks2 memoryTrimmer = this;
	Runnable timeoutRunnable = new ApplyFilterRunnable(this);
	Runnable springboardHider = new SpringboardHideRunnable(this);
	LaunchStats launchStats = new LaunchStats();

	int state = 0;
	int pageWidth;
	long lastTimestamp;
	boolean stopped;
	boolean hostSkipRestore;
	boolean skipCountUpdate;
	private boolean active;
	private boolean dragEnabled = true;
	private boolean folderEditable;
	private PagedIconView folderPage;
	private int folderIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((Application) getApplication()).setLauncherActivity(this);
		setContentView(R.layout.launcher);
		handler = new Handler();

		frame = (ViewGroup) findViewById(R.id.frame);
		springboardContainer = findViewById(R.id.springboard);
		scrollContainer = (PageScrollView) findViewById(R.id.pages);
		pageList = (ViewGroup) findViewById(R.id.page_list);
		pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
		dockBar = (DockBar) findViewById(R.id.dock);
		animationOnResume = (AnimationOnResume) findViewById(R.id.resume_animation);
		animationOpenFolder = (AnimationOnResume) findViewById(R.id.folder_animation);
		folderContainer = findViewById(R.id.folder_container);
		folderScrollView = (PageScrollView) findViewById(R.id.folder_pages);
		folderPageIndicator = (PageIndicator) findViewById(R.id.folder_indicator);
		folderTitleArea = findViewById(R.id.folder_title_area);
		folderTitle = (EditText) findViewById(R.id.folder_title);
		folderTitleClear = findViewById(R.id.folder_title_clear);
		logoPanel = findViewById(R.id.logo_panel);
		loadingView = findViewById(R.id.loading);

		workspaceController = new WorkspaceController(this, this);
		workspaceController.initLayout();
		gridSpec = workspaceController.getLayoutConfig();
		itemCache = IconCache.getInstance(this);
		itemActionMenu = new ItemActionMenu(this);
		iconEventHandler = new IconEventHandler(this);
		previewScheduler = new PreviewScheduler(this);

		dockBar.bindPresenter(workspaceController.getDragState(), workspaceController, workspaceController.getIconPainter(), null);
		dockBar.setIconContainer(workspaceController);
		dockBar.setEventListener(iconEventHandler);
		dragController = new MovingIconController(this, workspaceController.getIconPainter(), workspaceController, this);
		folderController = new PageController(folderScrollView, folderPageIndicator, workspaceController, this);
		normalTouchHandler = new DragHandler(this, workspaceController, gridSpec, handler);
		folderTouchHandler = new ScreenDragHandler(this, workspaceController, gridSpec, handler);
		folderDropHandler = new PageDropState(this, workspaceController);
		pageAddHandler = new PageAddAction(this, workspaceController);

		scrollContainer.setEventListener(new PageStateHandler(this));
		folderTitle.setOnFocusChangeListener(new FolderTitleFocusListener(this));
		folderTitle.setOnKeyListener(new FolderTitleKeyListener(this));
		folderTitle.addTextChangedListener(new ClearButtonWatcher(this));
		folderTitleClear.setOnClickListener(new FolderTitleClearListener(this));
		folderContainer.setOnTouchListener(new OutsideTouchListener(this));
		frame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this));
		pageList.getViewTreeObserver().addOnGlobalLayoutListener(new InitialLayoutListener(this));
		ViewUtils.setEnabledTree(folderTitleArea, false);

		packageReceiver = new PackageChangeReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
		externalAppsReceiver = new ExternalAppsReceiver(this);
		filter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		registerReceiver(externalAppsReceiver, filter);
		registerReceiver(shortcutReceiver = new ShortcutReceiver(this), new IntentFilter(ACTION_INSTALL_SHORTCUT));
		registerReceiver(badgeReceiver = new BadgeReceiver(this), new IntentFilter(ACTION_UPDATE_BADGE));
		registerReceiver(badgeCountReceiver = new BadgeCountReceiver(this), new IntentFilter(ACTION_BADGE_COUNT));
		registerReceiver(hideSpringboardReceiver = new HideSpringboardReceiver(this), new IntentFilter(ACTION_HIDE_SPRINGBOARD));
		registerReceiver(resumeReceiver = new ResumeReceiver(this), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		unreadObserver = new DatabaseObserver(this, handler);
		missedCallObserver = new MissedCallObserver(this, handler);
		try {
			getContentResolver().registerContentObserver(UNREAD_MESSAGES, true, unreadObserver);
			getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, missedCallObserver);
		} catch (SecurityException e) {
		}
		countSource = new CountSource();
		countSource.setCountListener(new AppCategoryListener(this));
		workspaceController.registerReceivers();
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
		workspaceController.onStart();
		if (pageWidth > 0) {
			workspaceController.refreshWallpaper();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		workspaceController.clearLaunchState();
		if (handler.hasCallbacks(springboardHider)) {
			// Back before the hide ran: it runs now, so that the resume animation shows the pages.
			handler.removeCallbacks(springboardHider);
			springboardHider.run();
		}
		if (hostSkipRestore) {
			hostSkipRestore = false;
			springboardContainer.setVisibility(isFolderOpen() ? View.INVISIBLE : View.VISIBLE);
		} else if (state == 6 && loaderTask == null) {
			startTransitionDelayed(true);
		}
		if (loaderTask == null) {
			workspaceController.visitItems(true, new ItemTypeFilter(this));
			refreshUnreadCount();
			missedCallObserver.onChange(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
		if (workspaceController.isLaunching()) {
			handler.postDelayed(springboardHider, 300);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
		savePages();
		if (loaderTask == null) {
			new PageRefresher(this).refreshPages();
		}
	}

	@Override
	protected void onDestroy() {
		if (loaderTask != null) {
			loaderTask.cancel(false);
		}
		unregisterReceiver(packageReceiver);
		unregisterReceiver(externalAppsReceiver);
		unregisterReceiver(shortcutReceiver);
		unregisterReceiver(badgeReceiver);
		unregisterReceiver(badgeCountReceiver);
		unregisterReceiver(hideSpringboardReceiver);
		unregisterReceiver(resumeReceiver);
		getContentResolver().unregisterContentObserver(unreadObserver);
		getContentResolver().unregisterContentObserver(missedCallObserver);
		handler.removeCallbacks(timeoutRunnable);
		workspaceController.unregisterReceivers();
		workspaceController.releaseStatusToken();
		workspaceController.getLoadQueue().cancel();
		itemCache.close();
		Application app = (Application) getApplication();
		if (app.getLauncherActivity() == this) {
			app.setLauncherActivity(null);
		}
		super.onDestroy();
	}

	/**
	 * Home pressed while the launcher is shown: edit mode ends and an open folder closes.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (isFolderOpen()) {
			closeOpenFolder(true, null);
		} else if (workspaceController.isEditing()) {
			workspaceController.exitEditMode();
		}
	}

	/**
	 * The launcher lays itself out again after a rotation, on the page it showed, with the
	 * wallpaper loaded again at the new size.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		gridSpec.isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
		workspaceController.clearWallpaper();
		handler.post(new ScrollToPageRunnable(this, getCurrentPageNumber()));
	}

	@Override
	public void onBackPressed() {
		if (isFolderOpen()) {
			closeOpenFolder(false, null);
		} else if (workspaceController.isEditing()) {
			workspaceController.exitEditMode();
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		releaseUnusedPages();
	}

	/**
	 * While an icon is dragged the finger moves it and the drop state under it follows; lifting
	 * the finger drops it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (dragEnabled || !dragController.isActive() || dragController.isDropping()) {
			return dragEnabled ? super.dispatchTouchEvent(event) : true;
		}
		DropState dropState = getActiveTouchHandler();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				dragController.moveTo((int) event.getX(), (int) event.getY());
				if (dropState != null) {
					dropState.stop();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragController.moveTo((int) event.getX(), (int) event.getY());
				if (dropState != null) {
					dropState.start();
				} else {
					workspaceController.addItem(false, null);
				}
				break;
		}
		return true;
	}

	/**
	 * The drop state for where a drag is: into a folder while it opens, onto the page while one
	 * closes, the open folder's pages, or the pages and the dock.
	 */
	DropState getActiveTouchHandler() {
		switch (state) {
			case 3:
				return folderDropHandler;
			case 4:
				return pageAddHandler;
			case 5:
				return folderTouchHandler;
			default:
				return normalTouchHandler;
		}
	}

	public IconCache getItemCache() {
		return itemCache;
	}

	public WorkspaceController getLauncherController() {
		return workspaceController;
	}

	boolean isActive() {
		return active && !isFinishing();
	}

	/**
	 * Whether the loaded springboard zooms in rather than fading in.
	 */
	boolean isZoomEnabled() {
		return Application.hasAnimatorApi && workspaceController.getSettings().isAnimated();
	}

	Context getDialogContext() {
		return this;
	}

	/**
	 * The grid is sized for the frame; the dock, dots and folder views are placed for it.
	 */
	void relayout(boolean animate) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		int inset = workspaceController.getTopInset();
		gridSpec.layout(frame, workspaceController.getRenderState(), workspaceController.getSettings().getLayoutRows() == 5, inset);
		gridSpec.isPortrait = height > width;
		pageWidth = width;

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dockBar.getLayoutParams();
		lp.height = gridSpec.dockHeight;
		dockBar.setLayoutParams(lp);
		lp = (FrameLayout.LayoutParams) pageIndicator.getLayoutParams();
		lp.bottomMargin = gridSpec.dockHeight;
		pageIndicator.setLayoutParams(lp);
		lp = (FrameLayout.LayoutParams) scrollContainer.getLayoutParams();
		lp.bottomMargin = gridSpec.dockHeight;
		scrollContainer.setLayoutParams(lp);

		lp = (FrameLayout.LayoutParams) folderScrollView.getLayoutParams();
		lp.width = gridSpec.folderIconSize;
		lp.height = gridSpec.folderIconHeight;
		lp.leftMargin = gridSpec.iconLeft;
		lp.topMargin = inset + gridSpec.iconTop;
		folderScrollView.setLayoutParams(lp);
		lp = (FrameLayout.LayoutParams) folderPageIndicator.getLayoutParams();
		lp.width = gridSpec.folderIconSize;
		lp.leftMargin = gridSpec.iconLeft;
		lp.topMargin = inset + gridSpec.iconTop + gridSpec.folderIconHeight;
		folderPageIndicator.setLayoutParams(lp);
		setFolderTopMargin(inset);

		dockBar.layout();
		animationOnResume.bind(workspaceController, workspaceController.getIconPainter(), workspaceController.getPageMetrics());
		animationOpenFolder.bind(workspaceController, workspaceController.getIconPainter(), workspaceController.getPagePositioner());
		for (int i = 1; i <= countPages(); i++) {
			getPage(i).setPageLayout(workspaceController.getPageMetrics());
		}
		if (animate) {
			scrollContainer.resetScroll();
		}
		workspaceController.updateWallpaperSuggestion();
		workspaceController.refreshWallpaper();
	}

	/**
	 * Runs r after the next layout of the window.
	 */
	void runWhenLayoutReady(Runnable r) {
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new DecorLayoutListener(this, r));
		getWindow().getDecorView().requestLayout();
	}

	/**
	 * A page made by the loader or the pages gets the workspace's drawing and touch handling.
	 */
	void onSpringboardReady(PagedIconView page) {
		page.bindPresenter(workspaceController.getDragState(), workspaceController, workspaceController.getIconPainter(), null);
		page.setPageLayout(workspaceController.getPageMetrics());
		page.setEventListener(iconEventHandler);
		page.setIconContainer(workspaceController);
	}

	public LauncherItem createAppEntry(ResolveInfo info, PackageManager packageManager, boolean loadIcon) {
		String packageName = info.activityInfo.applicationInfo.packageName;
		String className = info.activityInfo.name;
		AppRankStore ranks = workspaceController.getRankStore();
		int type = ranks.getKind(packageName, className);
		LauncherItem item = ranks.createItem(type, packageName, className, itemCache);
		item.setComponent(packageName, className);
		CharSequence label = info.loadLabel(packageManager);
		item.title = label == null ? className : label.toString();
		item.system = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		item.locked = item.system && ranks.isDefault(type, packageName, className);
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			item.versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			item.versionCode = 0;
		}
		extendItem(item);
		if (loadIcon) {
			item.loadIcon(workspaceController.getIconFactory());
		}
		return item;
	}

	/**
	 * System apps cannot be uninstalled, so their close mark hides them instead.
	 */
	void extendItem(LauncherItem item) {
		item.hideable = item.system;
	}

	/**
	 * Icons of pages out of view are let go, to be loaded again when shown.
	 */
	void releaseUnusedPages() {
		if (loaderTask == null) {
			new PageRefresher(this).refreshPages();
		}
	}

	void trimMemory() {
		releaseUnusedPages();
	}

	/**
	 * Saves the pages and folders changed since the last save into the item cache.
	 */
	void savePages() {
		if (loaderTask != null) {
			return;
		}
		IconLoadQueue queue = workspaceController.getLoadQueue();
		for (int i = 0; i <= countPages(); i++) {
			IconPage page = workspaceController.getPage(i);
			if (page != null) {
				queue.queuePage(page, i);
			}
		}
	}

	/**
	 * After the status bar app or the package changes, the changes are checked again after a
	 * while.
	 */
	void scheduleRestartTimeout() {
		handler.removeCallbacks(timeoutRunnable);
		handler.postDelayed(timeoutRunnable, 10000);
	}

	void setFolderTopMargin(int top) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) folderTitleArea.getLayoutParams();
		lp.topMargin = top;
		lp.height = gridSpec.iconTop > 0 ? gridSpec.iconTop : ViewGroup.LayoutParams.WRAP_CONTENT;
		folderTitleArea.setLayoutParams(lp);
	}

	void fadeInSpringboard() {
		state = 0;
		springboardContainer.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(springboardContainer, "alpha", 0f, 1f).setDuration(300).start();
	}

	/**
	 * Plays the resume animation on the page shown once the dock is laid out.
	 */
	void startTransitionDelayed(boolean animate) {
		state = 2;
		springboardContainer.setVisibility(View.INVISIBLE);
		if (workspaceController.getSettings().isShowingHome()) {
			scrollContainer.scrollTo(pageWidth, 0);
		}
		Runnable open = new OpenPageRunnable(this);
		if (dockBar.getWidth() == 0) {
			dockBar.getViewTreeObserver().addOnGlobalLayoutListener(new OneShotLayoutListener(this, open));
		} else {
			handler.post(open);
		}
	}

	/**
	 * Opens the folder on its page: its pages go into the folder pager and the screen behind is
	 * kept as the folder's backdrop.
	 */
	void openFolder(FolderItem folder, Rect bounds, Runnable callback) {
		if (isFolderOpen()) {
			return;
		}
		folderPage = findPageOf(folder);
		folderIndex = folderPage == null ? -1 : folderPage.indexOfItem(folder);
		Rect iconBounds = bounds;
		if (iconBounds == null) {
			iconBounds = new Rect();
			if (folderPage != null && folderIndex >= 0) {
				Point p = new Point();
				folderPage.getPageLayout().fillPosition(folderIndex, folderPage.getCount(), p);
				int[] location = new int[2];
				folderPage.getLocationInWindow(location);
				iconBounds.set(location[0] + p.x, location[1] + p.y, location[0] + p.x + gridSpec.cellWidth, location[1] + p.y + gridSpec.cellHeight);
			}
		}
		state = 3;
		folder.setExpanded(true);
		folderTitle.setText(folder.getTitle());
		folderContainer.setVisibility(View.VISIBLE);
		folderController.attach(folderPage, folder);
		folderPageIndicator.setPageCount(folderController.getPageCount());
		final Bitmap snapshot = takeSnapshot();
		final Rect snapshotBounds = iconBounds;
		final FolderOpenCallback opened = new FolderOpenListener(this, folderPage == null ? dockBar : folderPage, folder, callback);
		animationOpenFolder.start(folderController.getPageView(0), dockBar, folderPageIndicator, true, new Runnable() {
			@Override
			public void run() {
				opened.onSnapshot(snapshot, snapshotBounds, false);
				springboardContainer.setVisibility(View.INVISIBLE);
				if (folderEditable && workspaceController.isEditing()) {
					ViewUtils.setEnabledTree(folderTitleArea, true);
				}
			}
		});
	}

	/**
	 * Closes the open folder and saves what changed in it; immediate closes without waiting for
	 * the screen to settle.
	 */
	private void closeFolder(boolean immediate, Runnable callback) {
		if (!isFolderOpen()) {
			if (callback != null) {
				callback.run();
			}
			return;
		}
		FolderItem folder = folderController.getModel();
		workspaceController.hideKeyboard(folderTitle);
		if (folderTitle.hasFocus()) {
			folderTitle.clearFocus();
		}
		workspaceController.renameItem(folder, folderTitle.getText().toString());
		state = 4;
		PagedIconView page = folderPage == null ? dockBar : folderPage;
		int index = page.indexOfItem(folder);
		Rect bounds = new Rect();
		FolderOpenCallback closed = new FolderCloseListener(this, folder, !immediate, page, index, callback);
		closed.onSnapshot(immediate ? null : takeSnapshot(), bounds, false);
		folderController.detach();
		while (folderScrollView.getContentCount() > 0) {
			folderScrollView.removeContentAt(0);
		}
		folderTitleArea.setVisibility(View.GONE);
		folder.refresh();
		page.invalidate();
		int pageIndex = page == dockBar ? 0 : indexOfPage(page);
		if (pageIndex >= 0 && !workspaceController.isEditing()) {
			workspaceController.getLoadQueue().queuePage(page, pageIndex);
		}
	}

	private PagedIconView findPageOf(LauncherItem item) {
		if (dockBar.indexOfItem(item) >= 0) {
			return dockBar;
		}
		for (int i = 1; i <= countPages(); i++) {
			PagedIconView page = getPage(i);
			if (page.indexOfItem(item) >= 0) {
				return page;
			}
		}
		return null;
	}

	private Bitmap takeSnapshot() {
		if (frame.getWidth() == 0 || frame.getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = BitmapUtils.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The screen behind the folder, dimmed by the folder container.
	 */
	void showPreview(BitmapRegion preview) {
		Drawable backdrop = new BitmapDrawable(getResources(), preview.bitmap);
		backdrop.setAlpha(160);
		folderContainer.setBackgroundDrawable(backdrop);
	}

	void updateBadgeCount(LauncherItem item) {
		if (item != null) {
			item.setCacheValid(false);
			dockBar.invalidate();
			PagedIconView page = getPage(getCurrentPageNumber());
			if (page != null) {
				page.invalidate();
			}
		}
	}

	/**
	 * Gives every item of the app type the count, e.g. missed calls on the phone type 1.
	 */
	void updateBadge(int type, int count) {
		workspaceController.visitItems(true, new TypeBadgeFilter(this, type, count));
	}

	/**
	 * The missed calls not yet seen, -1 when the call log cannot be read.
	 */
	int getMissedCallCount() {
		return count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = 1",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE) });
	}

	/**
	 * The unread messages go on the messages type 2.
	 */
	void refreshUnreadCount() {
		int unread = count(UNREAD_MESSAGES, "read = 0", null);
		if (unread >= 0) {
			updateBadge(2, unread);
		}
	}

	private int count(Uri uri, String selection, String[] args) {
		try {
			Cursor c = getContentResolver().query(uri, null, selection, args, null);
			if (c == null) {
				return -1;
			}
			try {
				return c.getCount();
			} finally {
				c.close();
			}
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/**
	 * The types of WorkspaceController.buildDefaultApps to choose from.
	 */
	void showAppTypeDialog(LauncherItem item) {
		AppListAdapter adapter = new AppListAdapter(this, workspaceController.getTypefaceProvider(), workspaceController.buildDefaultApps());
		AlertDialog.Builder builder = DialogBuilders.create(getDialogContext(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(R.string.set_app_type);
		builder.setAdapter(adapter, new AppTypeDialogListener(this, adapter, item));
		builder.show();
	}

	// LauncherApi

	@Override
	public String getFolderTitle() {
		return folderTitle.getText().toString();
	}

	@Override
	public Model getLauncherModel() {
		return launcherModel;
	}

	@Override
	public int getPageWidth() {
		return pageWidth;
	}

	/**
	 * The number of pages, which is also the index of the last one (the dock is page 0).
	 */
	@Override
	public int countPages() {
		return scrollContainer.getContentCount();
	}

	/**
	 * The title style changed: 0 white titles, 1 black.
	 */
	@Override
	public void setTitleStyle(int style) {
		folderTitleArea.setBackgroundResource(workspaceController.getFolderTitleRes());
		folderTitle.setTextColor(style == 1 ? Color.BLACK : Color.WHITE);
		dockBar.invalidate();
	}

	/**
	 * How far the pages are scrolled.
	 */
	@Override
	public int getPagesScrollX() {
		return scrollContainer.getScrollX();
	}

	@Override
	public boolean isEditing() {
		return workspaceController.isEditing();
	}

	@Override
	public void hideKeyboard() {
		workspaceController.hideKeyboard(folderTitle);
	}

	@Override
	public MovingIconController getMovingIconController() {
		return dragController;
	}

	@Override
	public void removePage(int i) {
		scrollContainer.removeContentAt(i - 1);
		pageIndicator.setPageCount(countPages());
	}

	/**
	 * Page i counts from 1; null for the dock's 0 and beyond the last page.
	 */
	@Override
	public PagedIconView getPage(int i) {
		if (i < 1 || i > countPages()) {
			return null;
		}
		return (PagedIconView) scrollContainer.getContentAt(i - 1);
	}

	@Override
	public int indexOfPage(PagedIconView page) {
		for (int i = 1; i <= countPages(); i++) {
			if (getPage(i) == page) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void scrollToPreviousPage(float velocity, int mode, Runnable onDone) {
		scrollContainer.scrollToPrevious(velocity, mode, onDone);
	}

	@Override
	public void scrollToNextPage(float velocity, int mode, Runnable onDone) {
		scrollContainer.scrollToNext(velocity, mode, onDone);
	}

	@Override
	public void setSpringboardBackground(Drawable drawable) {
		springboardContainer.setBackgroundDrawable(drawable);
	}

	/**
	 * A folder made or hovered during a drag opens, so the icon can be dropped into it.
	 */
	@Override
	public void openFolderForDrop(FolderItem folder, DragSource source, Runnable callback) {
		openFolder(folder, null, callback);
	}

	@Override
	public void setFolderTitle(String title) {
		folderTitle.setText(title);
	}

	/**
	 * The pages changed: the dots follow, and with save the changed pages are stored.
	 */
	@Override
	public void onPagesChanged(boolean save) {
		pageIndicator.setPageCount(countPages());
		pageIndicator.setCurrentPage(getCurrentPageNumber() - 1);
		if (save) {
			savePages();
		}
	}

	/**
	 * Closes the open folder; immediate skips the closing snapshot.
	 */
	@Override
	public void closeOpenFolder(boolean immediate, Runnable callback) {
		closeFolder(immediate, callback);
	}

	/**
	 * Adds an empty page after the last one and returns it.
	 */
	@Override
	public PagedIconView addPage() {
		PagedIconView page = new PagedIconView(this);
		onSpringboardReady(page);
		page.setIcons(new LauncherItem[0]);
		scrollContainer.addContent(page);
		if (workspaceController.isEditing()) {
			page.startAnimating();
		}
		pageIndicator.setPageCount(countPages());
		return page;
	}

	/**
	 * The number of the page shown, from 1.
	 */
	@Override
	public int getCurrentPageNumber() {
		return scrollContainer.getCurrentContentIndex() + 1;
	}

	@Override
	public void refreshViews() {
		pageIndicator.setPageCount(countPages());
		pageIndicator.setCurrentPage(getCurrentPageNumber() - 1);
		for (int i = 1; i <= countPages(); i++) {
			PagedIconView page = getPage(i);
			if (scrollContainer.isPageVisible(i - 1)) {
				page.setVisibility(View.VISIBLE);
				page.onRedraw();
			}
			page.invalidate();
		}
		dockBar.invalidate();
	}

	@Override
	public boolean isPageEmpty(int index) {
		PagedIconView page = getPage(index);
		return page == null || page.getCount() == 0;
	}

	@Override
	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	/**
	 * Whether the open folder is in edit mode, where its title can be edited; a folder being
	 * opened gets an editable title once it is open.
	 */
	@Override
	public void setFolderEditable(boolean editable) {
		folderEditable = editable;
		if (state == 5 || !editable) {
			ViewUtils.setEnabledTree(folderTitleArea, editable);
		}
	}

	/**
	 * While the status bar app is bound it draws the bar, so the launcher goes full screen.
	 */
	@Override
	public void setFullscreen(boolean fullscreen) {
		if (fullscreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public PageController getFolderController() {
		return folderController;
	}

	@Override
	public Activity getHostActivity() {
		return this;
	}

	@Override
	public void updateFolderIndicator() {
		folderPageIndicator.setPageCount(folderController.getPageCount());
		folderPageIndicator.setCurrentPage(folderController.getCurrentPageIndex());
	}

	/**
	 * Where the dock begins; below it a dragged icon goes to the dock.
	 */
	@Override
	public int getDockTop() {
		return dockBar.getTop();
	}

	/**
	 * The height of the status bar the launcher leaves room for.
	 */
	@Override
	public int getStatusBarHeight() {
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id == 0 ? gridSpec.dpToPx(20) : getResources().getDimensionPixelSize(id);
	}

	@Override
	public boolean isFolderOpen() {
		return folderController.isAttached();
	}

	/**
	 * Whether the springboard is up, so items can be launched and dropped on its pages.
	 */
	@Override
	public boolean isSpringboardShown() {
		return !stopped && state != 6;
	}

	@Override
	public int getState() {
		return state;
	}

	/**
	 * The page the pager rests on, or null while it moves.
	 */
	@Override
	public PagedIconView getRestingPage() {
		View page = scrollContainer.getScrollingTarget();
		return page instanceof PagedIconView ? (PagedIconView) page : null;
	}

	@Override
	public ItemActionMenu getItemActionMenu() {
		return itemActionMenu;
	}

	@Override
	public void closeFolderImmediately() {
		if (isFolderOpen()) {
			closeFolder(true, null);
		}
	}

	@Override
	public DockBar getDockBar() {
		return dockBar;
	}

	/**
	 * Hands out the screen previews other apps ask for.
	 */
	@Override
	public PreviewProvider getPreviewProvider() {
		return previewScheduler;
	}
}
