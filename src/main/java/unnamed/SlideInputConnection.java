/*
 * Bridges the platform soft keyboard to the slide's text editor. Keyboard calls arrive here, pass
 * the isInputActive gate, and become text insertions, paragraph breaks and selection changes on
 * the view's TextEditor. setComposingText builds composing text in the inherited composingText
 * buffer and re-commits it whole through commitText, and finishComposingText clears it. Batch
 * edits are forwarded to the view's SlideInputSession, which tracks their nesting, and commitText
 * sets that session's restart-pending flag. The active keyboard is identified from the system
 * default-input-method setting, and some keyboard families force a different composing strategy.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.inputmethod.CompletionInfo;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class SlideInputConnection extends SlideInputConnectionBase {
    public static boolean debugEnabled = false;
    /**
     * The view whose input session, editor and context every call goes through; it is set once in
     * the constructor.
     */
    private SlideView slideView;

    public SlideInputConnection(SlideView sv) {
        super(sv, true);
        slideView = sv;
    }

    /**
     * Gate for every editing call. Input must not be blocked globally, and the view must be
     * focused and already hold an input session; otherwise text and batch calls are ignored.
     */
    private boolean isInputActive() {
        return !DeviceUtil.isInputBlocked() && slideView != null && slideView.getInputSession() != null
                && slideView.isFocused();
    }

    @Override
    public final TextEditor getTextEditor() {
        return slideView != null ? slideView.getTextEditor() : null;
    }

    @Override
    public final boolean isTextInputActive() {
        TextBoxKeyHandler keyHandler;
        if (slideView != null) {
            // Only a TextBoxKeyHandler can report that editing is under way; any other handler
            // type, or none, gives false.
            KeyHandler kh = slideView.getInputSession().getKeyHandler();
            if (kh instanceof TextBoxKeyHandler) {
                keyHandler = (TextBoxKeyHandler) kh;
                return keyHandler.isEditing();
            }
        }
        return false;
    }

    @Override
    public final InputMethodType getInputMethodType() {
        // The setting is read on every call, so a keyboard switch takes effect without
        // reconnecting. The value is matched by package prefix, and a missing value or an
        // unmatched prefix gives unknown.
        String imeName = Settings.Secure.getString(slideView.getContext()
                .getContentResolver(), "default_input_method");
        InputMethodType imet;
        if (imeName == null)
            imet = InputMethodType.InputMethodType_unknown;
        else if (imeName.startsWith("com.swype.android.inputmethod"))
            imet = InputMethodType.InputMethodType_swype;
        else if (imeName.startsWith("com.jb.gokeyboard"))
            imet = InputMethodType.InputMethodType_gokeyboard;
        else if (imeName.startsWith("com.touchtype.swiftkey"))
            imet = InputMethodType.InputMethodType_swiftKey;
        else if (imeName.startsWith("com.justsystems.atokmobile.service"))
            imet = InputMethodType.InputMethodType_atok;
        else if (imeName.startsWith("com.sony.nfx.inputmethod"))
            imet = InputMethodType.InputMethodType_nfx;
        else if (imeName.startsWith("com.google.android.inputmethod.japanese"))
            imet = InputMethodType.InputMethodType_googlejapanese;
        else if (imeName.startsWith("com.baidu.padinput"))
            imet = InputMethodType.InputMethodType_baidupadinput;
        else if (imeName.startsWith("com.iflytek.inputmethod"))
            imet = InputMethodType.InputMethodType_iflytek;
        else if (imeName.startsWith("com.adamrocker.android.input.simeji"))
            imet = InputMethodType.InputMethodType_simeji;
        else if (imeName.startsWith("com.motorola.inputmethod.entry"))
            imet = InputMethodType.InputMethodType_motorola;
        else if (imeName.startsWith("com.socialnmobile.hangulkeyboard"))
            imet = InputMethodType.InputMethodType_hangulkeyboard;
        else if (imeName.startsWith("com.diotek.ime.diopencn"))
            imet = InputMethodType.InputMethodType_diopencn;
        else if (imeName.startsWith("com.samsung.inputmethod"))
            imet = InputMethodType.InputMethodType_samsung;
        else
            imet = InputMethodType.InputMethodType_unknown;
        return imet;
    }

    @Override
    protected final void commitText(CharSequence text, boolean newComposingText) {
        if (!isInputActive())
            return;
        TextEditor textEditor = getTextEditor();
        if (textEditor == null || text == null)
            return;
        // The pending flag records whether this commit is still composing; setComposingText checks
        // it afterwards to decide whether the editor must finish composing.
        slideView.getInputSession().setInputRestartPending(newComposingText);
        boolean isNewLine;
        // A lone newline becomes a paragraph break rather than literal text, and it is not wrapped
        // in a batch edit.
        isNewLine = "\n".equals(text.toString());
        if (isNewLine)
            textEditor.insertParagraph();
        else {
            beginBatchEdit();
            // Composing text that ends in a newline is split: for "ab\n" the editor gets "ab" with
            // the composing flag false, then a paragraph break. Non-composing text keeps its
            // newline and is inserted as is.
            if (newComposingText
                    && (text.toString().endsWith("\n") ? true : false)) {
                textEditor.insertText(text.subSequence(0, text.length() - 1), false);
                textEditor.insertParagraph();
            } else {
                textEditor.insertText(text, newComposingText);
            }
            endBatchEdit();
        }
    }

    @Override
    public final boolean beginBatchEdit() {
        // Returns true even when input is inactive, so the keyboard never sees a failure; the
        // session only counts depth while input is active.
        if (isInputActive()) {
            slideView.getInputSession().beginBatchEdit();
        }
        return true;
    }

    @Override
    public final void handleMetaKey(CharSequence cString) {
        // Shortcut letters are recognised but not acted on.
        if ("A".equalsIgnoreCase(cString.toString())) {
        } else if ("Z".equalsIgnoreCase(cString.toString())) {
        } else if ("Y".equalsIgnoreCase(cString.toString())) {
        } else if ("V".equalsIgnoreCase(cString.toString())) {
        } else if ("C".equalsIgnoreCase(cString.toString())) {
        } else if ("X".equalsIgnoreCase(cString.toString())) {
        } else if ("S".equalsIgnoreCase(cString.toString())) {
        }
    }

    @Override
    public final boolean clearMetaKeyStates(int states) {
        // Fails only when the view has no text editor.
        TextEditor textEditor = getTextEditor();
        if (textEditor == null)
            return false;
        slideView.getInputSession().getKeyHandler();
        return true;
    }

    @Override
    public final boolean commitCompletion(CompletionInfo text) {
        String msg = "commitCompletion " + text;
        if (isInputActive()) {
            slideView.getInputSession().beginBatchEdit();
            slideView.getInputSession();
            slideView.getInputSession().endBatchEdit();
        }
        return true;
    }

    @Override
    public final boolean endBatchEdit() {
        // Must pair with beginBatchEdit so that the session's depth returns to zero and
        // restartInputIfIdle can act again.
        if (isInputActive()) {
            slideView.getInputSession().endBatchEdit();
        }
        return true;
    }

    @Override
    public final boolean finishComposingText() {
        if (isInputActive()) {
            // Only a non-empty buffer needs the editor's composing state unwound, but the pending
            // flag is cleared either way while input is active.
            if (composingText.length() > 0) {
                TextEditor textEditor = getTextEditor();
                composingText.setLength(0);
                if (textEditor != null) {
                    String msg1 = "finishComposingText --->replaceString():"
                            + composingText;
                    // A positive composing count is reset to zero so the editor treats the
                    // characters inserted last as final.
                    int vCurPosition = textEditor.getComposingCount();
                    if (vCurPosition > 0)
                        textEditor.setComposingCount(0);
                    // A normal-mode selection is collapsed to its end, which leaves the caret
                    // after the finished text.
                    if (textEditor.hasSelection()
                            && textEditor.getSelectionMode() == SelectionMode.NORMAL) {
                        vCurPosition = textEditor
                                .getSelectionEnd();
                        textEditor
                                .setSelection(vCurPosition, vCurPosition);
                    }
                }
            }
            slideView.getInputSession().setInputRestartPending(false);
        }
        // The base class runs its own finishing step whether or not input was active.
        return super.finishComposingText();
    }

    @Override
    public final Context getContext() {
        return slideView.getContext();
    }

    @Override
    public final CharSequence getSelectedText(int flags) {
        String msg = "getSelectedText flag=" + flags;
        // Always returns null, whatever the flags.
        return null;
    }

    @Override
    public final boolean performContextMenuAction(int id) {
        String msg = "performContextMenuAction " + id;
        beginBatchEdit();
        endBatchEdit();
        return true;
    }

    @Override
    public final boolean performEditorAction(int editorAction) {
        String msg = "performEditorAction " + editorAction;
        if (isInputActive()) {
            // The session's onEditorAction decides the focus move or keyboard hiding for the
            // action.
            slideView.getInputSession().onEditorAction(editorAction);
        }
        return true;
    }

    @Override
    public final boolean performPrivateCommand(String action, Bundle data) {
        String msg = "performPrivateCommand " + action;
        if (isInputActive()) {
            slideView.getInputSession();
        }
        return true;
    }

    @Override
    public final boolean setComposingText(CharSequence text, int newCursorPosition) {
        String msg = "setComposingText " + text + " pos " + newCursorPosition;
        // Empty text with something still buffered ends the composition. The buffer is emptied and
        // an empty string is committed as composing. If that leaves a restart pending, the editor
        // finishes composing inside a batch edit and the flag is cleared. Empty text with an empty
        // buffer does nothing.
        if (text.length() == 0) {
            if (composingText.length() != 0) {
                TextEditor textEditor;
                composingText.setLength(0);
                composingText.append(text);
                commitText(composingText.toString(), true);
                if (slideView.getInputSession()
                        .isInputRestartPending()) {
                    textEditor = getTextEditor();
                    beginBatchEdit();
                    if (textEditor != null)
                        textEditor.finishComposing(true);
                    endBatchEdit();
                    slideView.getInputSession().setInputRestartPending(false);
                }
            }
        } else {
            final InputMethodType imet = getInputMethodType();
            // The buffer is reset before appending when the new text is longer than one character,
            // when the buffer already holds more than one, when two single characters differ, or
            // whenever the keyboard is one of the listed types. Otherwise the text is appended.
            // For example, an empty buffer and "c" give "c", and a buffer of "ab" with "c" is
            // reset to "c".
            if ((text.length() > 1)
                    || (text.length() == 1 && composingText.length() > 1)
                    || (text.length() == 1 && composingText.length() == 1 && !text.equals(composingText))
                    || (imet == InputMethodType.InputMethodType_atok)
                    || (imet == InputMethodType.InputMethodType_nfx)
                    || (imet == InputMethodType.InputMethodType_googlejapanese)
                    || (imet == InputMethodType.InputMethodType_baidupadinput)
                    || (imet == InputMethodType.InputMethodType_simeji)
                    || (imet == InputMethodType.InputMethodType_motorola)
                    || (imet == InputMethodType.InputMethodType_hangulkeyboard)
                    || (imet == InputMethodType.InputMethodType_diopencn)
                    || (imet == InputMethodType.InputMethodType_samsung)) {
                composingText.setLength(0);
            }
            composingText.append(text);
            // The whole buffer, not just the new text, is committed as composing text each time.
            commitText(composingText.toString(), true);
        }
        return true;
    }

    @Override
    public final boolean setSelection(int start, int end) {
        String msg = "setSelection " + start + ", " + end;
        final TextEditor textEditor = getTextEditor();
        if (textEditor == null) {
            return false;
        }
        // Returns false for a missing editor or for either bound being negative, and true
        // otherwise.
        if (start >= 0 && end >= 0) {
            getInputMethodType();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Keyboard families recognised by getInputMethodType; unknown covers both an unset setting and
     * any unmatched package.
     */
    public enum InputMethodType {
        InputMethodType_unknown, InputMethodType_swype, InputMethodType_gokeyboard, InputMethodType_swiftKey, InputMethodType_atok, InputMethodType_nfx, InputMethodType_googlejapanese, InputMethodType_baidupadinput, InputMethodType_iflytek, InputMethodType_simeji, InputMethodType_motorola, InputMethodType_hangulkeyboard, InputMethodType_diopencn, InputMethodType_samsung,
    }
}
