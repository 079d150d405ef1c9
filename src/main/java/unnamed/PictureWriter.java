package unnamed;

/** The writer of a document's pictures. */
public class PictureWriter {
}
