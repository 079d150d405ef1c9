/*
 * Base for short frame-driven animations. Subclasses apply progress in update, set finished for
 * isFinished to report, and can smooth progress with easeInOut.
 */
package unnamed;

import android.os.SystemClock;

public abstract class FrameAnimation {
    protected AnimationTarget target;
    protected boolean finished;
    protected long startTime;
    protected long duration = 150;

    public FrameAnimation(AnimationTarget target)
    {
        this.target = target;
        // The start time comes from the calling thread's running-time clock, not from wall-clock
        // time.
        startTime = SystemClock.currentThreadTimeMillis();
    }

    /**
     * Cosine ease from 0 to 1, slow at both ends: t=0 gives 0, t=0.5 gives 0.5 and t=1 gives 1.
     */
    public static float easeInOut(float time) {
        return (float) (Math.cos((1.0f + time) * Math.PI) / 2.0) + 0.5f;
    }

    public void update(float dt)
    {
    }

    public final boolean isFinished()
    {
        return this.finished;
    }

    public void reset() {
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
