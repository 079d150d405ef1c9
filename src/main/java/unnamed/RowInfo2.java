package unnamed;

/** The rows of a layout view's selection. */
public class RowInfo2 {
}
