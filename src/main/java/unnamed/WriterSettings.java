package unnamed;

/** The settings the timing writers of a slide run with: the conversion's shared state. */
public final class WriterSettings {
    final WriteContext context;

    public WriterSettings(WriteContext context) {
        this.context = context;
    }
}
