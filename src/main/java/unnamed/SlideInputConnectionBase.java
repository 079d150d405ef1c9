package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * The input method's connection to a text editor of the slide: committed and composing text go to
 * the editor (commitText with its composing flag), deletions and keys too; the text the input
 * method is composing is kept in composingText.
 */
public abstract class SlideInputConnectionBase extends BaseInputConnection {
	protected final StringBuilder composingText = new StringBuilder();

	protected SlideInputConnectionBase(View view, boolean fullEditor) {
		super(view, fullEditor);
	}

	public abstract TextEditor getTextEditor();

	public abstract boolean isTextInputActive();

	public abstract SlideInputConnection.InputMethodType getInputMethodType();

	public abstract Context getContext();

	/** Text from the input method; newComposingText: it is still being composed. */
	protected abstract void commitText(CharSequence text, boolean newComposingText);

	/** A Ctrl shortcut (A, Z, Y, V, C, X, S). */
	public abstract void handleMetaKey(CharSequence key);

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		composingText.setLength(0);
		commitText(text, false);
		return true;
	}

	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		TextEditor editor = getTextEditor();
		if (editor != null && beforeLength > 0) {
			editor.deleteBefore(beforeLength);
		}
		return true;
	}

	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		if (event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN && event.getUnicodeChar(0) != 0) {
			handleMetaKey(String.valueOf((char) event.getUnicodeChar(0)));
			return true;
		}
		TextEditor editor = getTextEditor();
		if (editor != null && TextBoxKeyHandler.getInstance().handleEditorKey(editor, event)) {
			return true;
		}
		return super.sendKeyEvent(event);
	}
}
