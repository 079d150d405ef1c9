/*
 * Layer that reports an active state; filter icons are skipped while it is true.
 */
package unnamed;

public interface FilterOverlay extends Layer {
	boolean isFilterActive();
}
