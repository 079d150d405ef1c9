package cn.norvavio.moffice.writer.view.baseframe;

/** A widget over a TextSurfaceView that follows the surface's layout. */
public interface OverlayFrame {
    void onLayoutChanged();
}
