/*
 * Turns arrow, home and end key presses into caret moves in a text editor. Each case works out a
 * target offset from the selection and the line layout. Without shift the caret moves to the
 * target, and with shift the selection is extended to it. The target is then scrolled into view.
 * Keys it does not handle return false.
 */
package unnamed;

import android.view.KeyEvent;

import cn.norvavio.moffice.writer.view.TextEditor;

/** Moves the caret with the arrow, home and end keys; shift extends the selection. */
public final class NavigationKeyHandler {
    private static final NavigationKeyHandler INSTANCE = new NavigationKeyHandler();

    public static NavigationKeyHandler getInstance() {
        return INSTANCE;
    }

    public boolean handleKey(TextEditor editor, KeyEvent event, int keyCode) {
        WriterSelectionManager sel = editor.getSelectionManager();
        TextLayoutManager layout = editor.getLayoutManager();
        // The selection's end is taken as the caret, and every move starts from there.
        int caret = sel.getEnd();
        int target;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Without shift, left on a selection collapses it to its start instead of stepping
                // back one place.
                target = sel.hasSelection() && !event.isShiftPressed() ? sel.getStart() : caret - 1;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                target = sel.hasSelection() && !event.isShiftPressed() ? sel.getEnd() : caret + 1;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                java.util.List<LayoutLine> lines = layout.getLines();
                // Up and down keep the caret's horizontal place. The caret's x on its line and the
                // vertical middle of the line above or below are scaled to pixels and hit-tested
                // to find the new offset.
                int li = layout.lineOf(caret, editor.isCaretLineEnd());
                int to = li + (keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
                // There is no line above the first or below the last, so the key is left
                // unhandled.
                if (to < 0 || to >= lines.size()) {
                    return false;
                }
                float x = layout.xOf(lines.get(li), caret) * layout.pixelScale();
                float y = (lines.get(to).top + lines.get(to).bottom) / 2 * layout.pixelScale();
                target = layout.hitTest((int) x, (int) y, false).getCp();
                break;
            }
            case KeyEvent.KEYCODE_MOVE_HOME:
                target = layout.getLines().get(layout.lineOf(caret, editor.isCaretLineEnd())).start;
                break;
            case KeyEvent.KEYCODE_MOVE_END:
                target = layout.getLines().get(layout.lineOf(caret, editor.isCaretLineEnd())).end;
                break;
            default:
                return false;
        }
        if (event.isShiftPressed()) {
            sel.setSelection(sel.getStart() == caret && sel.hasSelection() ? sel.getEnd() : sel.getStart(), target, true);
        } else {
            editor.setInsertSelection(target, false);
        }
        // Left at offset 0 gives a target of -1, so scrolling clamps it to 0.
        editor.scrollToOffset(Math.max(0, target), false);
        return true;
    }
}
