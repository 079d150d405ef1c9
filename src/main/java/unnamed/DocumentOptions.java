package unnamed;

/** Process-wide flag the PDF reader sets when it opens: whether the reading mode is on. */
public final class DocumentOptions {
    public static boolean readerMode;
}
