package unnamed;

/** The PDF reader's selection mode: none, text or shapes, and how the handles are drawn. */
public final class ModeManager {
    public static final int NONE = 0, TEXT = 1, SHAPE = 2;
    private static final ModeManager instance = new ModeManager();
    /** 1: handles mapped through the page matrix; 2: drawn at the selection rects as they are. */
    public int selectionType = 1;
    public int mode = NONE;

    public static ModeManager getInstance() {
        return instance;
    }

    public boolean isTextSelection() {
        return mode == TEXT;
    }

    public boolean isShapeSelection() {
        return mode == SHAPE;
    }
}
