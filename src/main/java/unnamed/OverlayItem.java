package unnamed;

/** Something drawn over the pages of a layout view. */
public interface OverlayItem {
}
