package unnamed;

/** A slide's transition: the effect (one of the *Transition beans) and its speed. */
public class TransitionEffect {
	private final Object effect;
	private final TransitionSpeed speed;

	public TransitionEffect(Object effect, TransitionSpeed speed) {
		this.effect = effect;
		this.speed = speed;
	}
}
