/*
 * Draws a resume animation over the launcher. The page's icons zoom down toward a pivot at the
 * grid centre in waves ordered by distance from that centre, and they fade in during the first
 * fifth of their progress. Meanwhile, bitmap snapshots of the page indicator and dock bar slide up
 * from the bottom. bind must come first to supply the controller, icon painter and page layout.
 * start then snapshots the bars, sorts the icons into distance ranks and sets each rank's delay,
 * duration and scale, and onDraw advances and redraws until totalDuration passes, then hands off
 * the end action. Layouts other than 4x4, 4x5 and 5x4 skip the animation and run the end action at
 * once.
 */
package com.talnevel.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Process;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PagedIconView;
import com.talnevel.launcher.paging.PageLayout;

public class AnimationOnResume extends View {
	
	public AnimationOnResume(Context context) {
		super(context);
		initialize();
	}
	
	public AnimationOnResume(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public AnimationOnResume(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize() {
		paint = new Paint();
		// One slot per distance rank: the largest distance gridDistance returns is 4 (for example,
		// a corner of a 4x5 grid), so five slots cover ranks 0 to 4.
		iconAnimators = new GridSlot[5];
		for(int i = 0; i<=4; ++i)
			iconAnimators[i] = new GridSlot();
	}
	
	public void bind(WorkspaceController controller, IconPainter renderer, PageLayout cellLayout) {
		iconRenderer = renderer;
		this.pageLayout = cellLayout;
		deviceProfile = controller.getLayoutConfig();
		iconFactory = controller.getIconFactory();
		int count = cellLayout.getColumnCount();
		// The scale pivot is placed at the centre of the icon grid
		if(count==4) {
			// Cells 5 and 6 are row 1, columns 1 and 2: pivotX averages cell 5's position plus one
			// cell width with cell 6's position, and pivotY is cell 5's position plus one cell
			// height.
			cellLayout.fillPosition(5, 0, cellPoint);
			int x = cellPoint.x+deviceProfile.cellWidth;
			int y = cellPoint.y+deviceProfile.cellHeight;
			cellLayout.fillPosition(6, 0, cellPoint);
			pivotX = (x+cellPoint.x)/2;
			pivotY = y;
		} else if(count==5) {
			// Cell 7 is row 1, column 2, the middle column; the pivot is half a cell width past
			// its position.
			cellLayout.fillPosition(7, 0, cellPoint);
			pivotX = cellPoint.x+deviceProfile.cellWidth/2;
			pivotY = cellPoint.y;
		}
	}
	
	protected void onDraw(Canvas canvas) {
		if(state==STATE_NONE)
			return;
		// start sets startTime to -1, so the first frame drawn fixes the animation clock.
		if(startTime<0L)
			startTime = AnimationUtils.currentAnimationTimeMillis();
		long time = AnimationUtils.currentAnimationTimeMillis()-startTime;
		for(int i = 0; i<=maxRank; ++i) {
			GridSlot animator = iconAnimators[i];
			if(animator.status==STATUS_NONE&&time>=animator.startDelay)
				animator.status = STATUS_STARTED;
			if(animator.status==STATUS_STARTED) {
				// The rank's own elapsed time is clamped to its duration; for example, 100 ms into
				// a 400 ms rank gives 0.25 before deceleration.
				float progress = (float)Math.min(time-animator.startDelay, animator.duration)/animator.duration;
				animator.progress = interpolator.getInterpolation(progress);
			}
		}
		drawIcons(canvas);
		// After 300 ms the page indicator and dock bar slide in from the bottom
		if(time>=300L) {
			// With maxRank 4, totalDuration is 1110, so the bars slide for 810 ms; at f = 1 their
			// top sits slideHeight above the view's bottom.
			long slideDuration = totalDuration-300L;
			float f = (float)Math.min(time-300L, slideDuration)/slideDuration;
			f = interpolator.getInterpolation(f);
			int px = getHeight()-(int)(f*slideHeight);
			canvas.drawBitmap(topBitmap, 0.0F, px, null);
			canvas.drawBitmap(bottomBitmap, 0.0F, px+topBitmap.getHeight(), null);
		}
		for(int i = 0; i<=maxRank; ++i) {
			GridSlot animator = iconAnimators[i];
			if(animator.status==STATUS_STARTED&&time>=animator.startDelay+animator.duration)
				animator.status = STATUS_FINISHED;
		}
		// finish(false) posts the end action instead of running it inside onDraw; state then stays
		// STATE_FINISHED, so isRunning reports true until reset.
		if(time>=totalDuration)
			finish(false);
		else if(state==STATE_STARTED)
			invalidate();
	}
	
	/**
	 * Passing true runs the end action now and false posts it to the view's queue; clearing it
	 * afterwards means it runs at most once.
	 */
	private void finish(boolean finished) {
		state = STATE_FINISHED;
		if(endAction!=null) {
			if(finished)
				endAction.run();
			else
				post(endAction);
			endAction = null;
		}
	}
	
	public void stop(boolean finished) {
		finish(finished);
	}
	
	private void drawIcons(Canvas canvas) {
		// A null paint draws the icons fully opaque.
		Paint paint = skipAlpha?null:this.paint;
		int savedCount = -1;
		int lastRank = -1;
		GridSlot animator = null;
		// Empty cells leave the last slots null, so the loop ends at the first null.
		for(int i = 0; i<icons.length&&icons[i]!=null; ++i) {
			int rank = iconRanks[i];
			// Icons are sorted by rank, so one scaled canvas state is saved per rank group and
			// restored when the rank changes.
			if(rank!=lastRank) {
				if(savedCount>=0) {
					canvas.restoreToCount(savedCount);
					savedCount = -1;
				}
				animator = iconAnimators[rank];
				lastRank = rank;
				if(animator.status==STATUS_STARTED) {
					// Scale goes from startScale at progress 0 down to 1 at progress 1: rank 0 starts
					// at 7x and rank 4 at 3x.
					float scale = 1.0F+(animator.startScale-1.0F)*(1.0F-animator.progress);
					// Flag 1 saves only the matrix, which is all the scale changes.
					savedCount = canvas.save(1);
					canvas.scale(scale, scale, pivotX, pivotY);
				}
			}
			LauncherItem it = icons[i];
			it.loadIcon(iconFactory);
			pageLayout.fillPosition(iconIndices[i], 0, cellPoint);
			// A rank still in STATUS_NONE draws nothing, so its icons stay hidden until their
			// delay passes.
			switch(animator.status) {
			case STATUS_STARTED:
				if(!skipAlpha) {
					// Alpha ramps over the first 20% of progress; for example, progress 0.1 gives
					// 255 × 0.5, which is 127.
					float fade = animator.progress>=0.2F?1.0F:animator.progress/0.2F;
					if(fade==1.0F)
						paint.setAlpha(255);
					else
						paint.setAlpha((int)(255F*fade));
				}
				iconRenderer.drawItemAt(it, canvas, cellPoint, paint, true);
				break;
			case STATUS_FINISHED:
				iconRenderer.drawItemAt(it, canvas, cellPoint, null, true);
				break;
			}
		}
		
		if(savedCount>=0)
			canvas.restoreToCount(savedCount);
	}
	
	// Manhattan distance of a cell from the centre of the grid; cells closer to the centre animate first
	private int gridDistance(int position) {
		int rows = pageLayout.getRowCount();
		int columns = pageLayout.getColumnCount();
		int row = position/columns;
		int col = position%columns;
		// Four-column grids have two centre cells, columns 1 and 2 of row 1; for example, position
		// 13 on 4x4 is row 3, column 1, so its distance is 0 + 2 = 2.
		if(columns==4&&(rows==4||rows==5))
			if(col<2)
				return Math.abs(1-col)+Math.abs(1-row);
			else
				return Math.abs(2-col)+Math.abs(1-row);
		else if(columns==5&&rows==4)
			return Math.abs(2-col)+Math.abs(1-row);
		else
			return 0;
	}
	
	public void start(PagedIconView page, DockBar dockBar, PageIndicator indicator, boolean skipAlpha, Runnable endAction) {
		// A null pageLayout means bind was not called; that case is treated like an unsupported
		// grid.
		if(pageLayout==null||!(pageLayout.getColumnCount()==4&&pageLayout.getRowCount()==4||pageLayout.getColumnCount()==4&&pageLayout.getRowCount()==5||pageLayout.getColumnCount()==5&&pageLayout.getRowCount()==4)) {
			if(endAction!=null)
				endAction.run();
			setVisibility(View.GONE);
		} else {
			this.skipAlpha = skipAlpha;
			this.endAction = endAction;
			// The bars are drawn once into bitmaps, so each frame only blits them.
			bottomBitmap = BitmapUtils.createBitmap(dockBar.getWidth(), dockBar.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bottomBitmap);
			dockBar.draw(canvas);
			topBitmap = BitmapUtils.createBitmap(indicator.getWidth(), indicator.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
			canvas.setBitmap(topBitmap);
			indicator.draw(canvas);
			slideHeight = dockBar.getHeight()+indicator.getHeight();
			state = STATE_STARTED;
			interpolator = new DecelerateInterpolator(4F);
			setVisibility(View.VISIBLE);
			invalidate();
			// reset() returns the thread to the default priority.
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
			maxRank = 0;
			// Arrays are sized to the page's slot count; empty slots are skipped, which leaves
			// trailing nulls.
			icons = new LauncherItem[page.getCount()];
			iconRanks = new int[icons.length];
			iconIndices = new int[icons.length];
			// Insert the icons sorted by their distance from the grid centre
			int count = 0;
			for(int i = 0; i<icons.length; ++i) {
				LauncherItem it = page.getItem(i);
				if(it==null)
					continue;
				it.loadIcon(iconFactory);
				int distance = gridDistance(i);
				int k;
				// The insertion point is the first entry with a strictly larger distance, so equal
				// distances keep their grid order.
				for(k = 0; k<count; ++k)
					if(distance<iconRanks[k])
						break;
				
				int j = count++;
				for(; j>k; --j) {
					icons[j] = icons[j-1];
					iconRanks[j] = iconRanks[j-1];
					iconIndices[j] = iconIndices[j-1];
				}
				
				icons[k] = it;
				iconRanks[k] = distance;
				iconIndices[k] = i;
				maxRank = Math.max(maxRank, distance);
			}
			
			// Start delays and initial scales per distance rank
			long time = 0L;
			for(int i = 0; i<=maxRank; ++i) {
				iconAnimators[i].startDelay = time;
				iconAnimators[i].status = STATUS_NONE;
				iconAnimators[i].startScale = START_SCALE-1.0F*i;
				// The increment shrinks by 30 ms per rank and stops at zero, so ranks 0 to 4 start
				// at 0, 60, 90, 90 and 90 ms.
				time += Math.max(0L, 60L-i*30L);
			}

			// Durations per distance rank
			time = 400L;
			long step = 400L;
			for(int i = 0; i<=maxRank; ++i) {
				iconAnimators[i].duration = time;
				time += step;
				step = Math.max(0L, step-80L);
			}

			// The animation ends 500 ms before the last rank's nominal end; with maxRank 4 that is
			// 90 + 1520 − 500 = 1110 ms.
			totalDuration = (iconAnimators[maxRank].startDelay+iconAnimators[maxRank].duration)-500L;
			startTime = -1L;
		}
	}
	
	public void reset() {
		// Undoes the urgent-display priority that start set on this thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
		state = STATE_NONE;
		icons = null;
		iconRanks = null;
		topBitmap = bottomBitmap = null;
		endAction = null;
		bottomBitmap = topBitmap = null;
		setVisibility(View.GONE);
	}
	
	/**
	 * This stays true after the animation finishes, until reset is called.
	 */
	public boolean isRunning() {
		return state!=STATE_NONE;
	}

	private static final float START_SCALE = 7F;
	private static final int   STATUS_NONE = 0;
	private static final int   STATUS_STARTED = 1;
	private static final int   STATUS_FINISHED = 2;
	private static final int   STATE_NONE = 0;
	private static final int   STATE_STARTED = 1;
	private static final int   STATE_FINISHED = 2;
	private Bitmap bottomBitmap;
	private Bitmap topBitmap;
	private Interpolator interpolator;
	private LauncherItem icons[];
	private int iconRanks[];
	private int iconIndices[];
	private GridSlot iconAnimators[];
	private int state;
	private int maxRank;
	private int slideHeight;
	private long startTime;
	private long totalDuration;
	private Runnable endAction;
	private IconFactory iconFactory;
	private IconPainter iconRenderer;
	private GridSpec deviceProfile;
	private PageLayout pageLayout;
	private Paint paint;
	private Point cellPoint = new Point();
	private boolean skipAlpha;
	private int pivotX;
	private int pivotY;

}
