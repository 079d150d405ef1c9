/*
 * Draws a region of the editor's laid-out pages onto another canvas at a requested scale, for the
 * magnifier, through the editor's layout helper; prepare only posts message 1 to the handler given
 * at creation, and the magnifying flag is merely stored until dispose clears it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

import cn.norvavio.moffice.writer.view.TextEditor;

/**
 * Draws regions of the editor's pages on other canvases (the magnifier), straight from the
 * layout; prepare tells the editor's handler (message 1) that drawing is ready.
 */
public final class PageCache implements DrawingCache {
    private final TextEditor editor;
    private final Handler handler;
    private boolean magnifying;

    private PageCache(TextEditor editor, Handler handler) {
        this.editor = editor;
        this.handler = handler;
    }

    public static PageCache create(TextEditor editor, Handler handler) {
        return new PageCache(editor, handler);
    }

    public void prepare() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void setMagnifying(boolean magnifying) {
        this.magnifying = magnifying;
    }

    public boolean isMagnifying() {
        return magnifying;
    }

    @Override
    public void draw(Canvas canvas, float scale, Rect source) {
        // Ratio of the wanted scale to the editor's current one; e.g. scale 3 with the editor at
        // 1.5 gives 2.
        float factor = scale / editor.getCurrentScale();
        canvas.save();
        canvas.translate(-source.left, -source.top);
        canvas.scale(factor, factor);
        // The source divided by factor gives the layout region; e.g. factor 2 and source
        // (10,10,21,21) give clip (5,5,11,11), with the far edges rounded up so partial pixels are
        // kept.
        Rect clip = new Rect((int) (source.left / factor), (int) (source.top / factor),
                (int) Math.ceil(source.right / factor), (int) Math.ceil(source.bottom / factor));
        canvas.clipRect(clip);
        editor.getLayoutHelper().draw(canvas, clip);
        canvas.restore();
    }

    public void dispose() {
        magnifying = false;
    }
}
