package unnamed;

/** An object anchored in the text (a picture, a shape) in a layout pass, with a text item's flags. */
public class AnchoredItem extends LayoutItem {
    public boolean boundary;
    public boolean skippable;
    public boolean invisible;
    public boolean deleted;

    @Override
    public int getType() {
        return 10;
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
