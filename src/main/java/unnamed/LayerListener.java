/*
 * Marker interface adding nothing to Layer; GridLayer implements it.
 */
package unnamed;

public interface LayerListener extends Layer {
}
