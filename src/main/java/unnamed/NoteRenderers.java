package unnamed;

/** The renderers of a note editor: the one that puts ink into its text, made on first use. */
public final class NoteRenderers {
    public final InkShape.Host host;
    public TextRenderer textRenderer;

    public NoteRenderers(InkShape.Host host) {
        this.host = host;
    }
}
