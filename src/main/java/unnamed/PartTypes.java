package unnamed;

/** Relationship types of the .docx parts the writers make. */
public final class PartTypes {
    public static final String HEADER = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/header";
    public static final String FOOTER = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footer";

    private PartTypes() {
    }
}
