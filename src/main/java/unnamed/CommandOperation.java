package unnamed;

/**
 * An edit of the characters [start, start + length) of a story, of a kind (4 a paragraph's list
 * format, 9 text marked as deleted). Registered with the story (which records the state before it
 * for undo) before it executes; executing tells the story's layout the range changed.
 */
public final class CommandOperation {
    final DocRange document;
    final int start;
    final int length;
    final int kind;

    CommandOperation(DocRange document, int start, int length, int kind) {
        this.document = document;
        this.start = start;
        this.length = length;
        this.kind = kind;
    }

    public void execute() {
        document.getLayoutManager().invalidate(start);
    }
}
