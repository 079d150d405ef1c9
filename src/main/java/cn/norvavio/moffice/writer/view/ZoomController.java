package cn.norvavio.moffice.writer.view;

/**
 * The editor's zoom and layout mode: 1 is page view, 0 the reflowing web view. setScale tells the
 * editor to lay out and repaint; resetScale goes back to fitting the page width.
 */
public final class ZoomController extends EditorLayout {
    public interface LayoutModeListener {
        void onLayoutModeChanged(int layoutMode);
    }

    public LayoutModeListener layoutModeListener;
    private TextEditor editor;

    public ZoomController(TextEditor editor) {
        this.editor = editor;
    }

    public void setScale(float scale, boolean relayout) {
        this.scale = scale;
        editor.resetCaretCache();
        if (relayout) {
            editor.requestLayout();
        }
        editor.invalidate();
    }

    public float getZoom() {
        return scale;
    }

    public void resetScale() {
        TextEditor.minScale = 0.0F;
        editor.requestLayout();
    }

    /** The balloon column's width at scale 1 (a balloon page is this times the scale: the column's width). */
    @Override
    public float getBalloonWidth() {
        return balloonWidthRatio * unnamed.DensityUtil.getUnitSize(editor.getContext()) / scale;
    }

    @Override
    public void setLayoutMode(int mode) {
        layoutMode = mode;
        if (layoutModeListener != null) {
            layoutModeListener.onLayoutModeChanged(mode);
        }
    }

    public void dispose() {
        layoutModeListener = null;
    }
}
