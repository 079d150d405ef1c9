package unnamed;

/** How a slide is entered in the slide show: the kind of transition comes from its subclass. */
public abstract class TransitionSettings {
	/** Milliseconds the transition takes. */
	public int duration = 500;
}
