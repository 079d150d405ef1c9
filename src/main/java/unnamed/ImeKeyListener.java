/*
 * Maps key events on a TextEditor to InputHandler edits, returning true when a key was consumed.
 * The key handlers only ever set dirty, never clear it; only setDirty clears it.
 */
package unnamed;

import android.view.KeyEvent;

import cn.norvavio.moffice.writer.view.TextEditor;

/**
 * Edits from hardware keys: printable characters are typed over the selection, DEL and
 * FORWARD_DEL delete, ENTER starts a paragraph. dirty tells whether it edited since the last save.
 */
public final class ImeKeyListener implements EditKeyListener {
    private final InputHandler input;
    private boolean dirty;

    ImeKeyListener(InputHandler input) {
        this.input = input;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    @Override
    public boolean handleKeyDown(TextEditor editor, WriterSelectionManager selection, int keyCode, KeyEvent event) {
        // In read-only mode key downs are left unconsumed for other handlers.
        if (editor.isReadOnlyMode()) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                // OR-ing keeps an earlier true, so a delete that reports false leaves dirty as it
                // was, while the key is still consumed.
                dirty |= input.deleteBackward();
                return true;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                dirty |= input.deleteForward();
                return true;
            case KeyEvent.KEYCODE_ENTER:
                // The carriage return replaces any selection and is what starts the new paragraph.
                input.replaceSelection("\r");
                dirty = true;
                return true;
            default:
                int c = event.getUnicodeChar();
                // getUnicodeChar gives 0 for keys without a character, and control characters such
                // as tab are also left unhandled; toChars builds a surrogate pair for code points
                // above U+FFFF.
                if (c > 0 && !Character.isISOControl(c)) {
                    input.replaceSelection(new String(Character.toChars(c)));
                    dirty = true;
                    return true;
                }
                return false;
        }
    }

    @Override
    public boolean handleKeyUp(TextEditor editor, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean handleKeyOther(WriterSelectionManager selection, KeyEvent event) {
        // getCharacters holds the text of a multi-character key event and is null otherwise, so
        // such events stay unhandled.
        String chars = event.getCharacters();
        if (chars == null) {
            return false;
        }
        input.replaceSelection(chars);
        dirty = true;
        return true;
    }
}
