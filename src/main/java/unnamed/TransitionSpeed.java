package unnamed;

/** Speed of a slide transition (p:transition spd). */
public enum TransitionSpeed {
	slow, med, fast
}
