package unnamed;

import java.util.Random;

/**
 * A slide transition effect over the two quads of a host: the previous slide and the one entering.
 * Each .ppt transition type (the SSSlideInfoAtom effect type a TransitionRule holds) plays in the
 * plainest form of its family: a cut, a fade, a wipe from a side, a box opening from or closing to
 * the middle, a cover, push or pull along a side, or a zoom. Places are unit rectangles of the
 * frame, handed to the quads as GL clip-space vertices and texture coordinates.
 */
public final class EffectAnimation extends QuadAnimation {
    private static final int CUT = 0, FADE = 1, WIPE = 2, BOX_OUT = 3, BOX_IN = 4, COVER = 5, PUSH = 6, PULL = 7,
            ZOOM_IN = 8, ZOOM_OUT = 9;
    /** The way of each .ppt direction l, u, r, d, lu, ru, ld, rd (y downwards). */
    private static final float[][] SIDES = {{-1, 0}, {0, -1}, {1, 0}, {0, 1}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
    private static final float[] FULL = {0, 0, 1, 1};

    private final int kind;
    private final float dx;
    private final float dy;
    private final boolean throughBlack;
    /** Where a moving effect starts (frames away) or the scale a zoom starts from; null for the default. */
    public AnimationValue initialValue;

    private EffectAnimation(int kind, float dx, float dy, boolean throughBlack) {
        this.kind = kind;
        this.dx = dx;
        this.dy = dy;
        this.throughBlack = throughBlack;
    }

    private static EffectAnimation along(int kind, int side) {
        float[] s = SIDES[side >= 0 && side < SIDES.length ? side : 0];
        return new EffectAnimation(kind, s[0], s[1], false);
    }

    /** A sweep across the frame: horizontal when across is true, else vertical. */
    private static EffectAnimation sweep(boolean across) {
        return new EffectAnimation(WIPE, across ? 1 : 0, across ? 0 : 1, false);
    }

    private static EffectAnimation box(boolean horizontal, boolean vertical, boolean in) {
        return new EffectAnimation(in ? BOX_IN : BOX_OUT, horizontal ? 1 : 0, vertical ? 1 : 0, false);
    }

    /** Cut, through black when value is 1. */
    public static EffectAnimation ofType0(int value) {
        return new EffectAnimation(CUT, 0, 0, value == 1);
    }

    /** Random: a wipe, cover, push or pull along a random side. */
    public static EffectAnimation ofType1() {
        Random r = new Random();
        return along(new int[] {WIPE, COVER, PUSH, PULL}[r.nextInt(4)], r.nextInt(4));
    }

    /** Blinds: vertical blinds sweep across, horizontal ones down. */
    public static EffectAnimation ofType2(boolean horizontal) {
        return sweep(!horizontal);
    }

    /** Checkerboard: across, or down when vertical. */
    public static EffectAnimation ofType3(boolean vertical) {
        return sweep(!vertical);
    }

    public static EffectAnimation ofType4(int side) {
        return along(COVER, side);
    }

    /** Dissolve. */
    public static EffectAnimation ofType5() {
        return new EffectAnimation(FADE, 0, 0, false);
    }

    public static EffectAnimation ofType7(int side) {
        return along(PULL, side);
    }

    /** Random bars: horizontal bars fill downwards, vertical ones across. */
    public static EffectAnimation ofType8(boolean vertical) {
        return sweep(vertical);
    }

    public static EffectAnimation ofType9(int side) {
        return along(WIPE, side);
    }

    public static EffectAnimation ofType10(int side) {
        return along(WIPE, side);
    }

    /** Zoom: the new slide grows from the middle, or with zoomIn false the old one shrinks away. */
    public static EffectAnimation ofType11(boolean zoomIn) {
        return new EffectAnimation(zoomIn ? ZOOM_IN : ZOOM_OUT, 0, 0, false);
    }

    /** Split: orientation 0 horizontal (opens up and down), 1 vertical; inward 1 closes to the middle. */
    public static EffectAnimation ofType13(int orientation, int inward) {
        return box(orientation == 1, orientation != 1, inward == 1);
    }

    public static EffectAnimation ofType17(boolean inward) {
        return box(true, true, inward);
    }

    public static EffectAnimation ofType18(boolean inward) {
        return box(true, true, inward);
    }

    /** Wedge. */
    public static EffectAnimation ofType19() {
        return box(true, true, false);
    }

    public static EffectAnimation ofType20(int side, int unused) {
        return along(PUSH, side);
    }

    /** Comb: across, or down when vertical. */
    public static EffectAnimation ofType21(boolean vertical) {
        return sweep(!vertical);
    }

    /** Newsflash. */
    public static EffectAnimation ofType22() {
        return new EffectAnimation(ZOOM_IN, 0, 0, false);
    }

    /** Wheel (a box from the middle whatever its spokes), or type 47, a wipe along a side. */
    public static EffectAnimation ofType26Or47(int value, boolean wheel) {
        return wheel ? box(true, true, false) : along(WIPE, value);
    }

    public static EffectAnimation ofType27(boolean inward) {
        return box(true, true, inward);
    }

    public static EffectAnimation ofType31(int side) {
        return along(WIPE, side);
    }

    public static EffectAnimation ofType33() {
        return new EffectAnimation(FADE, 0, 0, false);
    }

    public static EffectAnimation ofType34(int side) {
        return new EffectAnimation(ZOOM_IN, 0, 0, false);
    }

    public static EffectAnimation ofType36(int side) {
        return along(PUSH, side);
    }

    public static EffectAnimation ofType40(int side, boolean showAfter) {
        return along(showAfter ? PULL : COVER, side);
    }

    public static EffectAnimation ofType41(int side, int option) {
        return along(option == 1 ? PUSH : PULL, side);
    }

    public static EffectAnimation ofType44(int inward) {
        return box(true, false, inward == 1);
    }

    public static EffectAnimation ofType46(int side) {
        return along(COVER, side);
    }

    /** A fade, through black when value is 1. */
    public static EffectAnimation ofFallback(int value) {
        return new EffectAnimation(FADE, 0, 0, value == 1);
    }

    @Override
    protected void apply(float p) {
        float[] prev = FULL;
        float[] cur = FULL;
        float prevAlpha = 1f;
        float curAlpha = 1f;
        float start = initialValue != null ? initialValue.x : 1f;
        // a clipping move uncovers the picture in place: its region shrinks or grows, the picture stays
        int k = clipping && (kind == COVER || kind == PUSH || kind == PULL) ? kind == PULL ? BOX_IN : WIPE : kind;
        boolean moving = k == ZOOM_IN || k == ZOOM_OUT || k == PUSH || k == COVER || k == PULL;
        switch (k) {
            case CUT:
                prevAlpha = 0f;
                curAlpha = throughBlack && p < 0.5f ? 0f : 1f;
                break;
            case FADE:
                if (throughBlack) {
                    prevAlpha = p < 0.5f ? 1f - 2f * p : 0f;
                    curAlpha = p < 0.5f ? 0f : 2f * p - 1f;
                } else {
                    curAlpha = p;
                }
                break;
            case WIPE:
                cur = new float[] {dx < 0 ? 1 - p : 0, dy < 0 ? 1 - p : 0, dx > 0 ? p : 1, dy > 0 ? p : 1};
                break;
            case BOX_OUT:
                cur = centred(dx != 0 ? p : 1, dy != 0 ? p : 1);
                break;
            case BOX_IN:
                prev = kind == PULL ? new float[] {dx > 0 ? p : 0, dy > 0 ? p : 0, dx < 0 ? 1 - p : 1, dy < 0 ? 1 - p : 1}
                        : centred(dx != 0 ? 1 - p : 1, dy != 0 ? 1 - p : 1);
                break;
            case ZOOM_OUT:
                prev = centred(1 - p, 1 - p);
                break;
            case ZOOM_IN: {
                float s = initialValue != null ? initialValue.x : 0f;
                cur = centred(s + (1 - s) * p, s + (1 - s) * p);
                break;
            }
            case PUSH:
                prev = moved(dx * p * start, dy * p * start);
                cur = moved(-dx * (1 - p) * start, -dy * (1 - p) * start);
                break;
            case COVER:
                cur = moved(-dx * (1 - p) * start, -dy * (1 - p) * start);
                break;
            case PULL:
                prev = moved(dx * p * start, dy * p * start);
                break;
            default:
                break;
        }
        target.setVisibility(curAlpha > 0f, prevAlpha > 0f);
        target.applyAlpha(curAlpha);
        target.applyPreviousAlpha(prevAlpha);
        // a moved or scaled region shows all of its picture; a region cut from the frame its own part
        target.applyPreviousVertices(vertices(prev));
        target.applyPreviousTexCoords(texCoords(moving ? FULL : prev), 2);
        target.applyVertices(vertices(cur));
        target.applyTexCoords(texCoords(moving ? FULL : cur), 2);
    }

    private static float[] centred(float w, float h) {
        return new float[] {(1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2};
    }

    private static float[] moved(float x, float y) {
        return new float[] {x, y, 1 + x, 1 + y};
    }

    /** Corners of a unit rectangle (left, top, right, bottom; y down) in GL clip space, as a triangle strip. */
    static float[] vertices(float[] r) {
        float l = 2 * r[0] - 1, t = 1 - 2 * r[1], ri = 2 * r[2] - 1, b = 1 - 2 * r[3];
        return new float[] {l, t, ri, t, l, b, ri, b};
    }

    private static float[] texCoords(float[] r) {
        return new float[] {r[0], r[1], r[2], r[1], r[0], r[3], r[2], r[3]};
    }
}
