package unnamed;

/** A shape whose geometry and stroke the VML writers write. */
public class PaintBuffer {
}
