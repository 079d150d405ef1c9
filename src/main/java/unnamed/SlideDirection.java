/*
 * Lists the direction constants HORZ, VERT and HORZFR.
 */
package unnamed;

public enum SlideDirection {
    HORZ,
    VERT,
    HORZFR
}
