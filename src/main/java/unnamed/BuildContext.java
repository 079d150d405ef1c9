package unnamed;

/** What the timing translators of one slide share: the builder, and the time node ids. */
public final class BuildContext {
	final TimingBuilder builder;
	final IdAllocator ids;

	public BuildContext(TimingBuilder builder, IdAllocator ids) {
		this.builder = builder;
		this.ids = ids;
	}
}
