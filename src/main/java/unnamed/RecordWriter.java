package unnamed;

/** Writes one .ppt record, with what it holds, at a cursor of an OOXML node tree. */
public abstract class RecordWriter {
    protected final XmlDocument document;
    protected final ConversionContext context;

    protected RecordWriter(XmlDocument document, ConversionContext context) {
        this.document = document;
        this.context = context;
    }

    public abstract void write(PptRecord record, XmlCursor cursor);
}
