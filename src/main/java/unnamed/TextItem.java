package unnamed;

/**
 * A piece of text in a layout pass: whether it ends a run of text the caret stops at (boundary),
 * may be passed over (skippable), is hidden text or deleted by a tracked change.
 */
public class TextItem extends LayoutItem {
    public boolean boundary;
    public boolean skippable;
    public boolean invisible;
    public boolean deleted;

    @Override
    public int getType() {
        return 1;
    }

    public boolean isBoundary() {
        return boundary;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
