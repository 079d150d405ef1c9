/*
 * Animates a rectangular clip between two slide images, centred on the slide. For IN, the outgoing
 * bitmap is drawn only inside a rectangle that shrinks toward the centre, over the incoming one.
 * For OUT, the incoming bitmap is drawn inside a rectangle that grows from the centre, over the
 * outgoing one. The constructor fixes the direction and centre once, and drawProgress redraws each
 * frame.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 矩形裁剪过渡效果
 */
public final class ClipTransition extends SlideTransition {

    private float centerX;
    private float centerY;
    private ClipEffect settings;
    private RectF clipRect;
    private Rect secondRect;
    private Rect firstRect;

    public ClipTransition(SlideShow slideShow, Bitmap oldB, Bitmap newB, Bitmap workB) {
        super(slideShow, oldB, newB, workB);
        settings = (ClipEffect) transitionEffect;
        if (settings.direction == null)
            settings.direction = ClipDirection.OUT;
        secondRect = new Rect(0, 0, fromBitmap.getWidth(), fromBitmap.getHeight());
        firstRect = new Rect(0, 0, toBitmap.getWidth(), toBitmap.getHeight());
        if (settings.direction == ClipDirection.IN) {
            // Integer division happens before widening to float, so a width of 801 gives a centre
            // of 400.
            centerX = toBitmap.getWidth() / 2;
            centerY = toBitmap.getHeight() / 2;
        }
        if (settings.direction == ClipDirection.OUT) {
            centerX = fromBitmap.getWidth() / 2;
            centerY = fromBitmap.getHeight() / 2;
        }

    }

    @Override
    public final void finish() {
        super.finish();
    }

    @Override
    public final void drawProgress(float progress) {
        super.drawProgress(progress);

        if (settings.direction == ClipDirection.IN) {
            fillColor(Color.BLACK);
            // With 800x600 bitmaps and progress 0.5, the rectangle is (200,150)-(600,450). At
            // progress 1 it collapses to the centre point.
            clipRect = new RectF(centerX * progress, centerY * progress,
                    fromBitmap.getWidth() - (centerX * progress), fromBitmap.getHeight()
                            - (centerY * progress));
            drawBitmap(toBitmap, firstRect, firstRect, paint);
            // save and restore limit the clip to this one draw, so the next frame starts
            // unclipped.
            canvas.save();
            canvas.clipRect(clipRect);
            drawBitmap(fromBitmap, secondRect, secondRect, paint);
            canvas.restore();
        }
        if (settings.direction == ClipDirection.OUT) {
            fillColor(Color.BLACK);
            // The rectangle grows from the centre: progress 0.5 on 800x600 gives
            // (200,150)-(600,450), and progress 1 gives (0,0)-(800,600).
            clipRect = new RectF(centerX - (centerX * progress), centerY
                    - (centerY * progress), centerX + (centerX * progress),
                    centerY + (centerY * progress));
            drawBitmap(fromBitmap, secondRect, secondRect, paint);
            canvas.save();
            canvas.clipRect(clipRect);
            drawBitmap(toBitmap, firstRect, firstRect, paint);
            canvas.restore();
        }
    }
}
