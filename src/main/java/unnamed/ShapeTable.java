package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures anchored in the text: the k-th object character (U+FFFC) of the text is the k-th
 * picture, so edits of the text keep the pairing.
 */
public final class ShapeTable {
    public static final char OBJECT = '\uFFFC';
    private final DocumentModel model;
    final List<String> paths = new ArrayList<>();

    ShapeTable(DocumentModel model) {
        this.model = model;
    }

    /** Index of the picture at cp, or -1 when cp holds none. */
    public int indexOfCp(int cp) {
        String t = model.getText();
        if (cp < 0 || cp >= t.length() || t.charAt(cp) != OBJECT) {
            return -1;
        }
        int n = 0;
        for (int i = 0; i < cp; i++) {
            if (t.charAt(i) == OBJECT) {
                n++;
            }
        }
        return n < paths.size() ? n : -1;
    }

    public int cpOfIndex(int index) {
        String t = model.getText();
        int n = 0;
        for (int i = 0; i < t.length(); i++) {
            if (t.charAt(i) == OBJECT && n++ == index) {
                return i;
            }
        }
        return -1;
    }

    /** The image file of the picture at cp, or null. */
    public String pathAt(int cp) {
        int i = indexOfCp(cp);
        return i < 0 ? null : paths.get(i);
    }

    /** Records the picture whose object character was just put at cp. */
    public void addAt(int cp, String path) {
        String t = model.getText();
        int n = 0;
        for (int i = 0; i < cp && i < t.length(); i++) {
            if (t.charAt(i) == OBJECT) {
                n++;
            }
        }
        paths.add(Math.min(n, paths.size()), path);
    }

    /** Drops the pictures whose object characters in [start, end) are about to be deleted. */
    void deleted(int start, int end) {
        String t = model.getText();
        for (int i = 0, n = 0; i < end && i < t.length() && n < paths.size(); i++) {
            if (t.charAt(i) == OBJECT) {
                if (i >= start) {
                    paths.remove(n);
                } else {
                    n++;
                }
            }
        }
    }

    /** The index-th picture as an inline frame of its size (points) and rotation. */
    public unnamed.writer.Paragraph getShape(int index) {
        String path = paths.get(index);
        float[] f = formats.get(path);
        if (f == null) {
            android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(path, o);
            f = new float[] {Units.toDocWidth(Math.max(1, o.outWidth)), Units.toDocHeight(Math.max(1, o.outHeight)), 0};
        }
        unnamed.writer.Paragraph frame = ShapeFactory.createShape(model);
        frame.setInline(true);
        frame.setShapeId(1025 + index);
        ChangeSet box = new ChangeSet();
        box.set(0, 0, f[0], f[1]);
        frame.getFormat().setBounds(box);
        frame.getFormat().setRotation(f[2]);
        return frame;
    }

    public int size() {
        return paths.size();
    }

    final java.util.Map<String, float[]> formats = new java.util.HashMap<>();

    /** A picture's size set in the document or by resizing ({width, height} in points, rotation in degrees), or null. */
    public float[] getFormat(String path) {
        return formats.get(path);
    }

    public void setFormat(String path, float width, float height, float rotation) {
        formats.put(path, new float[] {width, height, rotation});
    }
}
