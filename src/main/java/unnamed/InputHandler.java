/*
 * Connects a TextEditor to the soft keyboard: it keeps the IME options given by the layout,
 * answers the keyboard's connection, and turns typing, pasting and deletions into edits of the
 * editor's document. Every edit path checks canEdit first, then changes the text, reflows the
 * layout, moves the caret, fires a change event and refreshes the UI, in that order.
 */
package unnamed;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import cn.norvavio.moffice.writer.view.TextEditor;

/**
 * The editor's text input: the IME connection, the key listener and the IME options read from
 * the layout. Typed text replaces the selection in the document, with undo.
 */
public final class InputHandler {
    public interface EditorActionListener {
        boolean onEditorAction(TextEditor editor, int actionId, KeyEvent event);
    }

    /** What the editor's owner asked for the IME's action button. */
    public static final class InputContentType {
        EditorActionListener listener;

        public boolean hasEditorActionListener() {
            return listener != null;
        }
    }

    private final TextEditor editor;
    private final ImeKeyListener keyListener;
    private InputContentType contentType;
    private CharSequence imeActionLabel;
    private String privateImeOptions;
    /**
     * The default keeps the keyboard from taking a full-screen extract editor; setImeOptions
     * replaces the whole value, this flag included.
     */
    private int imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
    /**
     * Nesting count of batch edits; endBatchEdit never takes it below zero and resetInput clears
     * it.
     */
    private int batchDepth;
    private boolean enterDown;
    private boolean editable = true;

    public InputHandler(TextEditor editor) {
        this.editor = editor;
        this.keyListener = new ImeKeyListener(this);
    }

    public EditKeyListener getKeyListener() {
        return keyListener;
    }

    public void setImeActionLabel(CharSequence label) {
        imeActionLabel = label;
    }

    public void setPrivateImeOptions(String options) {
        privateImeOptions = options;
    }

    public int getImeOptions() {
        return imeOptions;
    }

    public void setImeOptions(int options) {
        imeOptions = options;
    }

    /** Layout text is not used by a document view; editable tells whether the view takes input. */
    public void setInitialText(CharSequence text, boolean editable) {
        this.editable = editable;
    }

    public boolean shouldAdvanceFocusOnEnter() {
        return false;
    }

    public InputContentType getInputContentType() {
        return contentType;
    }

    public void setOnEditorActionListener(EditorActionListener l) {
        // The holder is made lazily, so getInputContentType returns null until a listener has been
        // set.
        if (contentType == null) {
            contentType = new InputContentType();
        }
        contentType.listener = l;
    }

    public void setEnterDown(boolean down) {
        enterDown = down;
    }

    public boolean isBatchEditing() {
        return batchDepth > 0;
    }

    public void beginBatchEdit() {
        batchDepth++;
    }

    public void endBatchEdit() {
        if (batchDepth > 0) {
            batchDepth--;
        }
    }

    public void resetInput() {
        batchDepth = 0;
        enterDown = false;
    }

    /**
     * Edits need an editable view, a loaded document, no read-only mode and a text document that
     * allows editing; the document is null-checked before it is used.
     */
    private boolean canEdit() {
        return editable && editor.getDocument() != null && editor.getDocument().isLoadFinished()
                && !editor.isReadOnlyMode() && editor.getDocument().getTextDocument().canEdit();
    }

    /** Types text over the selection and puts the caret after it. */
    public void replaceSelection(String text) {
        replaceSelection(text, false);
    }

    /** Replaces the selection by the clipboard's text, written by a PasteTextWriter. */
    public void paste(String text) {
        replaceSelection(text, true);
    }

    private void replaceSelection(String text, boolean paste) {
        if (!canEdit()) {
            return;
        }
        WriterSelectionManager sel = editor.getSelectionManager();
        WriterDocument doc = editor.getDocument();
        int start = sel.getStart();
        int end = sel.getEnd();
        doc.beginEdit();
        if (paste) {
            // A paste first deletes the selection, then writes the text at start through a
            // PasteTextWriter over a new DocumentBase on the same text document, so that writer,
            // not replaceText, puts the text in.
            doc.deleteText(start, end);
            DocumentBase story = new DocumentBase(doc.getTextDocument());
            new PasteTextWriter(new MainDocumentWriter(story, start, new WriterState()), new PropertyBuilder()).write(text);
        } else if (doc.getModel().paragraphAt(start).cells > 0) { // in a table cell a new line stays in the cell
            // CRLF is folded to CR first, then LF and CR become DocumentModel.LINE_BREAK, so
            // "a\r\nb" becomes three chars with one line break.
            doc.replaceText(start, end, text.replace("\r\n", "\r").replace('\n', '\r').replace('\r', DocumentModel.LINE_BREAK));
        } else {
            doc.replaceText(start, end, text);
        }
        editor.getLayoutManager().reflow();
        // The caret goes to start plus the text's length with each CRLF counted as one char:
        // "ab\r\nc" typed at 10 puts it at 14.
        editor.setInsertSelection(start + text.replace("\r\n", "\r").length(), false);
        editor.getSelectionManager().getDocument().fireChanged(DocumentEvent.INSERTED);
        editor.refreshUi();
    }

