package unnamed;

/** Writes one kind of time node of the binary timing records as PresentationML timing elements. */
public abstract class TimingTranslator {
	protected final TimingBuilder builder;
	protected final BuildContext context;

	TimingTranslator(BuildContext context) {
		this.context = context;
		this.builder = context.builder;
	}

	TimingTranslator(BuildContext context, IdAllocator ids) {
		this(context);
	}

	public abstract void translate(TimeNode timeNode, ElementStack stack);
}
