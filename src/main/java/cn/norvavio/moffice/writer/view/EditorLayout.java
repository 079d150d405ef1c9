package cn.norvavio.moffice.writer.view;

/**
 * The editor's zoom and layout mode with the balloon column's width (a ratio of the screen's
 * shorter side).
 */
public abstract class EditorLayout implements ZoomLayout {
    public int layoutMode = 1;
    public float scale = 1.0F;
    public float balloonWidthRatio = 0.3F;

    public abstract void setLayoutMode(int mode);

    /** The balloon column's own zoom. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setBalloonWidthRatio(float ratio, boolean relayout, int unused) {
        balloonWidthRatio = ratio;
    }

    public void setBalloonWidthRatio(float ratio, boolean skipLayout) {
        setBalloonWidthRatio(ratio, skipLayout, 0);
    }

    @Override
    public int getLayoutMode() {
        return layoutMode;
    }

    @Override
    public float getZoomRate() {
        return scale;
    }

    @Override
    public float getScale() {
        return scale;
    }
}
