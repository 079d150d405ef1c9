/*
 * Specialises the handle for the caret. Its document point is the handle's center, computed from
 * the raw finger position and the DOWN offset, and it reports no current line, so its anchor
 * offset is zero. Moves drive an InsertionMagnifier. A tap either brings up the soft keyboard or
 * toggles the selection menu. A long press jumps the handle under the finger and replays DOWN and
 * MOVE through onTouchEvent so the shared drag logic takes over.
 */
package cn.norvavio.moffice.writer.view.controller;

import android.graphics.PointF;
import android.view.MotionEvent;

import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.LineInfo;
import unnamed.SoftInputPolicy;

//显示插入光标点，并且可以对其进行拖拽
public class InsertionHandleView extends HandleView
{
    private InsertionMagnifier insertionMagnifier;

    public InsertionHandleView(TextEditor editor, PopupController controller)
    {
        super(editor, controller);
        insertionMagnifier = new InsertionMagnifier(editor);
    }

    @Override
    protected final void loadDrawable()
    {
        super.loadDrawable();
    }

    @Override
    protected final boolean onHandleTouchDown()
    {
        return false;
    }

    @Override
    protected final boolean onHandleTouchUp()
    {
        // Dismisses whichever controller does not match the current selection state before showing
        // the caret popups.
        if (editor.getSelectionManager().hasSelection())
        {
            editor.dismissCaretController();
        }
        else
        {
            editor.dismissSelectionController();
        }
        editor.showCaretPopups();

        return false;
    }

    @Override
    protected final void onHandleHide()
    {
        if (insertionMagnifier != null && insertionMagnifier.isShowing())
        {
            insertionMagnifier.hide();
        }
    }

    @Override
    protected final void onHandleMove(int docX, int docY)
    {
        insertionMagnifier.moveTo(docX, docY);
    }

    @Override
    protected final void onHandleSelect()
    {
        int sel = editor.getSelectionManager().getStart();
        editor.selectAndShow(sel, true);
    }

    @Override
    protected final LineInfo getCurrentLine()
    {
        // Returning null makes DOWN use the handle position as the cursor point, giving a zero
        // anchor offset.
        return null;
    }

    @Override
    protected final PointF getTouchPoint(MotionEvent ev)
    {
        PointF p = new PointF();
        // With rawX 500, touchOffsetX 380 and handleWidth 40, x is 140: the handle's left edge
        // plus half its width.
        p.x = ev.getRawX() - touchOffsetX + handleWidth / 2;
        p.y = ev.getRawY() - touchOffsetY + handleHeight / 2;
        return p;
    }

    @Override
    protected final boolean handleSingleTap(MotionEvent e)
    {
        if (super.handleSingleTap(e))
        {
            return true;
        }

        final TextEditor editor = this.editor;
        // A read-only document shows a tip and leaves the tap unconsumed.
        if(!editor.getDocument().isEditable())
        {
            editor.showUneditableTips();
            return false;
        }
        boolean isEditMode = editor.isEditMode();
        // The keyboard is raised, and the tap consumed, only when input is not suppressed, the
        // editor is not in edit mode and the keyboard is not already shown; otherwise the tap
        // toggles the selection menu.
        if (!SoftInputPolicy.isSuppressed() && !isEditMode
                && !editor.isSoftInputShown())
        {
            endHandleDrag();
            editor.showSoftInput();
        }
        else
        {
            if (selectionActive)
            {
                endHandleDrag();
            }
            else
            {
                startHandleDrag();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        super.onLongPress(e);
        endHandleDrag();
        editor.hideSoftInput();

        // The raw press point becomes editor-relative so it matches the handle offsets.
        editor.getLocationInWindow(location);

        int actualX = Math.round(e.getRawX() - location[0]);
        int actualY = Math.round(e.getRawY() - location[1]);

        // 扣除半个手柄的尺寸，使手柄中心落在按压点上
        moveHandleTo(actualX - (int) handleWidth / 2, actualY - (int) handleHeight / 2);
        // Cleared so the synthetic DOWN below does not mark an insertion-select.
        touchDispatched = false;

        // 触发ACTION_DOWN等事件，用来使HandleView层次的控件进入正常状态
        e.setAction(MotionEvent.ACTION_DOWN);
        onTouchEvent(e);
        // Set after the DOWN, which resets it to false, so the MOVE's queued update takes the
        // long-press path and moves the magnifier.
        longPressed = true;
        e.setAction(MotionEvent.ACTION_MOVE);
        onTouchEvent(e);
    }

}
