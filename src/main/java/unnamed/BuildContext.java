package unnamed;

/** What the timing translators of one slide share: the builder, the time node ids and the slide's colours. */
public final class BuildContext {
	final TimingBuilder builder;
	final IdAllocator ids;
	final ThemeMapper mapper;

	public BuildContext(TimingBuilder builder, IdAllocator ids) {
		this.builder = builder;
		this.ids = ids;
		this.mapper = ids.mapper;
	}
}
