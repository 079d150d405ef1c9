package unnamed;

import cn.norvavio.moffice.writer.view.TextEditor;

/**
 * Inserts a picture as an inline shape at the text position under a point. The picture's anchor
 * is an object character (U+FFFC) in the text.
 */
public final class ShapeInserter {
    private final TextEditor editor;
    private final WriterSelectionManager selection;

    ShapeInserter(TextEditor editor, WriterSelectionManager selection) {
        this.editor = editor;
        this.selection = selection;
    }

    /**
     * Returns the new shape, or null when the file is no readable picture. The picture is copied
     * into the document's picture store and sized by PictureInserter to fit the page's text area.
     */
    public Shape insertPicture(String path, boolean floating, boolean link, IntPoint at) {
        HitResult hit = editor.getLayoutManager().hitTest(at.x, at.y, false);
        int cp = hit == null ? selection.getStart() : hit.getCp();
        DocumentModel model = editor.getDocument().getModel();
        TextSelection sel = editor.getDocument().getTextDocument().getMainRange().createSelection(cp, cp);
        if (new PictureInserter().insertPictureDefault(path, floating, link, sel) == null) {
            return null;
        }
        Shape shape = new Shape(ElementFinder.find(model, cp), model.getShapeTable().pathAt(cp));
        selection.getShapeSelection().clear();
        selection.getShapeSelection().add(shape);
        selection.setObjectType(ObjectType.INLINESHAPE);
        selection.setObjectRange(cp, cp + 1);
        editor.getLayoutManager().reflow();
        return shape;
    }
}
