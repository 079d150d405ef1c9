package cn.norvavio.moffice.stubs;

import java.util.function.BooleanSupplier;

/** Waits for work done on other threads (servers, background tasks) in tests. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier condition, long millis) throws InterruptedException {
        until(condition, millis, null);
    }

    /** Polls the condition, running step (for example the main looper) between polls. */
    public static void until(BooleanSupplier condition, long millis, Runnable step) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            if (step != null) step.run();
            Thread.sleep(20);
        }
    }
}
