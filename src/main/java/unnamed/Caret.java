package unnamed;

/** The caret of a layout. */
public class Caret {
}
