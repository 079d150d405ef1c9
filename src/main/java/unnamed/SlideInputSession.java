/*
 * Holds the per-view input state that the platform input method framework and SlideInputConnection
 * rely on. setKeyHandler must run first: it builds a fresh EditorState and picks the key handler
 * and input type, which onCreateInputConnection then copies into the EditorInfo before returning
 * one reused SlideInputConnection. Batch edits from the connection raise and lower a depth counter
 * that exists only once a connection has been created, and restartInputIfIdle acts only at depth
 * zero. Editor actions from the keyboard go to onEditorAction, which lets an optional
 * EditorActionHandler claim them before moving focus or hiding the keyboard.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import cn.norvavio.moffice.presentation.ui.views.SlideView;

public final class SlideInputSession {

    private SlideView slideView;

    /**
     * Fallback used by isBatchEditing before any connection exists. It does not count nesting, so
     * the first endBatchEdit clears it.
     */
    private boolean batchEditing;

    // tracks the depth of nested batch edits
    BatchEditState batchEditState;

    /**
     * Set by the connection while composing text is committed; cleared when composing finishes or
     * input is restarted.
     */
    private boolean inputRestartPending;

    /**
     * Input type handed to the keyboard; this class only ever assigns 0 or 1.
     */
    private int inputType = 0;

    /**
     * Null when setKeyHandler was asked for no handler, and isMultiLineInput then returns false.
     */
    private KeyHandler keyHandler;

    SlideInputConnection inputConnection;
    /**
     * Replaced by a fresh instance on every setKeyHandler call, which drops earlier labels and
     * options. onCreateInputConnection and getEditorActionHandler read it, so setKeyHandler must
     * be called before them.
     */
    EditorState editorState;

    public SlideInputSession(SlideView slideView) {
        this.slideView = slideView;
    }

    public final boolean isInputRestartPending() {
        return inputRestartPending;
    }

    public final KeyHandler getKeyHandler() {
        return keyHandler;
    }

    public final EditorActionHandler getEditorActionHandler() {
        return editorState.actionHandler;
    }

    public final SlideInputConnection getInputConnection() {
        return inputConnection;
    }

    public final boolean isMultiLineInput() {
        if (keyHandler != null) {
            // Requires class bits of 1 and variation bits of 0x20 or 0x30. For inputType 1, as
            // setKeyHandler assigns, the variation bits are 0 and the result is false.
            if ((inputType & 0x0000000f) == 1) {
                final int variation = inputType & 0x00000ff0;
                return variation == 0x00000020
                        || variation == 0x00000030;
            }
        }
        return false;
    }

    public final boolean isBatchEditing() {
        // Once a connection has been created, the nesting depth decides; before that, the plain
        // flag is used.
        if (batchEditState != null) {
            return batchEditState.batchDepth > 0;
        } else {
            return batchEditing;
        }
    }

    public final void restartInputIfIdle() {
        final BatchEditState bes = this.batchEditState;
        final int selStart = slideView.getTextEditor().getSelectionStart();
        final int selEnd = slideView.getTextEditor().getSelectionEnd();
        // Restarts only when no batch edit is open, so the keyboard is not reset in the middle of
        // an edit. The -1 composing bounds tell the manager there is no composing region. The
        // pending flag stays set if the manager is missing or is not serving this view.
        if (bes != null && bes.batchDepth == 0)
        {
            final InputMethodManager imm = (InputMethodManager) slideView
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive(slideView)) {
                imm.updateSelection(slideView, selStart, selEnd, -1, -1);
                imm.restartInput(slideView);
                this.inputRestartPending = false;
            }
        }
    }

    public final void beginBatchEdit() {
        batchEditing = true;
        // Depth grows by one per call, and each call must be matched by endBatchEdit or
        // restartInputIfIdle will never act.
        if (batchEditState != null) {
            batchEditState.batchDepth++;
        }

    }

    public final void setKeyHandler(CharSequence cs, boolean useDefaultHandler) {
        editorState = new EditorState();
        // A class name loads a key handler by reflection through its no-argument constructor; a
        // missing class or a failed construction is rethrown unchecked.
        if (cs != null) {
            Class<?> khClass = null;
            try {
                khClass = Class.forName(cs.toString());
            } catch (final ClassNotFoundException cnfe) {
                throw new RuntimeException(cnfe);
            }

            try {
                keyHandler = (KeyHandler) khClass.newInstance();
            } catch (final InstantiationException ie) {
                throw new RuntimeException(ie);
            } catch (final IllegalAccessException iae) {
                throw new RuntimeException(iae);
            }

            inputType = 1;
        } else {
            if (useDefaultHandler) {
                // The shared text-box handler also decides whether the view can be focused and
                // clicked: all three flags follow whether an instance was returned.
                keyHandler = TextBoxKeyHandler
                        .getInstance();
                if (keyHandler != null) {
                    slideView.setFocusable(true);
                    slideView.setClickable(true);
                    slideView.setLongClickable(true);
                } else {
                    slideView.setFocusable(false);
                    slideView.setClickable(false);
                    slideView.setLongClickable(false);
                }
                inputType = 1;
            } else {
                // When no handler is requested, the input type keeps its previous value.
                keyHandler = null;
            }
        }

    }

    /**
     * Lets a caller claim an editor action before onEditorAction applies its default focus and
     * keyboard handling.
     */
    public interface EditorActionHandler {
        /**
         * Returns true if the editor action is consumed.
         */
        boolean consumesAction();
    }

    /**
     * Per-handler options copied into the EditorInfo on each new connection. imeOptions starts as
     * IME_NULL, which lets onCreateInputConnection choose the action.
     */
    final class EditorState {
        CharSequence actionLabel;
        EditorActionHandler actionHandler;
        String privateImeOptions;
        Bundle extras;
        int imeOptions = EditorInfo.IME_NULL;
        boolean extractUiShown;
        int imeActionId;
    }

    final class BatchEditState {
        int batchDepth;
    }

    public final void setInputRestartPending(boolean inputRestartPending) {
        this.inputRestartPending = inputRestartPending;
    }

    public final void setExtractUiShown(final boolean extractUiShown) {
        editorState.extractUiShown = extractUiShown;
    }

    public final void endBatchEdit() {
        batchEditing = false;
        if (batchEditState != null) {
            batchEditState.batchDepth--;
        }

    }

    public final InputConnection onCreateInputConnection(
            final EditorInfo editorInfo) {
        // Returns null, and so no keyboard connection, when the view does not report itself as a
        // text editor.
        if (!slideView.onCheckIsTextEditor())
            return null;

        if (batchEditState == null) {
            batchEditState = new BatchEditState();
        }

        editorInfo.inputType = inputType;
        editorInfo.imeOptions = editorState.imeOptions;
        editorInfo.privateImeOptions = editorState.privateImeOptions;
        editorInfo.actionLabel = editorState.actionLabel;
        editorInfo.actionId = editorState.imeActionId;
        editorInfo.extras = editorState.extras;
        // When no action was set, Next is offered if another view lies below to take focus, and
        // Done otherwise. Single-line input also asks the keyboard not to replace Enter with that
        // action.
        if ((editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_NULL) {
            if (slideView.focusSearch(View.FOCUS_DOWN) != null) {
                editorInfo.imeOptions |= EditorInfo.IME_ACTION_NEXT;
            } else {
                editorInfo.imeOptions |= EditorInfo.IME_ACTION_DONE;
            }

            if (!isMultiLineInput()) {
                editorInfo.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            }
        }

        if ((editorInfo.inputType & (EditorInfo.TYPE_MASK_CLASS | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE)) == (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE)) {
            editorInfo.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        // One connection object is kept and returned on every call, so its composing buffer
        // survives reconnection.
        if (inputConnection == null) {
            inputConnection = new SlideInputConnection(slideView);
        }

        // Full-screen extract UI is always suppressed and ASCII input always requested, whatever
        // the stored options say.
        editorInfo.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        editorInfo.imeOptions |= EditorInfo.IME_FLAG_FORCE_ASCII;
        editorInfo.initialSelStart = slideView.getTextEditor().getSelectionStart();
        editorInfo.initialSelEnd = slideView.getTextEditor().getSelectionEnd();
        editorInfo.initialCapsMode = inputConnection.getCursorCapsMode(inputType);
        return inputConnection;

    }

    public final void onEditorAction(final int actionCode) {
        final EditorState eas = this.editorState;
        if (eas != null) {
            // A handler that consumes the action stops all default handling.
            if (eas.actionHandler != null && eas.actionHandler.consumesAction()) {
                return;
            }

            if (actionCode == EditorInfo.IME_ACTION_NEXT) {
                final View v = slideView.focusSearch(View.FOCUS_DOWN);
                if (v != null) {
                    // A focus target that refuses focus is treated as an error rather than
                    // skipped.
                    if (!v.requestFocus(View.FOCUS_DOWN)) {
                        throw new IllegalStateException(
                                "focus search returned a view that wasn't able to take focus!");
                    }
                }

            } else if (actionCode == EditorInfo.IME_ACTION_DONE) {
                final InputMethodManager imm = (InputMethodManager) slideView
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(slideView.getWindowToken(), 0);
                }
            }
        }
    }
}
