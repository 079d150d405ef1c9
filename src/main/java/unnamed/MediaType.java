package unnamed;

/** The kind of a media file a document holds. */
public enum MediaType {
    PICTURE
}
