package unnamed;

/** The document of the presentation screen, as share play takes it: its file and its state when asked. */
public final class PresentationDocumentHolder {
    public final PresentationDocument document = new PresentationDocument();

    public PresentationDocumentHolder(String filePath, boolean dirty, boolean readOnly, String openPassword, String editPassword) {
        document.setFilePath(filePath);
        document.setState(dirty, readOnly, openPassword, editPassword);
    }
}
