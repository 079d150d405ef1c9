package unnamed;

/** Process-wide flag the PDF reader sets when it opens: whether the reading mode is on. */
public final class RenderOptions {
    public static boolean readerMode;
}
