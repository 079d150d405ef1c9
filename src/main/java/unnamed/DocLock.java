package unnamed;

import java.util.concurrent.locks.Lock;

/** A lock taken on a document's text (read or write), released by unlock. */
public final class DocLock {
    private Lock lock;

    private DocLock(Lock lock) {
        this.lock = lock;
    }

    static DocLock acquire(Lock lock) {
        lock.lock();
        return new DocLock(lock);
    }

    /** Releases the lock; a second call does nothing. */
    public void unlock() {
        if (lock != null) {
            lock.unlock();
            lock = null;
        }
    }
}
