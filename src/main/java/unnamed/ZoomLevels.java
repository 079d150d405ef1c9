/*
 * Fixed zoom factors in ascending order, from a quarter of normal size to six times.
 */
package unnamed;

/**
 * Zoom levels list
 */
public final class ZoomLevels {
	public static final float[] zoomLevels = { 0.25F,
            0.5F,
            0.75F,
            1.0F,
            1.5F,
            2.25F,
            3.0F,
            4.5F,
            6.0F };		

    
}
