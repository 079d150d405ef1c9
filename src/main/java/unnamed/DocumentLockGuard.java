/*
 * Holds at most one lock on a document's text store at a time. lock takes a write lock when the
 * document is writable and a read lock otherwise; unlock frees the held lock. Calls must alternate
 * lock then unlock, and lock while held or unlock while free fails. releaseLock also frees the
 * lock but does nothing when none is held.
 */
package unnamed;

/**
 * Document锁的守护者
 */
public final class DocumentLockGuard {

    // 被守护的文档
    TextDocument source;

    // 当前持有的锁
    DocLock lockHandle;

    // 用于加锁的文档存储
    DocRange textStore;

    public DocumentLockGuard(TextDocument document) {
        this.source = document;
        this.textStore = document.getTextStore();
    }

    public final void releaseLock() {
        if (this.lockHandle != null) {
            lockHandle.unlock();
            this.lockHandle = null;
        }
    }

    public final void lock() {
        if (lockHandle != null) {
            Check.fail();
            throw new RuntimeException("加锁前必须先解锁");
        }

        if (this.source.isWritable()) {
            lockHandle = this.textStore.lockWrite();
        } else {
            lockHandle = this.textStore.lockRead();
        }
    }

    public final void unlock() {
        if (lockHandle == null) {
            Check.fail();
            throw new RuntimeException("解锁前必须先加锁");
        }

        lockHandle.unlock();
        lockHandle = null;
    }
}
