/*
 * Declares the three hooks an editor uses to turn key-down, key-up and other key events into
 * document edits; each returns whether it handled the event.
 */
package unnamed;

import android.view.KeyEvent;

import cn.norvavio.moffice.writer.view.TextEditor;

/** Turns key presses into edits of the document. */
public interface EditKeyListener {
    boolean handleKeyDown(TextEditor editor, WriterSelectionManager selection, int keyCode, KeyEvent event);

    boolean handleKeyUp(TextEditor editor, int keyCode, KeyEvent event);

    boolean handleKeyOther(WriterSelectionManager selection, KeyEvent event);
}
