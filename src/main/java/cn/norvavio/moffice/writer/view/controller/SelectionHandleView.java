/*
 * Specialises the handle for one end of a selection: orientation 0 ties it to the selection start
 * and 1 to the end. Its document point subtracts both the DOWN touch offset and the anchor offset
 * to the cursor line, so the point follows the selection edge rather than the handle's corner.
 * DOWN hides the selection menu and soft keyboard, UP shows the menu again, and moves show a
 * SelectionMagnifier at the current edge.
 */
package cn.norvavio.moffice.writer.view.controller;

import android.graphics.PointF;
import android.view.MotionEvent;

import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.TextLayoutManager;
import unnamed.LineInfo;

//是用来显示选择菜单范围的，一般来说有开始点和结束点
public class SelectionHandleView extends HandleView
{
    private SelectionMagnifier selectionMagnifier;
    private int orientation;

    public SelectionHandleView(TextEditor editor, PopupController controller,
            int orientation)
    {
        super(editor, controller);
        this.orientation = orientation;
        selectionMagnifier = new SelectionMagnifier(editor);
    }

    @Override
    protected final void loadDrawable()
    {
        super.loadDrawable();
    }

    @Override
    protected final boolean onHandleTouchDown()
    {
        endHandleDrag();
        editor.hideSoftInput();

        return false;
    }

    @Override
    protected final boolean onHandleTouchUp()
    {
        startHandleDrag();

        return false;
    }

    @Override
    protected final void onHandleHide()
    {
        if (selectionMagnifier != null && selectionMagnifier.isShowing())
        {
            selectionMagnifier.hide();
        }
    }

    @Override
    protected final void onHandleMove(int docX, int docY)
    {
        // The magnifier is placed by the current selection edge, not by the coordinates passed in.
        if (orientation == 0)
        {
            selectionMagnifier.showAtPosition(
                    editor.getSelectionManager().getStart(), true);
        }
        else if (orientation == 1)
        {
            selectionMagnifier.showAtPosition(editor.getSelectionManager().getEnd(),
                    false);
        }
    }

    @Override
    protected final void onHandleSelect()
    {
        // Other orientation values fall through to offset 0 with the end-side flag.
        int sel = 0;
        boolean isStartPos = false;
        if (orientation == 0)
        {
            sel = editor.getSelectionManager().getStart();
            isStartPos = true;
        }
        else if (orientation == 1)
        {
            sel = editor.getSelectionManager().getEnd();
        }
        editor.selectAndShow(sel, isStartPos);
    }

    @Override
    protected final LineInfo getCurrentLine()
    {
        // The start edge looks up its cursor line with false and the end edge with true; this line
        // sets the anchor offset on DOWN.
        TextLayoutManager layoutManger = editor.getLayoutManager();
        LineInfo line = null;
        if (orientation == 0)
        {
            line = layoutManger.findCursorLine(editor.getSelectionManager().getStart(), false);
        }
        else if (orientation == 1)
        {
            line = layoutManger.findCursorLine(editor.getSelectionManager().getEnd(), true);
        }
        return line;
    }

    @Override
    protected final PointF getTouchPoint(MotionEvent ev)
    {
        // Without a selection there is nothing to drag, so MOVE neither moves the handle nor
        // queues an update.
        if (!editor.getSelectionManager().hasSelection())
        {
            return null;
        }
        // 减去手柄与手指的距离
        PointF p = new PointF();
        // At DOWN this gives back the cursor point: offsetX 120 and line.x 140 give anchorOffsetX
        // -20, and 120 - (-20) = 140.
        p.x = ev.getRawX() - touchOffsetX - anchorOffsetX;
        p.y = ev.getRawY() - touchOffsetY - anchorOffsetY;
        return p;
    }

    @Override
    protected final boolean handleSingleTap(MotionEvent e)
    {
        if (super.handleSingleTap(e))
        {
            return true;
        }

        // A tap collapses the selection to an insertion point at the start (false) or the end
        // (true), then hides the menu.
        if (orientation == 0)
        {
            editor.setInsertSelection(editor.getSelectionManager().getStart(),
                    false);
        }
        else if (orientation == 1)
        {
            editor.setInsertSelection(editor.getSelectionManager().getEnd(),
                    true);
        }
        endHandleDrag();

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        super.onLongPress(e);

        // Uses the same offsets as getTouchPoint before showing the magnifier at the current edge.
        float actualX = e.getRawX() - touchOffsetX - anchorOffsetX;
        float actualY = e.getRawY() - touchOffsetY - anchorOffsetY;
        onHandleMove(Math.round(actualX), Math.round(actualY));
    }

}
