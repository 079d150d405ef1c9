package cn.norvavio.moffice.writer.view.baseframe;

import android.content.Context;
import android.widget.OverScroller;

/** A TextSurfaceView's fling, which may run past the content's edges by up to the max offset. */
final class FlingScroller extends OverScroller {
    private int maxOffset;

    FlingScroller(Context context) {
        super(context);
    }

    void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, maxOffset, maxOffset);
    }
}
