package cn.norvavio.moffice.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.ScaleControl;

import java.util.LinkedList;
import java.util.ListIterator;

import unnamed.PdfPage;

/**
 * A view that shows the pages of a PDF document in a vertical continuous
 * scroll, holding only a few neighbouring pages at a time.
 */
public class ScrollReadingView extends View implements ActivityController.Listener, ScaleControl.Scalable,
	TileRenderer.RenderListener, PageLoader.PageLoadListener
{
	/**
	 * A page held by this view: the PDF page, its number, its offsets in
	 * view coordinates, its rendered bitmap and its on-screen bounds.
	 */
	static final class PageSlot
	{	
		// Page to display
		public PdfPage page;
		// Page number
		public int pageNumber;
		// A bitmap rendered for this page
		public Bitmap bitmap;
		// Top offset
		public float offsetY;
		// Left offset
		public float offsetX;
		// Page fit scale
		public float fitScale;
		// Higher resolution tile rendered for a part of the page
		public RenderOverlay overlay;
		// Bounds of the page in view coordinates
		public RectF bounds = new RectF();

		@Override
		public final String toString()
		{
			return new StringBuilder().append("pagenum:").append(pageNumber).append(" offset:").append(offsetY).toString(); 
		}
	}

	/**
	 * A bitmap rendered for a part of a page at a given scale.
	 */
	static final class RenderOverlay
	{
		/** The bitmap to display. */
		public Bitmap bitmap;
		/** The page number */
		public int pageNumber;
		/** The bounds of the rendered part in page coordinates. */
		public RectF bounds;
		/** The scale at which the bitmap was rendered */
		public float scale;

		@Override
		public final String toString()
		{
			return new StringBuilder().append("pagenum:").append(pageNumber).append(" scale:").append(scale).toString(); 
		}
	}

	/** Flag whether the view is touched. */
	private boolean touching;
	/** Flag whether the size of the view has been obtained. */
	private boolean sizeReady;
	/** Flag whether a rendering job has been submitted to
	 *  <code>TileRenderer</code>.
	 */
	private boolean renderPending;
	/** Flag whether view has been restored to an existing page */
	private boolean fromRestore;
	/** Flag whether we have notified the hosting reader that the
	 *  first page bitmap has been rendered. */
	private boolean readyNotified;
	/** The minimum scale for the view to zoom out. */
	private float minScale = 0f;
	/** The maximum scale for the view to zoom in. */
	private float maxScale = 1.0f;
	/** Width of screen */
	private int screenWidth;
	/** Current displaying page number */
	private int currentPage;
	/** Number of pages */
	private int pageCount;
	/** Width of PDF page used to determine document width.
	 *  The width is determined by the page which has the largest width. */
	private float pageWidth;
	/** Height of PDF page used to determine document height.
	 *  The height is determined by the page which has the largest height. */
	private float pageHeight;
	/** Base horizontal offset used for the first page. */
	private float baseX;
	/** Base vertical offset used for the first page. */
	private float baseY;
	/** Last horizontal position while scrolling through <code>Scroller</code>. */
	private int lastScrollX;
	/** Last vertical position while scrolling through <code>Scroller</code>. */
	private int lastScrollY;
	
	/** Linked list of existing page instances.
	 * 
	 *  When more than three pages are held, pages out of view are
	 *  discarded and their bitmaps recycled.
	 */
	private LinkedList<PageSlot> pages = new LinkedList<PageSlot>();
	
	/**
	 * The first touch point used to determine drag and scaling.
	 */
	private PointF touchPoint1 = new PointF();
	/**
	 * The second touch point used to determine drag and scaling.
	 */
	private PointF touchPoint2 = new PointF();
	
	/**
	 * The 9-element Matrix 9 floats that determines the translation,
	 * scaling and rotation of the page. This contains a data structure of:
	 * <br/> 
	 * <br/><code>float[0] === MSCALE_X,</code> <br/>
	 * <code>float[1] === MSKEW_X,</code> <br/>
	 * <code>float[2] === MTRANS_X,</code> <br/>
	 * <code>float[3] === MSKEW_Y,</code> <br/>
	 * <code>float[4] === MSCALE_Y,</code> <br/>
	 * <code>float[5] === MTRANS_Y,</code> <br/>
	 * <code>float[6] === MPERSP_0,</code> <br/>
	 * <code>float[7] === MPERSP_1,</code> <br/>
	 * <code>float[8] === MPERSP_2</code>
	 */
	private float[] matrixValues = new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
	/** Internal matrix used for calculation. */
	private Matrix matrix = new Matrix();
	/** Internal color paint for drawing. */
	private Paint paint = new Paint();
	/** Intermediate rect for reusal. */
	private RectF bounds = new RectF();
	
	/** Loader of PDF pages. */
	private PageLoader pageLoader;
	/** Renderer that renders page bitmaps. */
	private TileRenderer tileRenderer;
	/** Hosting reader. */
	private PDFReader reader;
	/** Scroller object for handling scrolling animations. */
	private Scroller scroller;
	/** Internal listener used for notifying external classes about scale change. */
	private ScaleControl.OnScaleChangeListener scaleChangeListener;
	/** Listens for gesture events. */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener()
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e)
		{
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e)
		{
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// Reset the last scroll position
			lastScrollX = 0;
			lastScrollY = 0;
			
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			
			if (Math.abs(dx) < 0.001f)
			{
				// Do not allow scrolling in X axis if dx is too small
				velocityX = 0;
			}
			else
			{
				// A |dy/dx| below 0.4 is treated as horizontal and one above 2.475 as vertical.
				// Between those values both axes keep their velocity.
				float gradient = Math.abs(dy / dx);
				if (gradient < 0.4d)
				{
					// Do not allow scrolling in Y axis if gradient too small
					velocityY = 0;
				}
				else if (gradient > 2.475d)
				{
					// Do not allow scrolling in X axis if gradient too high
					velocityX = 0;
				}
			}
			
			// Use Scroller to properly handle scrolling animation
			scroller.fling(0, 0, (int) velocityX, (int) velocityY,
				-0xffffff, 0xffffff, -0xffffff, 0xffffff);
			invalidate();
			return true;
		}
	};
	/** Listens for gesture events. */
	private GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener()
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			boolean consumed = false;
			if (reader.canHandleTap())
			{
				reader.onSingleTap();
				consumed = true;
			}
			return consumed;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			if (reader.canHandleTap())
			{
				reader.onDoubleTap();
			}
			else
			{
				cancelLongPress();
			}
			return true;
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e)
		{
			return false;
		}
	};
	/** Gesture detector for handling touch events. */
	private GestureDetector gestureDetector;

	/* (non-Javadoc)
	 * Constructor.
	 */
	public ScrollReadingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		
		// The hosting context must be a PDFReader; any other context fails this cast.
		reader = (PDFReader) context;
		
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setOnDoubleTapListener(doubleTapListener);
		
		scroller = new Scroller(context);
		
		reader.registerListener(this);
	}

	/* (non-Javadoc)
	 * Sets the service for use by this view.
	 * Service dependencies include an instance of page loader and an instance of tile renderer.
	 */
	public void setService(PageLoader loader, TileRenderer renderer)
	{
		pageLoader = loader;
		tileRenderer = renderer;
		
		pageLoader.setListener(this);
		tileRenderer.setListener(this);
		
		// setService must be called before pages are opened, since loads, rendering and pageCount
		// come from these services.
		pageCount = loader.getPageCount();
	}
	
	/** Realigns the visible page horizontally. */
	private void alignPageHorizontally()
	{
		ListIterator<PageSlot> it = pages.listIterator();
		while (it.hasNext())
		{
			PageSlot slot = it.next();
			RectF bounds = slot.bounds;
			if (isVisible(bounds))
			{
				if (Math.abs(bounds.left) > 0.001f || Math.abs(bounds.right - getWidth()) > 0.001f)
				{
					// Preserve the touch points
					float firstX = touchPoint1.x;
					float firstY = touchPoint1.y;
					float secondX = touchPoint2.x;
					float secondY = touchPoint2.y;
					
					// Setting the previous touch points to the page edges and zooming to (0,
					// getWidth()) makes zoomToRect scale by getWidth / page width about the page
					// centre. For example, a page from 100 to 400 in a 600 px view is zoomed by 2
					// about x = 250.
					touchPoint1.set(bounds.left, 0);
					touchPoint2.set(bounds.right, 0);
					zoomToRect(0, 0, getWidth(), 0);
					
					// The touch points are restored because onTouchEvent measures the next drag or
					// pinch from them.
					touchPoint1.set(firstX, firstY);
					touchPoint2.set(secondX, secondY);
					
					recenterContent();
					
					if (scaleChangeListener != null)
					{
						//Notify the change
						scaleChangeListener.onScaleChanged(true);
					}
				}
				break;
			}
		}
	}
	
	/** Trims away page instances that are not visible and submits a page loading job
	 * for a neighbouring page.
	 */
	private void trimAndLoadPages()
	{
		// Size check
		if (pages.size() <= 0)
		{
			return;
		}
		
		// Remove if first or last slots are out of view
		while (pages.size() > 3 && !(pages.get(1).bounds.bottom > 0))
		{
			PageSlot slot = pages.getFirst();
			recycleBitmaps(slot);
			pages.removeFirst();
		}
		while (pages.size() > 3 && !(pages.get(pages.size() - 2).bounds.top < getHeight()))
		{
			PageSlot slot = pages.getLast();
			recycleBitmaps(slot);
			pages.removeLast();
		}
		
		// Load the next or previous page if its edge is in view
		PageSlot firstSlot = pages.getFirst();
		PageSlot lastSlot = pages.getLast();
		RectF firstPageBounds = firstSlot.bounds;
		// At most one load is requested per call, and the next page takes precedence over the
		// previous one. Page numbers run from 1 to pageCount.
		if (lastSlot.bounds.top < getHeight() && lastSlot.pageNumber < pageCount)
		{
			pageLoader.requestPage(lastSlot.pageNumber + 1);
		}
		else if (firstPageBounds.bottom > 0 && firstSlot.pageNumber > 1)
		{
			pageLoader.requestPage(firstSlot.pageNumber - 1);
		}
	}
	
	/**
	 * Re-aligns contents of document view to the center.
	 */
	private void recenterContent()
	{
		updateContentBounds();
		
		float dx = 0;
		float dy = 0;
		
		if (!bounds.contains(0, 0, getWidth(), getHeight()))
		{
			if (bounds.left > 0 || bounds.right < getWidth())
			{
				if (bounds.width() <= getWidth())
				{
					// Content narrower than the view is centred; otherwise the gap at one edge is
					// closed. For example, content from 100 to 400 in a 600 px view moves by 50 to
					// span 150 to 450.
					dx = -bounds.left + (getWidth() - bounds.width()) / 2f;
				}
				else if (bounds.left > 0)
				{
					dx = -bounds.left;
				}
				else
				{
					dx = getWidth() - bounds.right;
				}
			}
			if (bounds.top > 0 || bounds.bottom < getHeight())
			{
				if (bounds.height() <= getHeight())
				{
					dy = -bounds.top + (getHeight() - bounds.height()) / 2f;
				}
				else if (bounds.top > 0)
				{
					dy = -bounds.top;
				}
				else
				{
					dy = getHeight() - bounds.bottom;
				}
			}
			translateContent(dx, dy);
		}
	}
	
	/** Checks whether a page instance is visible. */
	private final boolean isVisible(RectF bounds)
	{
		return bounds.bottom > 0 && bounds.top < getHeight();
	}
	
	/** Updates the content bounds: horizontal extent of the visible pages,
	 * vertical extent of all held pages. */
	private void updateContentBounds()
	{
		boolean foundHorizontal = false;
		boolean foundVertical = false;
		float firstLeft = 0;
		float firstRight = 0;
		float firstTop = 0;
		float lastBottom = 0;
		ListIterator<PageSlot> it = pages.listIterator();
		while (it.hasNext())
		{
			PageSlot slot = it.next();
			RectF bounds = slot.bounds;
			if (isVisible(bounds))
			{
				if (foundHorizontal)
				{
					if (bounds.left < firstLeft)
					{
						firstLeft = bounds.left;
					}
					if (bounds.right > firstRight)
					{
						firstRight = bounds.right;
					}
				}
				else
				{
					firstLeft = bounds.left;
					firstRight = bounds.right;
					foundHorizontal = true;
				}
			}
			
			// The vertical extent covers all held slots, not just visible ones, so the scroll
			// edges reach the held pages above and below.
			if (foundVertical)
			{
				if (bounds.top < firstTop)
				{
					firstTop = bounds.top;
				}
				if (bounds.bottom > lastBottom)
				{
					lastBottom = bounds.bottom;
				}
			}
			else
			{
				firstTop = bounds.top;
				lastBottom = bounds.bottom;
				foundVertical = true;
			}
		}
		// If no slot is visible, left and right stay 0.
		bounds.set(firstLeft, firstTop, firstRight, lastBottom);
	}
	
	/** Requests rendering of pages that have no bitmap yet. */
	private void renderVisiblePage()
	{
		PageSlot priority = null;
		// A page without bitmap that is in view is rendered at once;
		// the first other page without bitmap is rendered as well
		ListIterator<PageSlot> it = pages.listIterator();
		while (it.hasNext())
		{
			PageSlot slot = it.next();
			if (slot.bitmap == null)
			{
				// A slot visible in the view is submitted and the scan stops. If a
				// priority slot was seen before that, it is submitted as well, so up to two
				// requests can go out.
				if (isVisible(slot.bounds))
				{
					renderPending = true;
					tileRenderer.renderPage(slot.page, slot.pageNumber, slot.fitScale);
					break;
				}
				if (priority == null)
				{
					priority = slot;
				}
			}
		}
		if (priority != null)
		{
			renderPending = true;
			tileRenderer.renderPage(priority.page, priority.pageNumber, priority.fitScale);
		}
	}
	
	/** Zooms the pages by the ratio of the new and the previous distance of two points. */
	private void zoomToRect(float firstX, float firstY, float secondX, float secondY)
	{
		float dx = secondX - firstX;
		float dy = secondY - firstY;
		float previousDx = touchPoint2.x - touchPoint1.x;
		float previousDy = touchPoint2.y - touchPoint1.y;
		// This is the ratio of the new to the previous distance between the two pointers. If the
		// previous points coincide, the divisor is zero and the ratio is not finite.
		float scale = (float) Math.sqrt((dx * dx + dy * dy) / (previousDx * previousDx + previousDy * previousDy));
		float midX = (touchPoint2.x + touchPoint1.x) / 2f;		
		float midY = (touchPoint2.y + touchPoint1.y) / 2f;
		zoomAt(scale, midX, midY, true);
	}
	
	/** Scrolls the pages by the distance from the last touch point to the given point. */
	private void scrollBy(float coordX, float coordY, boolean useEdge)
	{
		updateContentBounds();
		float dx = coordX - touchPoint1.x;
		float dy = coordY - touchPoint1.y;
		if (bounds.left + dx > 0 || bounds.right + dx < getWidth())
		{
			if (bounds.width() <= getWidth())
			{
				// Don't scroll if screen is wider than bounds
				dx = 0;
			}
			else if (bounds.left + dx > 0)
			{
				// Edge left
				dx = -bounds.left;
			}
			else
			{
				// Edge right
				dx = getWidth() - bounds.right;
			}
		}
		if (bounds.top + dy > 0 || bounds.bottom + dy < getHeight())
		{
			if (bounds.height() <= getHeight())
			{
				// Don't scroll if screen is higher than bounds
				dy = 0;
			}
			else if (bounds.top + dy > 0)
			{
				// Edge top
				if (!useEdge && pages.getFirst().pageNumber == 1)
				{
					// Scroll past top
					dy = (float) (((bounds.top > 0 ? 0 : -bounds.top) +
						(dy - (bounds.top > 0 ? 0 : -bounds.top)) * 0.6d));
				}
				else
				{
					// No scroll past top
					dy = -bounds.top;
				}
			}
			else
			{
				// Edge bottom
				if (!useEdge && pages.getLast().pageNumber == pageCount)
				{
					// Scroll past bottom
					float delta = getHeight() - bounds.bottom;
					dy = (float) (((delta > 0 ? 0 : -delta) +
						(dy - (delta > 0 ? 0 : -delta)) * 0.6d));
				}
				else
				{
					// No scroll past bottom
					dy = getHeight() - bounds.bottom;
				}
			}
		}

		if (dx != 0 || dy != 0)
		{
			awakenScrollBars();
			translateContent(dx, dy);
		}
	}
	
	/** Zooms the pages by a scale factor around specific coordinates. */
	private void zoomAt(float newScale, float zoomX, float zoomY, boolean changedByView)
	{
		// Ignore zooming before a page is held (no page size, so the limits are infinite), zooming
		// out at the minimum scale and zooming in at the maximum scale
		if (pages.isEmpty() || (newScale <= 1 && matrixValues[0] <= minScale) || (newScale >= 1 && matrixValues[0] >= maxScale))
		{
			return;
		}
		matrixValues[0] *= newScale;
		matrixValues[4] *= newScale;
		float clampedScale = matrixValues[0];
		if (matrixValues[0] < minScale)
		{
			newScale = minScale * newScale / matrixValues[0];
			clampedScale = minScale;
		}
		else if (matrixValues[0] > maxScale)
		{
			// Clamping rescales the step so it lands exactly on the limit. For example, at scale
			// 2.8 with maxScale 3 and newScale 1.2, the product 3.36 is too high, so newScale
			// becomes 3 * 1.2 / 3.36 ≈ 1.071 (that is, 3 / 2.8). Page offsets below must use this
			// corrected step.
			newScale = maxScale * newScale / matrixValues[0];
			clampedScale = maxScale;
		}
		matrixValues[0] = clampedScale;
		matrixValues[4] = clampedScale;
			
		// matrixValues[2] holds the offsetX last written by layoutPage, onDraw or renderPages.
		float dx = (zoomX - matrixValues[2]) * (1 - newScale);
		ListIterator<PageSlot> it = pages.listIterator();
		while (it.hasNext())
		{
			PageSlot slot = it.next();
			slot.offsetY = (slot.offsetY - zoomY) * newScale + zoomY;
			// Each page's left edge is scaled about zoomX too, so pages of other widths stay
			// centred on each other; translateContent adds dx back to every slot.
			slot.offsetX = (slot.offsetX - zoomX) * newScale + zoomX - dx;
		}
		translateContent(dx, 0);
			
		if (scaleChangeListener != null)
		{
			scaleChangeListener.onScaleChanged(changedByView);
		}
	}
	
	/** Checks whether the view is at the fit page scale. */
	@Override
	public final boolean isFitPage()
	{
		return Math.abs(matrixValues[0] - minScale) < 0.001f;
	}
	
	/** Checks whether the first visible page spans exactly the view width. */
	@Override
	public final boolean isFitContent()
	{
		ListIterator<PageSlot> it = pages.listIterator();
		while (it.hasNext())
		{
			RectF bounds = it.next().bounds;
			if (isVisible(bounds))
			{
				return Math.abs(bounds.left) < 0.001f && Math.abs(bounds.right - getWidth()) < 0.001f;
			}
		}
		// When no page is visible, this reports true.
		return true;
	}
	
	/** Computes length of the vertical scroll bar thumb. */
	@Override
	protected int computeVerticalScrollExtent()
	{
		int width = pageCount > 0 ? getHeight() / pageCount : getHeight();
		// The thumb length is one page's share of the height, never less than 1.
		return width > 0 ? width : 1;
	}
	
	/** Computes position of the vertical scroll bar. */
	@Override
	protected int computeVerticalScrollOffset()
	{
		if (pageCount > 0 && pages.size() > 0)
		{
			PageSlot firstSlot = pages.getFirst();
			PageSlot lastSlot = pages.getLast();
			float height = getHeight();
			// The thumb position is estimated. For example, with height 1000 and 10 pages each
			// page gets 100 px. Holding pages 4 to 6 with top -200 and bottom 1800 gives 300 + 3 *
			// 0.35 * 100 - 50 = 355, clamped to 0 to height.
			float pageHeight = height / pageCount;
			float midY = height / 2f;
			float pageMidY = midY - firstSlot.bounds.top;
			float pageHeightInView = lastSlot.bounds.bottom - firstSlot.bounds.top;
			float bubbleOffset = pageMidY / pageHeightInView;
			int loadedPages = lastSlot.pageNumber - firstSlot.pageNumber + 1;
			float loadedOffset = loadedPages * bubbleOffset * pageHeight;
			float offset = (firstSlot.pageNumber - 1) * pageHeight + loadedOffset - pageHeight / 2f;
			int offsetY = (int) offset;
			if (offsetY < 0)
			{
				offsetY = 0;
			}
			else if (offsetY > getHeight())
			{
				offsetY = getHeight();
			}
			return offsetY;
		}
		else
		{
			return 0;
		}
	}
	
	/** Gets width of horizontal scroll bar. */
	@Override
	protected int computeHorizontalScrollExtent()
	{
		computeVisibleBounds();
		
		float boundsWidth = bounds.width();
		float width = getWidth();
		// For example, a 600 px view over 1200 px of visible content gives ratio 0.5 and a 300 px
		// thumb, never less than 1.
		float ratio = width / boundsWidth;
		return (int) (width * ratio) > 0 ? (int) (width * ratio) : 1;
	}
	
	/** Computes position of horizontal scroll bar. */
	@Override
	protected int computeHorizontalScrollOffset()
	{
		computeVisibleBounds();
		
		float boundsWidth = bounds.width();
		float width = getWidth();
		float boundsX = width / 2f - bounds.left;
		float offset = boundsX / boundsWidth * width;
		float ratio = width / boundsWidth;
		// The thumb's left end is its centre minus half its length. For example, with content from
		// -300 to 900 in a 600 px view, the position is 300 - 150 = 150.
		float marker = width * ratio / 2;
		// Final scrollbar position
		int position = (int) (offset - marker);
		return position;
	}

	/** Computes scrolling of content. */
	@Override
	public void computeScroll()
	{
		// Check for scrolling
		if (!touching && scroller.computeScrollOffset())
		{
			// The fling starts at (0, 0), so the previous scroller position is put in touchPoint1
			// and scrollBy moves only by the change since the last frame.
			touchPoint1.set(lastScrollX, lastScrollY);
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			scrollBy(x, y, true);
			lastScrollX = x;
			lastScrollY = y;
			invalidate();
		}
	}
	
	/** Computes visible bounds of all pages */
	private void computeVisibleBounds()
	{
		boolean found = false;
		bounds.set(0, 0, 0, 0);
		ListIterator<PageSlot> it = pages.listIterator();
		while (it.hasNext())
		{
			PageSlot slot = it.next();
			RectF bounds = slot.bounds;
			if (isVisible(bounds))
			{
				if (found)
				{
					this.bounds.union(bounds);
				}
				else
				{
					this.bounds.set(bounds);
					found = true;
				}
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(0xffe9e9e9);
		ListIterator<PageSlot> it = pages.listIterator();
		while (it.hasNext())
		{
			PageSlot slot = it.next();
			assert slot.page != null;
			
			// matrixValues is shared scratch. Indices 0 and 4 hold the view scale, while 2 and 5
			// are overwritten here for every slot.
			matrixValues[5] = slot.offsetY;
			matrixValues[2] = slot.offsetX;
			matrix.setValues(matrixValues);
			
			if (slot.bitmap == null)
			{
				bounds.set(0, 0, slot.page.getWidth(), slot.page.getHeight());
				matrix.mapRect(bounds);
				paint.setColor(0xffffffff);
				canvas.drawRect(bounds, paint);
			}
			else
			{
				//Draw resized bitmap
				float scaleX = matrixValues[0];
				float scaleY = matrixValues[4];
				// Page bitmaps are rendered at fitScale, so they are drawn at view scale /
				// fitScale. For example, a view scale of 1.5 with fitScale 0.5 draws the bitmap at
				// 3x.
				matrixValues[0] = scaleX / slot.fitScale;
				matrixValues[4] = matrixValues[0];
				matrix.setValues(matrixValues);
				canvas.drawBitmap(slot.bitmap, matrix, paint);
				matrixValues[0] = scaleX;
				matrixValues[4] = scaleY;
				
				if (slot.overlay != null)
				{
					matrix.setValues(matrixValues);

					// Calculate overlay rect
					RenderOverlay overlay = slot.overlay;
					// Overlay bounds are in page coordinates. Mapping them through the page matrix
					// gives the on-screen position, and the bitmap is then drawn at scaleX /
					// overlay.scale, which is 1:1 when the scales match.
					bounds.set(overlay.bounds);
					matrix.mapRect(bounds);
					matrixValues[0] = scaleX / overlay.scale;
					matrixValues[4] = matrixValues[0];
					matrixValues[2] = bounds.left;
					matrixValues[5] = bounds.top;
					matrix.setValues(matrixValues);

					// Draw overlay
					canvas.drawBitmap(overlay.bitmap, matrix, paint);

					// Restore matrix
					matrixValues[0] = scaleX;
					matrixValues[4] = scaleY;
				}
			}
		}
	}
	
	/** Acquires the size of the view. */
	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight)
	{
		// A page fitted whole (fit page) is fitted again to the new size, as bars come and go,
		// about the view's top: the line at the top stays there (the pages are still laid out for
		// the old size, whose centre is not the new one's).
		boolean fitPage = isFitPage();
		updateScaleLimits();
		// Horizontal alignment runs only on the first size change.
		if (!sizeReady)
		{
			sizeReady = true;
			alignPageHorizontally();
		}
		else if (fitPage)
		{
			zoomAt(minScale / matrixValues[0], getWidth() / 2f, 0, false);
			recenterContent();
		}
		renderPages();
	}
	
	/** Updates scaling limits. */
	private void updateScaleLimits()
	{
		// Compute zoom limits: down to the whole page, up to three times that and at least to the
		// page's width (three times the whole page is narrower than the view on a page over three
		// times as long for its width as the view, as a till receipt)
		minScale = Math.min(getWidth() / pageWidth, getHeight() / pageHeight);
		maxScale = Math.max(minScale * 3f, getWidth() / pageWidth);
		if (scaleChangeListener != null)
		{
			scaleChangeListener.onScaleRangeChanged(minScale, maxScale);
		}
	}
	
	/** Event handler for processing touch events. */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The detector sees every event first, for taps and flings. Moves are still handled here.
		gestureDetector.onTouchEvent(event);
		int pointerCount = event.getPointerCount();
		if (pointerCount == 1)
		{
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_DOWN:
				touching = true;
				scroller.abortAnimation();
				reader.onTouchDown();
				break;
			case MotionEvent.ACTION_MOVE:
				scrollBy(x, y, false);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touching = false;
				recenterContent();
				invalidate();
			}
			// This is updated after every event so the next ACTION_MOVE scrolls only by the change
			// since the last event.
			touchPoint1.set(x, y);
		}
		else if (pointerCount == 2)
		{
			float mx1 = event.getX(0);
			float my1 = event.getY(0);
			float mx2 = event.getX(1);
			float my2 = event.getY(1);
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
			case MotionEvent.ACTION_MOVE:
				zoomToRect(mx1, my1, mx2, my2);
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger that stays scrolls on from its own point.
				if (event.getActionIndex() == 0)
				{
					mx1 = mx2;
					my1 = my2;
				}
				break;
			}
			// Pointer down and up events also update these points, so the first pinch move has a
			// proper baseline.
			touchPoint1.set(mx1, my1);
			touchPoint2.set(mx2, my2);
		}
		return true;
	}
	
	/** Sets a listener on changing the scale */
	public void setOnScaleChangeListener(ScaleControl.OnScaleChangeListener listener)
	{
		scaleChangeListener = listener;
	}
	
	/** Gets the total page count of the document. */
	public final int getPageCount()
	{
		return pageCount;
	}
	
	/** Sets the scale of all view pages. */
	@Override
	public void setScale(float newScale)
	{
		// Scale around center
		zoomAt(newScale / matrixValues[0], getWidth() / 2f, getHeight() / 2f, false);

		recenterContent();
	}
	
	/** Gets the current scale used by this view. */
	@Override
	public final float getScale()
	{
		return matrixValues[0];
	}
	
	/** Fits this view to horizontal size. */
	@Override
	public void setFitContent()
	{
		alignPageHorizontally();
	}
	
	/** Fits this view to page size. */
	@Override
	public void setFitPage()
	{
		setScale(minScale);
	}

	/** Requests a tile for the visible part of a page unless an overlay already covers it,
	 * and drops overlays of pages far out of view. */
	private void renderPages()
	{
		ListIterator<PageSlot> it = pages.listIterator();
		while (it.hasNext())
		{
			PageSlot slot = it.next();
			RectF pageBounds = slot.bounds;
			if (isVisible(pageBounds))
			{
				if (!renderPending)
				{
					// Visible area with padding, clipped to the page
					RectF check = new RectF(-100, -100, getWidth() + 100, getHeight() + 100);
					check.intersect(slot.bounds);

					matrixValues[5] = slot.offsetY;
					matrixValues[2] = slot.offsetX;
					float scaleX = matrixValues[0];

					// An overlay at the current scale that covers the area needs no new tile
					boolean covered = false;
					if (slot.overlay != null && Math.abs(slot.overlay.scale - scaleX) < .001f)
					{
						bounds.set(slot.overlay.bounds);
						matrix.setValues(matrixValues);
						matrix.mapRect(bounds);
						// The overlay counts as covering the padded area if each of its edges is
						// no more than 50 px inside the matching edge of the check rect.
						covered = bounds.top - check.top < 50 && bounds.left - check.left < 50 &&
							bounds.bottom - check.bottom > -50 && bounds.right - check.right > -50;
					}

					if (!covered)
					{									
						// Re-project to page plane
						bounds.left = (check.left - matrixValues[2]) / matrixValues[0];
						bounds.right = (check.right - matrixValues[2]) / matrixValues[0];
						bounds.top = (check.top - matrixValues[5]) / matrixValues[4];
						bounds.bottom = (check.bottom - matrixValues[5]) / matrixValues[4];

						// Reset matrix
						matrixValues[2] -= matrixValues[2] + matrixValues[0] * bounds.left;
						matrixValues[5] -= matrixValues[5] + matrixValues[4] * bounds.top;
						matrix.setValues(matrixValues);

						tileRenderer.renderTile(slot.page, slot.pageNumber, matrix, bounds,
							matrixValues[0], check.width(), check.height());
						renderPending = true;
					}
				}
			}
			else if (pageBounds.bottom < -100 || pageBounds.top > getHeight() + 100)
			{
				// Overlays are dropped only for pages more than 100 px outside the view.
				slot.overlay = null;
			}
		}
	}
	
	/** Computes the scale at which a page is rendered so that it is not
	 * wider than the screen.
	 */
	private float computeFitScale(PdfPage page)
	{
		float scale = 1f;
		float width = page.getWidth();
		if (width > screenWidth)
		{
			// For example, a screenWidth of 1080 and a page 2160 wide give a render scale of 0.5.
			// Pages no wider than the screen render at 1.
			scale = screenWidth / width;
		}
		return scale;
	}
	
	/** Sets the scroll location of this view. */
	public final void restorePosition(ScrollPosition position)
	{
		// Check that the page number is valid
		if (position.pageNumber > 0 && position.pageNumber <= pageCount)
		{
			matrixValues[0] = position.scale;
			matrixValues[4] = position.scale;
			resetToPage(position.pageNumber, position.offsetX, position.offsetY);
			
			// This flag means no need to force resize after page loads
			fromRestore = true;
		}
	}
	
	/** Starts reading in a mode. This view has one, mode 1: continuous vertical scrolling, which
	 *  starts at the first page. */
	public final void setReadingMode(int mode)
	{
		goToPage(1);
	}
	
	/** Shows a specific page from its start. */
	public final void goToPage(int pageNumber)
	{
		resetToPage(pageNumber, 0, 0);
		fromRestore = false;
	}
	
	/** Resets this view to a specific page with an offset. */
	private void resetToPage(int pageNumber, float offsetX, float offsetY)
	{
		baseX = offsetX;
		// These become the offsets of the first slot created in onPageLoaded.
		baseY = offsetY;
		
		// Clear everything from the screen
		pages.clear();
		
		// Set view page to target page
		currentPage = pageNumber;
		pageLoader.requestPage(currentPage);
	}
	
	/** Recycles any bitmaps for a page slot. */
	private static void recycleBitmaps(PageSlot slot)
	{
		if (slot.bitmap != null)
		{
			slot.bitmap.recycle();
			// Setting the bitmap to null makes onDraw fall back to a white rectangle.
			slot.bitmap = null;
		}
		if (slot.overlay != null)
		{
			if (slot.overlay.bitmap != null)
			{
				slot.overlay.bitmap.recycle();
				slot.overlay.bitmap = null;
			}
		}
	}
	
	/** Returns scrolling position of the view. */
	public final ScrollPosition getVisiblePosition()
	{
		ScrollPosition position = null;
		ListIterator<PageSlot> it = pages.listIterator();
		while (it.hasNext())
		{
			PageSlot slot = it.next();
			if (isVisible(slot.bounds))
			{
				float scale = matrixValues[0];
				position = new ScrollPosition(slot.pageNumber, scale, slot.offsetX, slot.offsetY);
				break;
			}
		}
		// This is null when no held page is visible.
		return position;
	}

	/**
	 * Returns a thumbnail of the first held page, or null if it has no bitmap yet.
	 */
	public final Bitmap createThumbnail(int thumbWidth, int thumbHeight)
	{
		// getFirst throws when no page is held.
		Bitmap saveSrc = pages.getFirst().bitmap;

		if (saveSrc == null)
		{
			return null;
		}

		float srcBitmapWidth, srcBitmapHeight;
		float scaleByX, scaleByY, scaleFinal;
		int scaledWidth, finalWidth, finalHeight;
		Bitmap finalBitmap;

		//Get it's width and height
		srcBitmapWidth = saveSrc.getWidth();
		srcBitmapHeight = saveSrc.getHeight();
		//Calculate scale rate for width and height
		scaleByX = (float) thumbWidth / srcBitmapWidth;
		scaleByY = (float) thumbHeight / srcBitmapHeight;
		//Use the smaller scale so the thumbnail fits
		scaleFinal = Math.min(scaleByX, scaleByY);
		scaledWidth = (int) (srcBitmapWidth * scaleFinal);
		//Recalculate bitmap size according to global scale
		finalHeight = (int) (srcBitmapHeight * scaleFinal);
		finalWidth = scaledWidth;

		try
		{
			//Create bitmap with destination size
			finalBitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_4444);

			//Create a canvas on the bitmap
			Canvas mCV = new Canvas(finalBitmap);
			//Set bitmap density
			mCV.setDensity(finalBitmap.getDensity());
			//Create a transform matrix
			Matrix mat = new Matrix();
			mat.preScale(scaleFinal, scaleFinal);
			//Do scale
			mCV.drawBitmap(saveSrc, mat, null);
		}
		catch (Exception e)
		{
			//Fall back to scaling the drawing cache
			Bitmap cache = getDrawingCache();
			if (cache == null)
			{
				return null;
			}
			finalBitmap = Bitmap.createScaledBitmap(cache, finalWidth, finalHeight, true);
		}

		return finalBitmap;
	}
	
	/** Gets called when a recent page is loaded and we need to calculate the layout. */
	@Override
	public final void onPageLoaded(PageLoader.PageTile result)
	{
		boolean init = pages.size() <= 0;
		if (init)
		{
			// Check page loaded is current page
			if (result.pageIndex != currentPage)
			{
				return;
			}
			else
			{
				// Initialize with current page
				PageSlot slot = new PageSlot();
				slot.page = result.page;
				slot.pageNumber = result.pageIndex;
				slot.offsetY = baseY;
				slot.offsetX = baseX;
				slot.fitScale = computeFitScale(result.page);
				layoutPage(slot);
				
				pageWidth = result.page.getWidth();
				pageHeight = result.page.getHeight();

				pages.addLast(slot);

				if (sizeReady)
				{
					updateScaleLimits();

					if (!fromRestore)
					{
						alignPageHorizontally();
					}
				}

				reader.onCurrentPageChanged();
				reader.onFirstPageLoaded();
			}
		}
		else
		{
			float docHeight;
			float docWidth;
			PageSlot slot;
			
			PageSlot firstSlot = pages.getFirst();
			PageSlot lastSlot = pages.getLast();
			
			// Otherwise add to the first or last of list based on page position
			slot = new PageSlot();
			slot.page = result.page;
			slot.pageNumber = result.pageIndex;
			slot.fitScale = computeFitScale(result.page);
			docHeight = result.page.getHeight();
			docWidth = result.page.getWidth();
			float scaleY = matrixValues[4];
			float scaleX = matrixValues[0];
			
			// pageWidth and pageHeight track the largest page seen, and the scale limits follow
			// them.
			if (docHeight > pageHeight)
			{
				pageHeight = docHeight;
				updateScaleLimits();
			}
			if (docWidth > pageWidth)
			{
				pageWidth = docWidth;
				updateScaleLimits();
			}
			
			if (result.pageIndex == firstSlot.pageNumber - 1)
			{
				// A previous page goes above the first slot with a gap of 5 page units, and it is
				// centred horizontally. For example, at scale 2 with widths 600 and 500, offsetX
				// grows by 100.
				slot.offsetY = firstSlot.offsetY - scaleY * (docHeight + 5f);
				slot.offsetX = firstSlot.offsetX +
					(scaleX * (firstSlot.page.getWidth() - result.page.getWidth())) / 2f;
				layoutPage(slot);
				pages.addFirst(slot);
			}
			else if (result.pageIndex == lastSlot.pageNumber + 1)
			{
				slot.offsetY = lastSlot.offsetY + scaleY * (lastSlot.page.getHeight() + 5f);
				slot.offsetX = lastSlot.offsetX +
					(scaleX * (lastSlot.page.getWidth() - result.page.getWidth())) / 2f;
				layoutPage(slot);
				pages.addLast(slot);
			}
			else if (result.pageIndex <= lastSlot.pageNumber && result.pageIndex >= firstSlot.pageNumber)
			{
				ListIterator<PageSlot> it = pages.listIterator();
				while (it.hasNext())
				{
					slot = it.next();
					if (slot.pageNumber == result.pageIndex)
					{
						slot.page = result.page;
						break;
					}
				}
			}
		}
		
		if (!fromRestore)
		{
			recenterContent();
		}
		trimAndLoadPages();
		renderVisiblePage();
	}
	
	/** Layout for a page instance. */
	private void layoutPage(PageSlot slot)
	{
		assert slot.page != null;
		// This gives the page rectangle in view coordinates. For example, a 600x800 page at scale
		// 1.5 with offset (20, -100) maps to (20, -100, 920, 1100).
		slot.bounds.set(0, 0, slot.page.getWidth(), slot.page.getHeight());
		assert slot.bounds != null;
		matrixValues[5] = slot.offsetY;
		matrixValues[2] = slot.offsetX;
		matrix.setValues(matrixValues);
		matrix.mapRect(slot.bounds);
	}

	/** Moves the content of the view by specific displacement values. */
	private void translateContent(float dx, float dy)
	{
		if (dx != 0 || dy != 0)
		{
			ListIterator<PageSlot> it = pages.listIterator();
			while (it.hasNext())
			{
				PageSlot slot = it.next();
				// Offsets are moved first, then bounds are laid out again, and only then is
				// visibility checked, because isVisible reads bounds.
				slot.offsetX += dx;
				slot.offsetY += dy;
			}
			it = pages.listIterator();
			while (it.hasNext())
			{
				layoutPage(it.next());
			}
			
			// Check current page number
			it = pages.listIterator();
			while (it.hasNext())
			{
				PageSlot slot = it.next();
				// The first visible slot becomes the current page.
				if (isVisible(slot.bounds))
				{
					if (slot.pageNumber != currentPage)
					{
						currentPage = slot.pageNumber;
						reader.onCurrentPageChanged();
					}
					break;
				}
			}
			
			trimAndLoadPages();
			renderPages();
		}
	}

	/** Gets current page number. */
	public final int getCurrentPage()
	{
		return currentPage;
	}

	@Override
	public final void onPageChanged(int newPage)
	{
	}
	
	/** Triggered when this view has finished rendering a page. */
	@Override
	public final void onTileRendered(TileRenderer.RenderedTile tile)
	{
		if (pages.size() <= 0)
		{
			return;
		}
		// Ignore the tile if it is out of the held page range
		PageSlot lastSlot = pages.getLast();
		PageSlot firstSlot = pages.getFirst();
		if (tile.bitmap != null)
		{
			// A tile for a page no longer held, such as one trimmed while rendering, is discarded.
			if (tile.pageNumber >= firstSlot.pageNumber && tile.pageNumber <= lastSlot.pageNumber)
			{
				ListIterator<PageSlot> it = pages.listIterator();
				while (it.hasNext())
				{
					PageSlot slot = it.next();
					if (slot.pageNumber == tile.pageNumber)
					{
						slot.bitmap = tile.bitmap;

						if (!readyNotified)
						{
							reader.onFirstPageRendered();
							readyNotified = true;
						}
						break;
					}
				}
			}
		}

		// This is cleared even when the bitmap is null, so later render requests are not blocked.
		renderPending = false;
		renderVisiblePage();
		// renderPages uses the view size, so it waits until onSizeChanged has run.
		if (sizeReady)
		{
			renderPages();
		}
		invalidate();
	}
	
	/** Triggered when this view has finished rendering an overlay. */
	@Override
	public final void onOverlayRendered(TileRenderer.RenderedTile tile)
	{
		if (tile.bitmap != null)
		{
			// Find the target slot
			RenderOverlay overlay;
			ListIterator<PageSlot> it = pages.listIterator();
			while (it.hasNext())
			{
				PageSlot slot = it.next();
				if (slot.pageNumber == tile.pageNumber)
				{
					if (slot.overlay == null)
					{
						slot.overlay = new RenderOverlay();
					}
					overlay = slot.overlay;
					overlay.bitmap = tile.bitmap;
					overlay.bounds = tile.bounds;
					overlay.pageNumber = tile.pageNumber;
					overlay.scale = tile.scale;
					
					break;
				}
			}
		}
		renderPending = false;
		renderPages();
		invalidate();
	}
	
	@Override
	public final void onPageSettled(int newPage)
	{
		// Fit page horizontally
		alignPageHorizontally();
	}
}
