package cn.norvavio.moffice.writer.view.balloon;

import cn.norvavio.moffice.writer.view.BalloonView;
import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.BalloonInfo;
import unnamed.HitResult;

/** Selecting a balloon puts the caret at its comment's anchor in the text. */
public final class BalloonController {
    private final BalloonView view;
    private final TextEditor editor;
    private int balloonIndex = -1;

    public BalloonController(BalloonView view, TextEditor editor) {
        this.view = view;
        this.editor = editor;
    }

    public BalloonInfo getBalloonInfo(int index) {
        return new BalloonInfo(editor.getLayoutManager().getLayoutModel().getPage(index));
    }

    public void selectBalloon(HitResult hit, boolean longPress) {
        if (hit != null) {
            editor.setInsertSelection(hit.getCp(), false);
            // a tracked change's balloon selects the changed text (accept or reject then acts on it)
            unnamed.CharRunTable.CharRunIterator run =
                    editor.getDocument().getModel().getCharRuns().runAt(hit.getCp());
            if (run.position() == hit.getCp() && (run.getProperties().contains(45) || run.getProperties().contains(46))) {
                editor.getSelectionManager().setSelection(run.position(), run.getEnd(), true);
            }
            editor.scrollToOffset(hit.getCp(), true);
        }
    }

    /** Clicks on a balloon's own buttons; balloons here have none. */
    public boolean handleClick(float x, float y) {
        return false;
    }

    public void setBalloonIndex(int index) {
        balloonIndex = index;
    }

    public int getBalloonIndex() {
        return balloonIndex;
    }
}
