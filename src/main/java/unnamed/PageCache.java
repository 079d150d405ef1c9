package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import cn.norvavio.moffice.writer.view.TextEditor;

/** A bitmap of the editor's visible pages, remade on prepare when the view size changed. */
public final class PageCache {
    private final TextEditor editor;
    private final Handler handler;
    private Bitmap bitmap;

    private PageCache(TextEditor editor, Handler handler) {
        this.editor = editor;
        this.handler = handler;
    }

    public static PageCache create(TextEditor editor, Handler handler) {
        return new PageCache(editor, handler);
    }

    public void prepare() {
        int w = Math.max(1, editor.getWidth());
        int h = Math.max(1, Math.min(editor.getHeight(), 4096));
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            dispose();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        editor.draw(new Canvas(bitmap));
        handler.sendEmptyMessage(1);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void dispose() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
