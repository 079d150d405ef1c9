package unnamed;

/** The clip region the text renderer draws within. */
public class Clip {
}
