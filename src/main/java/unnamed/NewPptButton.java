/*
 * Draws a fixed new-slide button image as a thumbnail-strip item of type NEWPPT. The bitmap is
 * decoded once from a resource at construction. It is scaled into the item's bounds, or into its
 * override bounds when those are set, inset by padding. The pressed flag is only stored here, and
 * no border or marks are drawn.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import cn.norvavio.moffice.R;

import cn.norvavio.moffice.presentation.Presentation;

/**
 * 幻灯片缩略图浏览框中的“新建幻灯片”按钮
 */
public final class NewPptButton
	extends
		TreeItem
{
	private boolean pressed;
	private Presentation presentation;

	public NewPptButton(int aindex, Presentation abookMan)
	{
		super(aindex);
		this.itemType = SlideItemType.NEWPPT;
		this.presentation = abookMan;
		bitmap = BitmapFactory.decodeResource(abookMan.getResources(),
                R.drawable.new_btn);
	}

	@Override
	public final void draw(Canvas canvas)
	{
		if (canvas == null || visible == false)
		{
			return;
		}
		Rect rct = this.bounds;
		if (this.overrideBounds != null)
		{
			rct = this.overrideBounds;

        }
        Bitmap bitmap = this.bitmap;
        if (bitmap!=null)
        {
        	Rect bitmapRect = new Rect(rct.left + padding.left, rct.top +padding.top, rct.right - padding.right, rct.bottom - padding.bottom);
        	canvas.drawBitmap(bitmap, null, bitmapRect, super.paint);
        }
	}

	public final boolean isPressed()
	{
		return pressed;
	}

	public final void setPressed(boolean pressed)
	{
		this.pressed = pressed;
	}
}
