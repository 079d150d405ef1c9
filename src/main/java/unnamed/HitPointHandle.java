package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

/**
 * A touch handle that puts a hit point at the bottom-right corner of cells in the sheet
 * selection's span. When touched, it sends a Filter_click message with the point's rect and
 * column. findHitPoint maps the touch into grid space and walks the span's columns along its start
 * row. On a hit it stores hitRect and hitIndex, sets the touch mode to 4353 and grabs the handle
 * host. draw centres a circle bitmap on hitRect, and touch up and cancel each claim and then
 * release the host. While InputState is blocked, nothing is hit or sent.
 */
public final class HitPointHandle extends BaseHandle {
    /**
     * Largest radius: 30 density-independent units converted to pixels by the app's screen
     * density.
     */
    public static int hitPointMaxRadius = (int) (OfficeApp.density * 30.0f);
    public static int hitPointMinRadius = (int) (OfficeApp.density * 10.0f);
    private Rect hitRect = null;
    private int hitIndex = -1;

    public HitPointHandle(HandleHost _swipeHost, GridViewHost _viewHost) {
        super(_swipeHost, _viewHost);
    }

    @Override
    public final int draw(Canvas canvas, Paint paint) {
        // The circle is decoded once into a static shared by all instances and reused after that.
        if (BitmapCache.circleBitmap == null) {
            BitmapCache.circleBitmap = BitmapFactory.decodeResource(BitmapCache.mContext.getResources(), R.drawable.phone_public_hit_point_circle);
        }
        Bitmap circle = BitmapCache.circleBitmap;
        int radius = circle.getWidth() / 2;
        // Expects hitRect to have been set by a successful findHitPoint.
        int w = this.hitRect.right - this.hitRect.left;
        int h = this.hitRect.bottom - this.hitRect.top;
        // Centres a bitmap-sized square on hitRect; for example, a hitRect from (100,200) to
        // (140,240) with radius 12 gives (108,208) to (132,232).
        Rect dest = new Rect(this.hitRect.left + (w / 2) + (-radius), this.hitRect.top + (h / 2) + (-radius), (this.hitRect.right - (w / 2)) + radius, (this.hitRect.bottom - (h / 2)) + radius);
        canvas.drawBitmap(circle, (Rect) null, dest, (Paint) null);
        return 131073;
    }

    private boolean tryActivate() {
        // A refused claim returns false; an accepted one is released at once, so the handle holds
        // the host only for the length of this call.
        if (!this.handleHost.claim(this)) {
            return false;
        }
        this.handleHost.release();
        return true;
    }

    @Override
    protected final boolean isHitEnabled() {
        // Hits are allowed only when bits 2048 and 2 of the host state are both clear.
        return (this.handleHost.getState() & 2048) == 0 && (this.handleHost.getState() & 2) == 0;
    }

    @Override
    protected final int onTouchDown(MotionEvent event) {
        // A touch with no stored hit point returns 131073 and sends no message.
        if (InputState.isBlocked() || this.hitRect == null) {
            return 131073;
        }
        AppMessenger.getInstance().send(AppMessenger.MessageType.Filter_click, this.hitRect, Integer.valueOf(this.hitIndex));
        return 0;
    }

    @Override
    protected final int onTouchUp(MotionEvent event) {
        tryActivate();
        return super.onTouchUp(event);
    }

    @Override
    protected final int onTouchCancel(MotionEvent event) {
        return tryActivate() ? 0 : 131073;
    }

    @Override
    protected final int findHitPoint(MotionEvent event) {
        if (InputState.isBlocked()) {
            return 131073;
        }
        Rect rect = null;
        // Only tested when hits are enabled and the touch mode counts as a selection key;
        // otherwise rect stays null and the touch is a miss.
        if (isHitEnabled() && KeyClassifier.isSelectionKey(this.handleHost.getTouchState().mode)) {
            GridMetrics metrics = this.viewHost.getMetrics();
            CoordinateMapper mapper = this.viewHost.getMapper();
            if (metrics.sheetHost.getEditor() != null) {
                SheetSelection selection = metrics.sheetHost.getEditor().getSheet().getSelection();
                if (selection != null) {
                    Point touch = CoordinateMapper.newPoint(0, 0);
                    mapper.mapTo((int) event.getX(), (int) event.getY(), touch);
                    SelectionSpan span = selection.getSpan();
                    int num = span.getCount();
                    int startColumn = span.getStartCol();
                    int startRow = span.getStartRow();
                    int column = startColumn;
                    int endColumn = startColumn + num;
                    boolean found = false;
                    // Walks the span's columns, all on its start row, and stops after the first
                    // column that contains the touch.
                    while (column < endColumn && !found) {
                        int columnWidth = metrics.columnWidth(column);
                        int rowHeight = metrics.rowHeight(startRow);
                        int columnRight = metrics.columnX(column) + columnWidth;
                        int rowBottom = metrics.rowY(startRow) + rowHeight;
                        metrics.gridCache.refresh();
                        int hitPointRadius;
                        int hitWidth;
                        // When the cell is at least the largest radius in both directions, the
                        // area is that radius wide; otherwise the radius is the smaller side, and
                        // the width is the column width.
                        if (columnWidth >= hitPointMaxRadius && rowHeight >= hitPointMaxRadius) {
                            hitWidth = hitPointRadius = hitPointMaxRadius;
                        } else if (columnWidth < rowHeight) {
                            hitPointRadius = columnWidth;
                            hitWidth = columnWidth;
                        } else {
                            hitPointRadius = rowHeight;
                            hitWidth = columnWidth;
                        }
                        // The height is twice the radius, and it then caps the width and is itself
                        // capped by the row height; for example, with a 60 px radius and a 100×80
                        // cell, the area is 60 wide and 80 tall.
                        int hitHeight = hitPointRadius << 1;
                        if (hitHeight < hitWidth) {
                            hitWidth = hitHeight;
                        }
                        if (hitHeight >= rowHeight) {
                            hitHeight = rowHeight;
                        }
                        int nTop = rowBottom - hitPointRadius;
                        int nLeft = columnRight - hitPointRadius;
                        // the hit area sits at the bottom-right corner of the cell
                        if (rowBottom >= touch.y && rowBottom - hitHeight <= touch.y && columnRight - hitWidth <= touch.x && columnRight >= touch.x) {
                            found = true;
                            Point bottomRight = new Point();
                            Point topLeft = new Point();
                            // The stored rect is the radius-sized square that ends at the cell
                            // corner, mapped back through toGridX and toGridY; it can differ in
                            // size from the area tested above.
                            topLeft.x = mapper.toGridX(columnRight - (columnRight - nLeft));
                            topLeft.y = mapper.toGridY(rowBottom - (rowBottom - nTop));
                            bottomRight.x = mapper.toGridX(columnRight);
                            bottomRight.y = mapper.toGridY(rowBottom);
                            rect = new Rect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
                            this.hitIndex = column;
                            this.handleHost.getTouchState().mode = 4353;
                        }
                        column++;
                    }
                }
            }
        }
        // A miss clears any earlier hitRect, so onTouchDown and draw no longer use the old point.
        this.hitRect = rect;
        if (this.hitRect == null) {
            return 131073;
        }
        this.handleHost.grab(this);
        return 0;
    }
}
