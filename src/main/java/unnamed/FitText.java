package unnamed;

/** Text fitted into a width, as read from a .doc (key 70): the id that groups the runs and the width in points. */
public final class FitText {
    public final int id;
    public final float width;

    public FitText(int id, float width) {
        this.id = id;
        this.width = width;
    }
}
