package unnamed;

/**
 * One timed part of a transition's AnimationSet, driving a QuadAnimationTarget: apply is given
 * the part's progress (0 to 1) at every frame of the set.
 */
public abstract class QuadAnimation {
    protected QuadAnimationTarget target;
    protected long duration;
    protected boolean clipping;

    public QuadAnimation setTarget(QuadAnimationTarget target) {
        this.target = target;
        return this;
    }

    public QuadAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** A clipping part shows what enters by uncovering it in place rather than moving it. */
    public QuadAnimation setClipping(boolean clipping) {
        this.clipping = clipping;
        return this;
    }

    /** Applies the part at elapsed milliseconds since the set started. */
    final void update(float elapsed) {
        if (target != null) {
            apply(duration <= 0 ? 1f : Math.min(1f, elapsed / duration));
        }
    }

    protected abstract void apply(float progress);
}
