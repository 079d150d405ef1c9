package unnamed;

/** The caret of a layout: where it stands (x) and the box of its line at that place. */
public class Caret {
	public float x;
	public android.graphics.RectF bounds;
}
