package unnamed;

/** Paragraph alignments as DrawingML names them: left, centre, right, justified. */
public enum Alignment {
	L, CTR, R, JUST
}
