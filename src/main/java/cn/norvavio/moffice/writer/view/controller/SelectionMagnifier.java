/*
 * Shows an enlarged picture of the document around a selection handle inside a popup that covers
 * the whole window. The constructor sizes an offscreen bitmap to the magnifier frame drawable and
 * builds a rectangular clip inside the frame's edges. showAtPosition asks the editor's layout
 * manager for the caret geometry and places the frame above the line. It shows the popup when a
 * selection exists, renders the zoomed document region into the bitmap through the editor's
 * drawing cache, and invalidates. onDraw then paints that bitmap and the frame at the window
 * coordinates that showAtPosition stored.
 */
package cn.norvavio.moffice.writer.view.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.DeviceScreen;
import unnamed.DisplayUtil;
import unnamed.DrawingCache;
import unnamed.UnitUtil;
import unnamed.CaretPosition;

public class SelectionMagnifier extends View {
    private static final float BOTTOM_OFFSET_MULTIPLIER = 2;
    private static final float TOP_OFFSET_MULTIPLIER = 2;
    /**
     * Static, so every instance shares it; showAtPosition reuses it first for the frame placement
     * and then for the source region, so the second use overwrites the first.
     */
    private static Rect scratchRect = new Rect();
    private TextEditor editor;
    private PopupWindow popup;
    private int caretX;
    private int lineBottom;
    private Path clipPath;
    private RectF clipRect;
    private float edgeInset;
    private float bottomInset;
    private float horizontalOffset;
    /**
     * Last position passed to showAtPosition; a repeat of it while the popup is visible is
     * skipped.
     */
    private int offset;
    /**
     * Vertical gap between the frame and the line for the start handle; it is twice offsetBelow.
     */
    private float offsetAbove;
    /**
     * Vertical gap for the end handle: twice the line height converted to pixels.
     */
    private float offsetBelow;
    private Bitmap magnifierBitmap;
    private Drawable magnifierDrawable;
    private Canvas magnifierCanvas;
    /**
     * Window coordinates of the frame's top-left corner, read by onDraw.
     */
    private int popupX;
    private int popupY;
    /**
     * Extra magnification, multiplied on top of the editor's own zoom.
     */
    private float zoom;
    /**
     * Reused buffer for getLocationInWindow.
     */
    final int[] windowLocation = new int[2];

