package unnamed;

/** What the timing writers of one slide share: the ids of its time nodes and its colour scheme. */
public final class ConversionContext {
    final IdAllocator ids;

    public ConversionContext(IdAllocator ids) {
        this.ids = ids;
    }
}
