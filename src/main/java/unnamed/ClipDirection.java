package unnamed;

/** A zoom transition opens from the middle (OUT) or closes toward it (IN). */
public enum ClipDirection {
	IN, OUT
}
