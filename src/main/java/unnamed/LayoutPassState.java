package unnamed;

/** Where a layout pass stands: the position reached and the paragraph properties in force there. */
public class LayoutPassState {
    public PropertySet properties;
    public long position;
}
