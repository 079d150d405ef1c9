package unnamed;

/**
 * Sets one property of the target (for the targets that handle it) when the set starts.
 * Property 2 is the visibility of both quads.
 */
public final class PropertyAnimation extends QuadAnimation {
    static final int VISIBLE = 2;
    private final int property;
    private final Object value;

    public PropertyAnimation(int property, Object value) {
        this.property = property;
        this.value = value;
    }

    @Override
    protected void apply(float progress) {
        if (property == VISIBLE && target.handles(property, value)) {
            boolean v = Boolean.TRUE.equals(value);
            target.setVisibility(v, v);
        }
    }
}
