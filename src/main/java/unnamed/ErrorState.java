package unnamed;

/** Whether reading a story stopped at damage, and where. */
public final class ErrorState {
    /** No damage. */
    public static final ErrorState NONE = new ErrorState(-1);

    private final int offset;

    public ErrorState(int offset) {
        this.offset = offset;
    }

    public boolean hasError() {
        return offset >= 0;
    }

    public int getErrorOffset() {
        return offset;
    }
}
