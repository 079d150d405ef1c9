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

    /** The document written (its styles, numbering); null when only properties are written. */
    private TextDocument document;
    /** The header and footer parts made for the sections, in the order they were made. */
    public final java.util.Map<HeaderFooterRefs, HeaderFooterEntry> headerFooterParts = new java.util.LinkedHashMap<>();
    private final RelationshipCollection relationships = new RelationshipCollection();

    public DocumentWriterContext() {
    }

    public DocumentWriterContext(TextDocument document) {
        this.document = document;
    }

    public TextDocument getDocument() {
        return document;
    }

    public TextDocument getTextDocument() {
        return document;
    }

    /** The relationships of the main document part. */
    public RelationshipCollection getRelationships() {
        return relationships;
    }

    /** A new header or footer part numbered number. */
    public RelationshipPart createPart(String type, int number) {
        return PartTypes.FOOTER.equals(type) ? new FooterPart(number) : new HeaderPart(number);
    }

    public void writeRevisionStart(String tag, RevisionInfo revision, XmlWriter2 w) {
        writeRevision(tag, revision, w);
    }

    /** A section property set with nothing w:sectPr would hold. */
    public static boolean isEmptySectPr(PropertySet props) {
        return props == null || props.isEmpty();
    }

    /** A run property set with something to write. */
    public static boolean hasProperties(PropertySet props) {
        return props != null && !props.isEmpty();
    }
}
