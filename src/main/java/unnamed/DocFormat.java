package unnamed;

/** Formats a document is written in, with their file extensions. */
public enum DocFormat {
    TXT("txt"), HTML("html"), DOC("doc"), DOCX("docx");

    private final String extension;

    DocFormat(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
