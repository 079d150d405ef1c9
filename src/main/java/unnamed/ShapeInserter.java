package unnamed;

import android.graphics.BitmapFactory;

import java.io.File;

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

    /** Returns the new shape, or null when the file is no readable picture. */
    public Shape insertPicture(String path, boolean floating, boolean link, IntPoint at) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        if (!new File(path).canRead()) {
            return null;
        }
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        HitResult hit = editor.getLayoutManager().hitTest(at.x, at.y, false);
        int cp = hit == null ? selection.getStart() : hit.getCp();
        editor.getDocument().insert(cp, "\uFFFC");
        editor.getDocument().getModel().getShapeTable().addAt(cp, path);
        Shape shape = new Shape(ElementFinder.find(editor.getDocument().getModel(), cp), path);
        selection.getShapeSelection().clear();
        selection.getShapeSelection().add(shape);
        selection.setObjectType(ObjectType.INLINESHAPE);
        selection.setObjectRange(cp, cp + 1);
        editor.getLayoutManager().reflow();
        return shape;
    }
}
