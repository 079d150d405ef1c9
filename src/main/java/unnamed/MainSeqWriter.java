package unnamed;

/** Writes a .ppt slide's timing (its ___PPT10 timing container) as the slide's p:timing. */
public final class MainSeqWriter {
    private final NodeSequence tree;
    private final WriterSettings settings;

    public MainSeqWriter(NodeSequence tree, WriterSettings settings) {
        this.tree = tree;
        this.settings = settings;
    }

    /** Writes nothing for a slide without timing. */
    public void write(TimingContainer timing, NodeCursor at) {
        if (timing == null) return;
        XmlDocument document = new XmlDocument(tree);
        new TimingContainerWriter(document, settings.context.conversion).write(timing, new XmlCursor(document, at));
    }
}
