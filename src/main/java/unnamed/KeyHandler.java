/*
 * Receives key events for a view or a text editor; each method returns whether it consumed the
 * event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public interface KeyHandler {
    boolean handleKey(View view, int keyCode, KeyEvent event);

    boolean handleTextKey(View view, TextEditor textEditor, int keyCode, KeyEvent event);

    boolean handleEditorKey(TextEditor textEditor, KeyEvent event);
}
