package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Edits of one client of a document, with the undo commands it recorded (newest last). */
public final class EditSession {
    private final Document document;
    private final List<Command> commands = new ArrayList<>();

    EditSession(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    private final java.util.concurrent.locks.ReentrantLock lock = new java.util.concurrent.locks.ReentrantLock();
    private WriterDocument groupOf;

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    /** Starts a group of edits that undo together: one undo step of the document for the group. */
    public void start() {
        groupOf = document.getWriterDocument();
        groupOf.beginGroup();
    }

    public void endGroup(String name) {
        if (groupOf != null) {
            groupOf.endGroup();
            groupOf = null;
        }
    }

    public void addCommand(Command command) {
        commands.add(command);
    }

    /** Undoes the newest command; false when there is none. */
    public boolean undo() {
        if (commands.isEmpty()) {
            return false;
        }
        commands.remove(commands.size() - 1).undo();
        return true;
    }
}
