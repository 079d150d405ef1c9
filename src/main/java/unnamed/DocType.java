package unnamed;

/** Kinds of document the engine makes. */
public enum DocType {
	IMPRESS_PPTX,
	IMPRESS_PPT
}
