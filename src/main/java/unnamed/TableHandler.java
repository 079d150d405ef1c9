package unnamed;

import android.app.Dialog;
import android.graphics.Canvas;
import android.view.MotionEvent;

import cn.norvavio.moffice.writer.view.TextEditor;

/**
 * Table editing on the editor. Tables are read as rows of tab-separated cells, so the caret is
 * never in a live table grid and the handler passes every event on.
 */
public final class TableHandler {
    private final TextEditor editor;
    private WriterSelectionManager selection;

    public TableHandler(TextEditor editor) {
        this.editor = editor;
    }

    public void setSelectionManager(WriterSelectionManager selection) {
        this.selection = selection;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isInTable() {
        return false;
    }

    public Dialog getAttributeDialog() {
        return new Dialog(editor.getContext());
    }

    public void refresh() {
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean isDragging() {
        return false;
    }

    public void prepareDoubleTap() {
    }

    public boolean handlesHit(HitResult hit) {
        return hit.getObjectType() == ObjectType.TABLE;
    }

    public boolean onLongPress(MotionEvent e) {
        return false;
    }

    public void updateScale() {
    }

    public void draw(Canvas canvas) {
    }
}
