/*
 * Wraps a Lock and records in held whether this wrapper holds it, so that unlock releases only a
 * hold it took; acquire returns one already locked.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/** A lock taken on a document's text (read or write), released by unlock. */
public final class DocLock implements Lock {
    private final Lock lock;
    /**
     * Set by lock and lockInterruptibly, stored from each tryLock result, and cleared by unlock.
     */
    private boolean held;

    private DocLock(Lock lock) {
        this.lock = lock;
    }

    /**
     * The lock is taken before returning, so the caller holds it and must unlock the result.
     */
    static DocLock acquire(Lock lock) {
        DocLock l = new DocLock(lock);
        l.lock();
        return l;
    }

    @Override
    public void lock() {
        lock.lock();
        held = true;
    }

    @Override
    public void lockInterruptibly() throws InterruptedException {
        lock.lockInterruptibly();
        held = true;
    }

    @Override
    public boolean tryLock() {
        return held = lock.tryLock();
    }

    @Override
    public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
        return held = lock.tryLock(time, unit);
    }

    @Override
    public Condition newCondition() {
        return lock.newCondition();
    }

    /** Releases the lock; a second call does nothing. */
    @Override
    public void unlock() {
        if (held) {
            lock.unlock();
            held = false;
        }
    }
}
