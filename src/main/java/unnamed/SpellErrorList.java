package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/** The misspelt words of a check in document order, linked from head to the tail sentinel. */
public final class SpellErrorList {
    private final SpellError tail = new SpellError("", new java.util.ArrayList<>());
    private SpellError head = tail;
    private SpellError last;
    private final Map<String, SpellError> map = new LinkedHashMap<>();
    private final ReentrantLock lock = new ReentrantLock();

    /** Adds an occurrence of word at offset; the first occurrence makes its entry. */
    void add(String word, int offset, java.util.ArrayList<String> suggestions) {
        SpellError e = map.get(word);
        if (e == null) {
            e = new SpellError(word, suggestions);
            e.next = tail;
            if (last == null) {
                head = e;
            } else {
                last.next = e;
            }
            last = e;
            map.put(word, e);
        }
        e.getIndexes().add(offset);
    }

    public SpellError getHead() {
        return head;
    }

    public SpellError getTail() {
        return tail;
    }

    public Map<String, SpellError> getErrorMap() {
        return map;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }
}
