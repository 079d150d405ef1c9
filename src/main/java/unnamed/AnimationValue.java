package unnamed;

/** A starting value of an effect: for a moving effect the distance (in frames) it starts from, for a zoom the scale. */
public final class AnimationValue {
    public final float x;
    public final float y;
    public final String name;

    public AnimationValue(float x, float y, String name) {
        this.x = x;
        this.y = y;
        this.name = name;
    }
}
