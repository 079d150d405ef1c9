package unnamed;

/** An item of a layout pass's object list, standing at a text offset of its story. */
public abstract class LayoutItem extends ObjectList.Pooled {
    public int textOffset;

    /** 1 for text, 10 for an anchored object; other kinds have other types. */
    public abstract int getType();

    public int getTextOffset() {
        return textOffset;
    }
}
