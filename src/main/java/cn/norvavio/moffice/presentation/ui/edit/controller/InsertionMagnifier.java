/*
 * Magnifier shown over the slide while the insertion handle is dragged. It owns a full-window
 * PopupWindow and an offscreen bitmap the size of the magnifier drawable. showAt renders the slide
 * region around the touch point into that bitmap, clipped to a circle, and onDraw paints the
 * bitmap with the drawable frame on top. The drawable sits centred horizontally on the touch
 * point, with its bottom edge at that point.
 */
package cn.norvavio.moffice.presentation.ui.edit.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.PresentationConfig;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

import unnamed.RenderContext;
import unnamed.CanvasTarget;
import unnamed.ScreenUtils;

public class InsertionMagnifier extends View {

    private SlideView slideView;
    private PopupWindow popupWindow;
    private Path circlePath;
    private static Rect tempRect;
    private Drawable magnifierDrawable;
    /**
     * Half the drawable width minus 8 dp, which keeps the clipped content inside the frame.
     * Example: a 120-pixel drawable at density 2 gives 60 - 16 = 44.
     */
    private int radius;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private RenderContext painter;
    private CanvasTarget bitmapPainter;
    /**
     * Scales the touch point when picking the source region; only the constructor sets it.
     */
    private float magnifierScale;
    final int[] windowLocation;
    /**
     * Window coordinates of the drawable's top-left; they are absolute because the popup fills the
     * window from (0, 0).
     */
    private int drawLeft;
    private int drawTop;
    private float centerX;
    private float drawableHeight;
    private int touchX;
    private int touchY;

    static {
        InsertionMagnifier.tempRect = new Rect();
    }

    public InsertionMagnifier(final SlideView slideView) {
        super(slideView.getContext());
        this.circlePath = new Path();
        this.magnifierScale = 1.0f;
        this.windowLocation = new int[2];
        this.slideView = slideView;
        (this.popupWindow = new PopupWindow(this.slideView.getContext())).setClippingEnabled(false);
        // -1 is MATCH_PARENT, so the popup covers the whole window and onDraw works in window
        // coordinates.
        this.popupWindow.setWidth(-1);
        this.popupWindow.setHeight(-1);
        this.popupWindow.setBackgroundDrawable(null);
        this.popupWindow.setAnimationStyle(R.style.Animations_PopMagnifier_Reflect);
        this.magnifierDrawable = this.slideView.getContext().getResources().getDrawable(R.drawable.text_select_handle_magnifier);
        final int intrinsicWidth = this.magnifierDrawable.getIntrinsicWidth();
        final int intrinsicHeight = this.magnifierDrawable.getIntrinsicHeight();
        // Integer division, so an odd width gives a centre rounded down.
        this.centerX = intrinsicWidth / 2;
        this.drawableHeight = intrinsicHeight;
        this.radius = (int)(intrinsicWidth / 2 - 8.0f * OfficeApp.density);
        this.circlePath.addCircle(intrinsicWidth / 2, intrinsicHeight / 2, this.radius, Path.Direction.CW);
        // Offscreen target that holds the rendered slide region between showAt and onDraw.
        this.bitmap = Bitmap.createBitmap(this.magnifierDrawable.getIntrinsicWidth(), this.magnifierDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        this.bitmapCanvas = new Canvas(this.bitmap);
        this.bitmapPainter = new CanvasTarget(this.bitmapCanvas, this.bitmap);
        this.painter = new RenderContext(this.bitmapPainter, PresentationConfig.renderOptions);
    }

    /**
     * Example: a 120x160 drawable and a touch at (300, 500) give a frame rect starting at (240,
     * 340); with the slide view at window (0, 80), drawLeft is 240 and drawTop is 420.
     */
    public final void showAt(final int touchX, final int touchY) {
        final String log = "positionAtTouch" + touchX + "|" + touchY;
        this.touchX = touchX;
        this.touchY = touchY;
        final int intrinsicWidth = this.magnifierDrawable.getIntrinsicWidth();
        final int intrinsicHeight = this.magnifierDrawable.getIntrinsicHeight();
        final Rect tempRect = InsertionMagnifier.tempRect;
        tempRect.left = (int)(touchX - this.centerX);
        tempRect.top = (int)(touchY - this.drawableHeight);
        tempRect.right = tempRect.left + intrinsicWidth;
        tempRect.bottom = tempRect.top + intrinsicHeight;
        final int left = tempRect.left;
        final int top = tempRect.top;
        this.drawLeft = left;
        this.drawTop = top;
        this.slideView.getLocationInWindow(this.windowLocation);
        this.drawLeft += this.windowLocation[0];
        this.drawTop += this.windowLocation[1];
        // The popup is added only once; later calls just re-render the bitmap and redraw.
        if (!this.popupWindow.isShowing()) {
            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.popupWindow.setContentView(this);
            this.popupWindow.showAtLocation(this.slideView, Gravity.NO_GRAVITY, 0, 0);
        }
        if (this.bitmapCanvas != null) {
            // Saving and restoring around clipPath keeps the circle clip from building up on the
            // shared canvas across calls.
            this.bitmapCanvas.save();
            final Rect sourceRect = InsertionMagnifier.tempRect;
            // The source rect is centred on the touch point: a touch at (300, 500) with a 120x160
            // drawable gives left 240, right 360, top 420, bottom 580, converted to document units
            // and drawn at zoom 1.2.
            sourceRect.left = (int)(this.touchX * this.magnifierScale) - this.magnifierDrawable.getIntrinsicWidth() / 2;
            sourceRect.right = sourceRect.left + this.magnifierDrawable.getIntrinsicWidth();
            sourceRect.top = (int)(this.touchY * this.magnifierScale) - this.magnifierDrawable.getIntrinsicHeight() / 2;
            sourceRect.bottom = sourceRect.top + this.magnifierDrawable.getIntrinsicHeight();
            this.bitmapCanvas.clipPath(this.circlePath);
            this.slideView.getRenderer().drawRegion(this.painter, ScreenUtils.toDocumentRect(sourceRect), 1.2f);
            this.bitmapCanvas.restore();
        }
        // Redraws the popup so onDraw uses the new bitmap and position.
        this.invalidate();
    }

    /**
     * Dismissing keeps the bitmap, so the next showAt reuses it.
     */
    public final void hide() {
        this.popupWindow.dismiss();
    }

    public final boolean isShowing() {
        return this.popupWindow.isShowing();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        canvas.drawBitmap(this.bitmap, this.drawLeft, this.drawTop, null);
        this.magnifierDrawable.setBounds(this.drawLeft, this.drawTop, this.drawLeft + this.magnifierDrawable.getIntrinsicWidth(), this.drawTop + this.magnifierDrawable.getIntrinsicHeight());
        this.magnifierDrawable.draw(canvas);
    }
}