    public boolean deleteBackward() {
        WriterSelectionManager sel = editor.getSelectionManager();
        // Backspace with no selection at position 0 has nothing to remove; failing canEdit also
        // returns false.
        if (!canEdit() || !sel.hasSelection() && sel.getStart() == 0) {
            return false;
        }
        // a character outside the BMP (an emoji) is two chars: both go
        int start = sel.hasSelection() ? sel.getStart() : editor.getDocument().getModel().getText().offsetByCodePoints(sel.getStart(), -1);
        return deleteRange(start, sel.getEnd());
    }

    public boolean deleteForward() {
        WriterSelectionManager sel = editor.getSelectionManager();
        // len is read only when editing is allowed, since the document may be null otherwise.
        int len = canEdit() ? editor.getDocument().getModel().length() : 0;
        // Without a selection, nothing is deleted when the caret is at or past len - 1, so a
        // forward delete never removes the model's last character.
        if (!canEdit() || !sel.hasSelection() && sel.getEnd() >= len - 1) {
            return false;
        }
        // With a selection the whole selection goes; otherwise one code point after the caret,
        // both chars of a surrogate pair.
        return deleteRange(sel.getStart(), sel.hasSelection() ? sel.getEnd()
                : editor.getDocument().getModel().getText().offsetByCodePoints(sel.getEnd(), 1));
    }

    private boolean deleteRange(int start, int end) {
        DocumentModel m = editor.getDocument().getModel();
        // The guard covers only single-char deletions whose next position lies in a table cell;
        // longer ranges go through.
        if (end == start + 1 && m.paragraphAt(end).cells > 0 && (m.charAt(start) == '\t' || m.charAt(start) == '\r')) {
            return false; // a cell's tab or the mark before a row parts the table's cells and rows: it stays
        }
        editor.getDocument().delete(start, end);
        editor.getLayoutManager().reflow();
        editor.setInsertSelection(start, false);
        editor.getSelectionManager().getDocument().fireChanged(DocumentEvent.DELETED);
        editor.refreshUi();
        return true;
    }

    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The keyboard is told the view takes multi-line text and starts from the editor's current
        // selection.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        outAttrs.imeOptions = imeOptions;
        outAttrs.actionLabel = imeActionLabel;
        outAttrs.privateImeOptions = privateImeOptions;
        outAttrs.initialSelStart = editor.getSelectionManager().getStart();
        outAttrs.initialSelEnd = editor.getSelectionManager().getEnd();
        // With fullEditor false the base class keeps its own scratch text; the overrides below
        // send the keyboard's edits to the document instead.
        return new BaseInputConnection(editor, false) {
            /** The word the keyboard is composing, typed in the document (it was kept apart and lost). */
            private int composeStart = -1;
            // The end of the last committed text; while composeStart >= 0, the pair marks the word
            // being composed.
            private int composeEnd;

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                WriterSelectionManager sel = editor.getSelectionManager();
                // the word goes on only while the caret stands after it (a tap elsewhere leaves it)
                if (composeStart >= 0 && sel.getStart() == composeEnd && sel.getEnd() == composeEnd) {
                    // Selecting the old word makes the commit replace it rather than add to it:
                    // composing "he" then "hel" leaves "hel", not "hehel".
                    editor.getSelectionManager().setSelection(composeStart, composeEnd, true);
                }
                // It is reset before the replace, so a plain commit from the keyboard ends
                // composing; setComposingText sets it again afterwards.
                composeStart = -1;
                replaceSelection(text.toString());
                composeEnd = editor.getSelectionManager().getEnd();
                return true;
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                commitText(text, newCursorPosition);
                // The word's start is worked back from where the commit left the caret: "hel"
                // ending at 13 gives 10.
                composeStart = composeEnd - text.length();
                return true;
            }

            @Override
            public boolean finishComposingText() {
                composeStart = -1;
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int before, int after) {
                WriterSelectionManager sel = editor.getSelectionManager();
                // The range is clamped to the text, keeping the model's final char; an empty or
                // reversed range, or no edit rights, deletes nothing and returns false.
                int s = Math.max(0, sel.getStart() - before);
                int e = canEdit() ? Math.min(editor.getDocument().getModel().length() - 1, sel.getEnd() + after) : s;
                return canEdit() && e > s && deleteRange(s, e);
            }

            @Override
            public boolean beginBatchEdit() {
                InputHandler.this.beginBatchEdit();
                return true;
            }

            @Override
            public boolean endBatchEdit() {
                InputHandler.this.endBatchEdit();
                return true;
            }

            @Override
            public boolean performEditorAction(int actionCode) {
                // Without a listener the action is reported as not handled; the listener gets a
                // null key event.
                return contentType != null && contentType.listener != null
                        && contentType.listener.onEditorAction(editor, actionCode, null);
            }
        };
    }
}
