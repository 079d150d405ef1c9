/*
 * Holds selection UI sizes, computed once when the class loads. Widths, gaps and icon size scale
 * by the display scale and text sizes by the text scale, so scale 2 makes maxWidth 800.
 */
package unnamed;

import android.graphics.Typeface;

public final class SelectionDimens {
    public static final float wideWidth = 200.0F * DisplayUtil.getScale();
    public static final float maxWidth = 400.0F * DisplayUtil.getScale();
    public static final float midWidth = 260.0F * DisplayUtil.getScale();
    public static final float smallGap = 5.0F * DisplayUtil.getScale();
    public static final float mediumGap = 8.0F * DisplayUtil.getScale();
    public static final float textSizeSmall = 10.0F * DisplayUtil.getTextScale();
    public static final float textSizeLarge = 12.0F * DisplayUtil.getTextScale();
    public static final float iconSize = 15.0F * DisplayUtil.getScale();
    public static final Typeface defaultTypeface = Typeface.DEFAULT;
}
