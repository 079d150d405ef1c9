/*
 * Three rendering quality levels, ordered low to high.
 */
package unnamed;

public enum RenderQuality {
	LOW, MIDDLE, HIGH
}
