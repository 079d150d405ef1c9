package unnamed;

/**
 * Paragraph alignments as DrawingML names them: left, centre, right, justified; then the writer's
 * none and the eight handle positions of a shape's frame.
 */
public enum Alignment {
	L, CTR, R, JUST,
	None, LeftTop, Top, RightTop, Right, RightBottom, Bottom, LeftBottom, Left
}
