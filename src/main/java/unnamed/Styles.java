package unnamed;

import java.util.HashMap;

import unnamed.writer.Paragraph;

/** The frames (text boxes) of a document by id, whose stories hold their own text and tables. */
public class Styles {
    private final HashMap<Integer, Paragraph> frames = new HashMap<>();

    public void put(int id, Paragraph frame) {
        frames.put(id, frame);
    }

    /** The frame with this id, or null. */
    public Paragraph getStyle(int id) {
        return frames.get(id);
    }
}