    public SelectionMagnifier(TextEditor editor) {
        super(editor.getContext());
        this.clipPath = new Path();
        this.clipRect = new RectF();

        // Magnifier stuff
        this.edgeInset = (5.0f * DeviceScreen.getMetrics().density);
        this.bottomInset = (8.8f * DeviceScreen.getMetrics().density);
        this.zoom = 1.2f;

        // Editor
        this.editor = editor;

        // Popup
        this.popup = new PopupWindow(this.editor.getContext(), null,
                android.R.attr.textSelectHandleWindowStyle);
        // With clipping off the popup window may extend past the screen edges.
        this.popup.setClippingEnabled(false);
        // The popup fills the window and is shown at 0,0, so onDraw can place the frame anywhere
        // using window coordinates.
        this.popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popup.setBackgroundDrawable(null);
        this.popup.setAnimationStyle(R.style.Animations_PopMagnifier_Reflect);

        // Drawable: the large variant is used when the shorter screen side is at least 600dp
        float screenInches = Math.min(DisplayUtil.getScreenWidth(getContext()), DisplayUtil.getScreenHeight(getContext()));
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        // The smaller screen side in pixels is compared with 600 dp; at density 2 a 1200 px side
        // selects the large frame.
        boolean isLargeScreen = screenInches >= 600 * density;
        int drawableId = isLargeScreen ? R.drawable.text_select_handle_magnifier_select_large
                : R.drawable.text_select_handle_magnifier_select;
        this.magnifierDrawable = this.editor.getContext().getResources().getDrawable(drawableId);
        // Interior of the frame where magnified content shows; for a 200x150 drawable at density 2
        // it spans 10..190 horizontally and 10..122.4 vertically.
        this.clipRect.set(this.edgeInset, this.edgeInset,
                magnifierDrawable.getIntrinsicWidth() - this.edgeInset,
                magnifierDrawable.getIntrinsicHeight() - this.bottomInset - this.edgeInset);
        this.clipPath.addRect(this.clipRect.left, this.clipRect.top, this.clipRect.right,
                this.clipRect.bottom, Path.Direction.CW);
        this.horizontalOffset = 0.0f;

        // Canvas
        this.magnifierBitmap = Bitmap.createBitmap(magnifierDrawable.getIntrinsicWidth(),
                magnifierDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        this.magnifierCanvas = new Canvas(this.magnifierBitmap);
    }

    public final void hide() {
        this.popup.dismiss();
    }

    final void showAtPosition(int position, boolean isStartHandle) {
        // Skips re-rendering when the same position is requested while visible; if the popup is
        // hidden, the same position is drawn again.
        if ((offset == position) && (popup.isShowing())) {
            return;
        } else {
            offset = position;
            int intrinsicWidth = magnifierDrawable.getIntrinsicWidth();
            int intrinsicHeight = magnifierDrawable.getIntrinsicHeight();
            Rect rect = scratchRect;
            // offset is already updated, so when no caret position is found nothing else changes
            // and nothing is drawn.
            CaretPosition caretPosition = editor.getLayoutManager().getCaretPosition(position, !isStartHandle);
            if (caretPosition != null) {
                caretX = (int) caretPosition.x;
                lineBottom = (int) caretPosition.bottom;
                // If the line height converts to 20 px, offsetBelow is 40 and offsetAbove 80.
                offsetBelow = BOTTOM_OFFSET_MULTIPLIER * UnitUtil.toPixels(caretPosition.lineRect.height());
                offsetAbove = TOP_OFFSET_MULTIPLIER * offsetBelow;
                // Centers the frame on the caret x.
                rect.left = (int) (caretPosition.x - intrinsicWidth / 2 - horizontalOffset);
                if (isStartHandle) {
                    // Start handle: the frame's bottom sits offsetAbove above the line top. End
                    // handle: it sits offsetBelow above the line bottom. For a line at top 300 and
                    // height 20, a 150-high frame goes to 70 for the start handle and 130 for the
                    // end handle.
                    rect.top = (int) (caretPosition.lineRect.top - intrinsicHeight - offsetAbove);
                } else {
                    rect.top = (int) (caretPosition.lineRect.top + caretPosition.lineRect.height()
                            - intrinsicHeight - offsetBelow);
                }

                rect.right = (rect.left + intrinsicWidth);
                rect.bottom = (rect.top + intrinsicHeight);

                int popupX = rect.left;
                int popupY = rect.top;
                this.popupX = popupX;
                this.popupY = popupY;
                // Adds the editor's position in the window to turn editor coordinates into window
                // coordinates that match the popup placed at 0,0.
                editor.getLocationInWindow(windowLocation);
                this.popupX = (windowLocation[0] + this.popupX);
                this.popupY = (windowLocation[1] + this.popupY);
                // The popup opens only if it is not already showing and a selection exists; this
                // view becomes its content each time it opens.
                if (!this.popup.isShowing()) {
                    if (!editor.getSelectionManager().hasSelection()) {
                        this.popup.dismiss();
                    } else {
                        setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        this.popup.setContentView(this);
                        this.popup.showAtLocation(this.editor, 0, 0, 0);
                    }
                }
                if (this.magnifierCanvas != null) {
                    this.magnifierCanvas.save();
                    // The clip keeps the document inside the frame interior; save and restore
                    // remove it again so the next call starts unclipped.
                    this.magnifierCanvas.clipPath(this.clipPath);
                    // Area of the zoomed document around the caret
                    Rect scratchRect = SelectionMagnifier.scratchRect;
                    // Source region in zoomed document coordinates, centered on caretX*zoom with
                    // its bottom at lineBottom*zoom. For caretX 400, lineBottom 320 and a 200x150
                    // frame at density 2, this gives left 380, right 580, bottom 384, top
                    // 384-112=272.
                    scratchRect.left = (int) (this.caretX * this.zoom) - this.magnifierDrawable
                            .getIntrinsicWidth() / 2;
                    scratchRect.right = (scratchRect.left + this.magnifierDrawable.getIntrinsicWidth());
                    scratchRect.bottom = (int) (this.lineBottom * this.zoom);
                    scratchRect.top = (scratchRect.bottom - Math.round(this.magnifierDrawable.getIntrinsicHeight() -
                            this.bottomInset - 2.0f * this.edgeInset));
                    // With editor zoom 1.5 the document is drawn at 1.8.
                    float scale = editor.getZoomController().getZoom() * this.zoom;
                    DrawingCache drawingCache = editor.prepareDrawingCache();
                    drawingCache.setMagnifying(true);
                    drawingCache.draw(this.magnifierCanvas, scale, scratchRect);
                    this.magnifierCanvas.restore();
                }

                // Triggers onDraw so the new bitmap and position appear.
                invalidate();
            }
        }
    }

    public final boolean isShowing() {
        if (!this.popup.isShowing()) {
            return false;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bitmap is drawn first, so the frame drawable paints over it at the same origin.
        canvas.drawBitmap(this.magnifierBitmap, this.popupX, this.popupY, null);
        Drawable drawable = this.magnifierDrawable;
        drawable.setBounds(this.popupX, this.popupY,
                this.popupX + this.magnifierDrawable.getIntrinsicWidth(), this.popupY + this.magnifierDrawable.getIntrinsicHeight());
        this.magnifierDrawable.draw(canvas);
    }
}
