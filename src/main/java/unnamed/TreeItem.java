/*
 * Represents one item in the slide thumbnail tree and draws it in layers: optional outline and
 * extra highlight, then a thin border and the thumbnail from a BitmapSource, then a corner index
 * mark, a selection mark and each child in turn. Geometry comes from bounds, replaced by
 * overrideBounds when those are set, with padding inset for the image. Bitmaps are requested from
 * the provider on every draw, so the provider must be set before drawing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * 幻灯片缩略图浏览的树节点结构
 */
public class TreeItem
{
	/**
	 * bitmap是幻灯片缩略图, 如果是幻灯片节点的话. <br>
	 * index定位
	 */
	protected Bitmap bitmap;
	protected int index;
	/**
	 * Child items, drawn after this item's own marks in list order.
	 */
	private ArrayList<TreeItem> children;
	private BitmapSource provider;
	private RenderQuality priority = RenderQuality.LOW;
	protected Rect bounds;//幻灯片缩略图的全部边框尺寸
	protected Rect overrideBounds;//设置后代替bounds用于绘制
	private Rect extraBounds;//默认为null
	/**
	 * Insets from the outer box to the image. setPadding stores the given Rect by reference, so
	 * later changes to that Rect also move the image.
	 */
	protected Rect padding = new Rect();//幻灯片缩略图的实际内容部分距离自身边框的边界尺寸
	private BitmapSize tapListener;
	protected boolean visible = true;
	private boolean forceDraw = false;
	protected Paint paint;
	private SelectionIndicator selectionMark;
	private ThumbnailIndexPainter cornerMark;
	private ColorHolder borderColor;
	private ColorHolder highlightColor;
	protected boolean outlined;
	protected SlideItemType itemType = SlideItemType.NORMAL;
	public final Rect getPadding()
	{
		return padding;
	}

	public TreeItem(int index)
	{
		this.index = index;
		initViews();
	}

	/**
	 * @param pro
	 *            提供bitmap绘制数据
	 */
	public TreeItem(int index, BitmapSource pro)
	{
		this.index = index;
		this.provider = pro;
		initViews();
	}

	private void initViews()
	{
		children = new ArrayList<TreeItem>();
		paint = new Paint();
		paint.setAntiAlias(true);
		highlightColor = new ColorHolder(0xFFFFD203);
		borderColor = new ColorHolder(0xFF8C919A);
		cornerMark = new ThumbnailIndexPainter(this);
		// The selection mark receives the provider as it stands at construction, which is null
		// when the one-argument constructor is used.
		selectionMark = new SelectionIndicator(this, provider);
	}

	public final BitmapSize getTapListener()
	{
		return tapListener;
	}

	public final Bitmap getBitmap()
	{
		return bitmap;
	}

	public final Rect getBounds()
	{
		return bounds;
	}

	public final Rect getOverrideBounds()
	{
		return overrideBounds;
	}

	public final RenderQuality getPriority()
	{
		return priority;
	}

	public final boolean isForceDraw()
	{
		return forceDraw;
	}

	public final SlideItemType getItemType()
	{
		return itemType;
	}

	public final ColorHolder getBorderColor()
	{
		return borderColor;
	}

	public final boolean isSelected()
	{
		return selectionMark.isSelected();
	}

	public final void setTapListener(BitmapSize tapListener)
	{
		this.tapListener = tapListener;
	}

	public final void setProvider(BitmapSource provider)
	{
		this.provider = provider;
	}

	public final void setBounds(Rect bnd)
	{
		this.bounds = bnd;
	}

	public final void setCornerVisible(boolean visible)
	{
		if (this.cornerMark != null)
		{
			this.cornerMark.setVisible(visible);
		}
	}

	public final void setOutlined(boolean outlined)
	{
		this.outlined = outlined;
	}

	public final void setSelectionMarkVisible(boolean visible)
	{
		this.selectionMark.setVisible(visible);
	}

	public final void setSelected(boolean selected)
	{
		this.selectionMark.setSelected(selected);
	}

	/**
	 * 无法获取bitmap的情况下, 绘制默认的占位图片
	 */
	public void draw(Canvas canvas)
	{
		// Hidden items return early unless forceDraw is set.
		if (canvas == null || (forceDraw == false && visible == false))
		{
			return;
		}
		// A normal thumbnail is requested on every draw and replaces the previous bitmap; a null
		// result falls back to the placeholder request below.
		bitmap = provider.loadBitmap(index, SlideItemType.NORMAL);
		// The outline fills the whole box with the highlight colour before the image is drawn, so
		// only the area outside the image border stays visible as a frame.
		if (outlined)
		{
			paint.setColor(this.highlightColor.getColor());
			canvas.drawRect(bounds, this.paint);
        }
        if (extraBounds != null)
        {
        	paint.setColor(this.highlightColor.getColor());
        	canvas.drawRect(extraBounds, this.paint);
        }
        Rect rct = this.bounds;
        if (this.overrideBounds != null)
		{
			rct = this.overrideBounds;

        }
        if (bitmap==null)
        {
        	this.bitmap = this.provider.loadBitmap(index, SlideItemType.DEFAULTBMP);
        }
        if (bitmap!=null)
        {
        	// The image rect is the box inset by padding, and the border extends 2 px beyond it on
        	// each side. For example, box (0,0,100,80) with padding 5 gives image (5,5,95,75) and
        	// border (3,3,97,77).
        	Rect adjustedRct = new Rect(rct.left + padding.left, rct.top +padding.top, rct.right - padding.right, rct.bottom - padding.bottom);
        	Rect adjustedBoarder = new Rect();
        	adjustedBoarder.left = adjustedRct.left - 2;
        	adjustedBoarder.top = adjustedRct.top - 2;
        	adjustedBoarder.right = adjustedBoarder.left + adjustedRct.width() + 2 + 2;
        	adjustedBoarder.bottom = adjustedBoarder.top + adjustedRct.height() + 2 + 2;

        	// Padding larger than the box gives a negative size, and such rects become empty so
        	// nothing is drawn there.
        	if (adjustedRct.width() < 0 || adjustedRct.height() < 0)
        	{
        		adjustedRct = new Rect(); // empty rect
        	}
        	if (adjustedBoarder.width() < 0 || adjustedBoarder.height() < 0)
        	{
        		adjustedBoarder = new Rect(); // empty rect
        	}
        	paint.setColor(this.borderColor.getColor());
        	canvas.drawRect(adjustedBoarder, paint);
        	canvas.drawBitmap(this.bitmap, null, adjustedRct, paint);
        }
		// Marks and children are drawn only for visible items, after the thumbnail so that they
		// sit on top.
		if (!visible)
		{
			return;
        }
        if (cornerMark != null)
        {
        	cornerMark.draw(canvas);
        }
        if (selectionMark != null)
        {
        	selectionMark.draw(canvas);
        }
        for (int i = 0; i < children.size(); i++)
		{
			children.get(i).draw(canvas);
		}
	}

	public final void setExtraBounds(Rect bnd)
	{
		this.extraBounds = bnd;
	}

	public final void setOverrideBounds(Rect overrideBounds)
	{
		this.overrideBounds = overrideBounds;
	}

	public final int getIndex()
	{
		return index;
	}

	public final void setIndex(int i)
	{
		index = i;
	}

	public final void setPadding(Rect rect)
	{
		padding = rect;
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
