package unnamed;

/** How text flows around a floating shape at a layout point: on both sides, one side, or above and below. */
public enum WrapState {
    BOTH_SIDES, LEFT, RIGHT, TOP_AND_BOTTOM
}
