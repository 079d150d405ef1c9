package unnamed;

/** What the engine's timings measure. */
public enum ProfileKey {
	CREATE_FMT_CTX,
	SEL_NDS;
}
