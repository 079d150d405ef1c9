package unnamed;

/** A character's border (property 68): a border line round the run's text. */
public class Border extends BorderSpec {
    public Border(float width, int style, int color) {
        super(width, style, color);
    }
}
