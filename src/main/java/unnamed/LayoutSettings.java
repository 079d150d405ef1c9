package unnamed;

/** A line's settings: where its paragraph's layout starts, the default properties, the paragraph's
 *  end and a break the layout asks for. */
public final class LayoutSettings {
    int start;
    PropertySet defaults = PropertySet.EMPTY;
    long paraEnd;
    int breakAt = -1;

    int getStart() {
        return start;
    }

    void requestBreak(int cp) {
        breakAt = cp;
    }
}
