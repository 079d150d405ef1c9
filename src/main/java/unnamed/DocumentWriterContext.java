package unnamed;

import java.util.Locale;

/** State shared by the .docx part writers while one document is written: revision ids, style ids. */
public final class DocumentWriterContext {
    public final TextRunStyleWriter textRunStyleWriter = new TextRunStyleWriter();
    private int revisionId;

    /** A run with no property to write. */
    public static boolean isEmptyRun(PropertySet props) {
        return props == null || props.isEmpty();
    }

    /** The styleId that styles.xml gives style number id. */
    public static String styleId(int id) {
        return "Style" + id;
    }

    public static String styleIdFor(int id) {
        return styleId(id);
    }

    /**
     * Opens a revision element (w:rPrChange, w:pPrChange, ...) with its id, author and date; the
     * caller writes its content and closes it.
     */
    public void writeRevision(String tag, RevisionProperty revision, XmlWriter2 w) {
        String author = "";
        String date = null;
        if (revision instanceof RevisionInfo) {
            RevisionInfo r = (RevisionInfo) revision;
            author = r.getAuthor() != null ? r.getAuthor() : "";
            DateTimeValue d = r.getDate();
            if (d != null) {
                date = String.format(Locale.ROOT, "%04d-%02d-%02dT%02d:%02d:00Z", d.year, d.month, d.day, d.hour,
                        d.minute);
            }
        }
        w.startElement(tag, "w:id", Integer.toString(revisionId++), "w:author", author, date != null ? "w:date" : null,
                date != null ? date : "");
    }
}
