package unnamed;

import android.view.KeyEvent;
import android.view.View;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

/** The keys of a text box being edited on the slide: characters, Enter (new paragraph) and Delete. */
public final class TextBoxKeyHandler implements KeyHandler {
	private static final TextBoxKeyHandler instance = new TextBoxKeyHandler();

	public static TextBoxKeyHandler getInstance() {
		return instance;
	}

	/** True while the slide view has a text box open for typing. */
	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	private boolean editing;

	public boolean handleKey(View view, int keyCode, KeyEvent event) {
		TextEditor editor = view instanceof SlideView ? ((SlideView) view).getTextEditor() : null;
		return editor != null && handleTextKey(view, editor, keyCode, event);
	}

	public boolean handleTextKey(View view, TextEditor textEditor, int keyCode, KeyEvent event) {
		if (textEditor == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			textEditor.deleteBefore(1);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			textEditor.insertParagraph();
			return true;
		}
		int c = event.getUnicodeChar();
		if (c != 0) {
			textEditor.insertText(String.valueOf((char) c), false);
			return true;
		}
		return false;
	}

	public boolean handleEditorKey(TextEditor textEditor, KeyEvent event) {
		return handleTextKey(null, textEditor, event.getKeyCode(), event);
	}
}
