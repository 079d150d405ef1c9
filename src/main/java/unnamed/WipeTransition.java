/*
 * Animates a wipe between two slide images. Each frame, a strip of the outgoing bitmap that grows
 * with progress is passed to BitmapUtils.fadeRegion with values derived from progress. Then the
 * incoming bitmap is drawn and the outgoing one is drawn over it. The constructor settles the
 * direction and prepares the bitmaps once, and drawProgress is then called per frame. R and
 * unmatched directions share drawHorizontalWipe.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * 擦除过渡效果
 */
public final class WipeTransition extends SlideTransition {

    private WipeEffect effect;
    private Rect firstRect;
    private Rect secondRect;

    public WipeTransition(SlideShow slideShow, Bitmap oldB, Bitmap newB,
            Bitmap workB) {
        super(slideShow, oldB, newB, workB);
        // A null direction becomes L here, so the switch in drawProgress gets no null from
        // construction.
        effect = (WipeEffect) transitionEffect;
        if (effect.direction == null)
            effect.direction = WipeDirection.L;
        // The bitmap is converted before secondRect is measured, so that rectangle and every later
        // fadeRegion call use the ARGB_8888 bitmap.
        fromBitmap = BitmapUtils.convert(fromBitmap, Bitmap.Config.ARGB_8888);
        firstRect = new Rect(0, 0, toBitmap.getWidth(), toBitmap.getHeight());
        secondRect = new Rect(0, 0, fromBitmap.getWidth(), fromBitmap.getHeight());
    }

    /**
     * Handles R, where the strip grows from the left edge. With width 800 and progress 0.25,
     * intaActular is 200 and corruptEdge is 191, so columns 0 to 200 are passed with 191 before
     * 255.
     */
    private void drawHorizontalWipe(float progress) {
        fillColor(Color.BLACK);

        int corruptEdge;
        corruptEdge = (int) (255 * (1f - progress));
        int intaActular = (int) (fromBitmap.getWidth() * progress);
        if (progress < 1) {
            Rect clip = new Rect(0, 0, intaActular, fromBitmap.getHeight());
            BitmapUtils.fadeRegion(fromBitmap, corruptEdge,
                    255, clip, true);
        } else {
            // From progress 1 on, the whole bitmap is passed with both values 0.
            Rect clip = new Rect(0, 0, fromBitmap.getWidth(), fromBitmap.getHeight());
            BitmapUtils.fadeRegion(fromBitmap, 0, 0,
                    clip, true);
        }
        // toBitmap is drawn first so that fromBitmap is layered over it, the same order every
        // direction uses.
        drawBitmap(toBitmap, firstRect, firstRect, paint);
        drawBitmap(fromBitmap, secondRect, secondRect, paint);
    }

    @Override
    public final void finish() {
        super.finish();
    }

    @Override
    public final void drawProgress(float progress) {
        super.drawProgress(progress);

        int corruptEdge;
        int intaActular;
        switch (effect.direction) {
            case U:
                fillColor(Color.BLACK);
                // corruptEdge falls from 255 at progress 0 to 0 at progress 1, and intaActular is
                // truncated toward zero.
                corruptEdge = (int) (255 * (1f - progress));
                intaActular = (int) (fromBitmap.getHeight() * progress);
                if (progress < 1) {
                    // U grows the strip up from the bottom edge. Height 600 at progress 0.5 gives
                    // rows 300 to 600, with 255 before corruptEdge. Vertical cases pass false as
                    // the last argument.
                    Rect clip = new Rect(0, fromBitmap.getHeight() - intaActular,
                            fromBitmap.getWidth(), fromBitmap.getHeight());
                    BitmapUtils.fadeRegion(fromBitmap, 255,
                            corruptEdge, clip, false);
                } else {
                    Rect clip = new Rect(0, 0, fromBitmap.getWidth(), fromBitmap.getHeight());
                    BitmapUtils.fadeRegion(fromBitmap, 0, 0,
                            clip, false);
                }
                drawBitmap(toBitmap, firstRect, firstRect, paint);
                drawBitmap(fromBitmap, secondRect, secondRect, paint);
                break;
            case D:
                fillColor(Color.BLACK);
                corruptEdge = (int) (255 * (1f - progress));
                intaActular = (int) (fromBitmap.getHeight() * progress);
                if (progress < 1) {
                    // D grows the strip down from the top, with corruptEdge before 255, the
                    // reverse order of U.
                    Rect clip = new Rect(0, 0, fromBitmap.getWidth(), intaActular);
                    BitmapUtils.fadeRegion(fromBitmap, corruptEdge,
                            255, clip, false);
                } else {
                    Rect clip = new Rect(0, 0, fromBitmap.getWidth(), fromBitmap.getHeight());
                    BitmapUtils.fadeRegion(fromBitmap, 0, 0,
                            clip, false);
                }
                drawBitmap(toBitmap, firstRect, firstRect, paint);
                drawBitmap(fromBitmap, secondRect, secondRect, paint);
                break;
            case L:
                fillColor(Color.BLACK);
                corruptEdge = (int) (255 * (1f - progress));
                intaActular = (int) (fromBitmap.getWidth() * progress);
                if (progress < 1) {
                    // L grows the strip leftward from the right edge, with 255 first. For example,
                    // width 800 at progress 0.25 gives columns 600 to 800.
                    Rect clip = new Rect(fromBitmap.getWidth() - intaActular, 0,
                            fromBitmap.getWidth(), fromBitmap.getHeight());
                    BitmapUtils.fadeRegion(fromBitmap, 255,
                            corruptEdge, clip, true);
                } else {
                    Rect clip = new Rect(0, 0, fromBitmap.getWidth(), fromBitmap.getHeight());
                    BitmapUtils.fadeRegion(fromBitmap, 0, 0,
                            clip, true);
                }
                drawBitmap(toBitmap, firstRect, firstRect, paint);
                drawBitmap(fromBitmap, secondRect, secondRect, paint);
                break;
            case R:
                drawHorizontalWipe(progress);
                break;
            default:
                drawHorizontalWipe(progress);
                break;
        }
    }
}
