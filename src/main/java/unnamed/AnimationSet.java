package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of one transition, started together on one clock (the first frame at once, then one
 * about every 16 ms on the main thread); each runs for its own duration. When the longest ends, every target is told the
 * animation is complete.
 */
public final class AnimationSet {
    private static final long FRAME = 16;
    private final List<QuadAnimation> parts = new ArrayList<QuadAnimation>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void add(QuadAnimation part) {
        parts.add(part);
    }

    public void start() {
        long longest = 1;
        for (QuadAnimation a : parts) {
            longest = Math.max(longest, a.duration);
        }
        final long total = longest;
        final long started = SystemClock.uptimeMillis();
        // the first frame is applied at once, so the quads never show before the effect places them
        new Runnable() {
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - started;
                for (QuadAnimation a : parts) {
                    a.update(Math.min(elapsed, total));
                }
                if (elapsed < total) {
                    handler.postDelayed(this, FRAME);
                    return;
                }
                List<QuadAnimationTarget> done = new ArrayList<QuadAnimationTarget>();
                for (QuadAnimation a : parts) {
                    if (a.target != null && !done.contains(a.target)) {
                        done.add(a.target);
                    }
                }
                for (QuadAnimationTarget t : done) {
                    t.complete();
                }
            }
        }.run();
    }
}
