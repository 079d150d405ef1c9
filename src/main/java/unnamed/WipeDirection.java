package unnamed;

/** The side a wipe comes from: up, down, left, right. */
public enum WipeDirection {
	U, D, L, R
}
