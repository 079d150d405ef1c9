package unnamed;

import cn.norvavio.moffice.writer.view.TextEditor;

/** Hit tests on the balloon column: which comment is under a point. */
public final class HitTester {
    private final TextEditor editor;

    public HitTester(TextEditor editor) {
        this.editor = editor;
    }

    public boolean hasBalloons() {
        return editor.getDocument() != null && !editor.getDocument().getModel().getBalloons().isEmpty();
    }

    /** Height of the stacked balloons in units (layout mode 1). */
    public float getBalloonHeight() {
        return BalloonRenderer.ITEM_HEIGHT * editor.getDocument().getModel().getBalloons().size();
    }

    /** The comment's anchor under (x, y) of a balloon page (pixels), or null. */
    public HitResult hitTestBalloon(int x, int y, BalloonInfo info) {
        if (info == null || info.page == null || info.page.balloonFrame == null) {
            return null;
        }
        float units = y / (editor.getCurrentScale() * UnitConverter.unitToPixelX);
        for (BalloonItem item : info.page.balloonFrame.getItems()) {
            if (units >= item.top && units < item.bottom) {
                return new HitResult(item.cp, false, ObjectType.TEXT, -1, null);
            }
        }
        return null;
    }

    /** The comment whose balloon is under y in the stacked list (pixels), or null. */
    public HitResult hitTestPage(int x, int y) {
        int i = (int) (y / LayoutUtil.toPixels(BalloonRenderer.ITEM_HEIGHT, editor.getCurrentScale()));
        java.util.List<DocumentModel.Comment> cs = editor.getDocument().getModel().getBalloons();
        return i >= 0 && i < cs.size() ? new HitResult(cs.get(i).cp, false, ObjectType.TEXT, -1, null) : null;
    }
}
