/*
 * Holds shared constant border specs and a default shading layout; the three border-color defaults
 * all refer to the one BLACK instance.
 */
package unnamed;

public final class TableDefaults {
    public static final BorderSpec BLACK = BorderSpec.create(0.0f, 0, -16777216);
    public static final FloatingShapeLayout DEFAULT_SHADING = new FloatingShapeLayout();
    public static final BorderSpec DEFAULT_BOTTOM_BORDER_COLOR = BLACK;
    public static final BorderSpec DEFAULT_LEFT_BORDER_COLOR = BLACK;
    public static final BorderSpec DEFAULT_TOP_BORDER_COLOR = BLACK;
}
