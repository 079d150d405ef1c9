package cn.norvavio.moffice.writer.view;

/** The zoom and layout mode as the balloon pages read them. */
public interface ZoomLayout {
    int getLayoutMode();

    float getZoomRate();

    float getScale();

    /** Width of the balloon column in pixels. */
    float getBalloonWidth();
}
