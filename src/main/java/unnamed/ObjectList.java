package unnamed;

import java.util.ArrayDeque;

/**
 * A doubly linked list of pooled items, linked through the items themselves (an item is in one
 * list at a time). Items come from a Pool, whose PoolFactory makes, readies and resets them.
 */
public class ObjectList<T extends ObjectList.Pooled> {
    private Pooled head;
    private Pooled tail;
    /** The item linked in last. */
    private Pooled current;

    /** Anything a PoolFactory makes. */
    public abstract static class PoolItem {
    }

    /** An item that can stand in an ObjectList. */
    public static class Pooled extends PoolItem {
        Pooled prev;
        Pooled next;

        /** Drops the item's links. */
        public void dispose() {
            prev = null;
            next = null;
        }
    }

    /** Makes the items of a pool, readies each one handed out and resets each one handed back. */
    public abstract static class PoolFactory {
        public abstract PoolItem createItem();

        public void initItem(PoolItem item) {
        }

        public void recycleItem(Pooled item) {
            item.prev = null;
            item.next = null;
        }
    }

    /** Free items of one kind, made by factory when none is free. */
    public static final class Pool<E extends Pooled> {
        private final PoolFactory factory;
        private final ArrayDeque<E> free = new ArrayDeque<>();

        public Pool(PoolFactory factory) {
            this.factory = factory;
        }

        @SuppressWarnings("unchecked")
        public E obtain() {
            E item = free.poll();
            if (item == null) {
                item = (E) factory.createItem();
            }
            factory.initItem(item);
            return item;
        }

        public void recycle(E item) {
            factory.recycleItem(item);
            free.push(item);
        }

        /** Hands every item of list back and empties it. */
        @SuppressWarnings("unchecked")
        public void recycleAll(ObjectList<E> list) {
            Pooled item = list.head;
            while (item != null) {
                Pooled next = item.next;
                recycle((E) item);
                item = next;
            }
            list.clear();
        }
    }

    /** Walks a list from its head; an item may be unlinked right after next() returned it. */
    public static final class Cursor<E extends Pooled> {
        private final ObjectList<E> list;
        private Pooled current;

        Cursor(ObjectList<E> list) {
            this.list = list;
            current = list.head;
        }

        public void rewind() {
            current = list.head;
        }

        public boolean isAtEnd() {
            return current == null;
        }

        public boolean atEnd() {
            return isAtEnd();
        }

        /** As next: the next item, or null past the end. */
        public E poll() {
            return next();
        }

        /** The next item, or null past the end. */
        @SuppressWarnings("unchecked")
        public E next() {
            Pooled item = current;
            if (item == null) {
                return null;
            }
            current = item.next;
            return (E) item;
        }

        /** As next: the next item, or null past the end. */
        public E nextOrNull() {
            return next();
        }

        /** Done with the cursor. */
        public void recycle() {
            current = null;
        }
    }

    public static Pooled nextOf(Pooled item) {
        return item.next;
    }

    public static Pooled previousOf(Pooled item) {
        return item.prev;
    }

    /** The item linked in last (append, prepend or insertAfter), while it is still in the list. */
    @SuppressWarnings("unchecked")
    public final T getCurrent() {
        return (T) current;
    }

    @SuppressWarnings("unchecked")
    public final T getLast() {
        return (T) tail;
    }

    public final Cursor<T> cursor() {
        return new Cursor<>(this);
    }

    public final boolean isEmpty() {
        return head == null;
    }

    public final void append(T item) {
        item.prev = tail;
        item.next = null;
        if (tail != null) {
            tail.next = item;
        } else {
            head = item;
        }
        tail = item;
        current = item;
    }

    public final void prepend(T item) {
        item.prev = null;
        item.next = head;
        if (head != null) {
            head.prev = item;
        } else {
            tail = item;
        }
        head = item;
        current = item;
    }

    /** Links item in right after after, which is in this list. */
    public final void insertAfter(T after, T item) {
        item.prev = after;
        item.next = after.next;
        if (after.next != null) {
            after.next.prev = item;
        } else {
            tail = item;
        }
        after.next = item;
        current = item;
    }

    @SuppressWarnings("unchecked")
    public final T getPrevious(T item) {
        return (T) item.prev;
    }

    public final void add(T item) {
        append(item);
    }

    public final void remove(T item) {
        unlink(item);
    }

    /** Takes item out of this list and returns it. */
    public final T unlink(T item) {
        if (item.prev != null) {
            item.prev.next = item.next;
        } else {
            head = item.next;
        }
        if (item.next != null) {
            item.next.prev = item.prev;
        } else {
            tail = item.prev;
        }
        item.prev = null;
        item.next = null;
        if (current == item) {
            current = null;
        }
        return item;
    }

    /** Unlinks every item. */
    public void clear() {
        while (head != null) {
            Pooled next = head.next;
            head.prev = null;
            head.next = null;
            head = next;
        }
        tail = null;
        current = null;
    }

    public void dispose() {
        clear();
    }
}
