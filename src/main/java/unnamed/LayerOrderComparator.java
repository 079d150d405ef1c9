package unnamed;

import java.util.Comparator;

final class LayerOrderComparator implements Comparator {
    final SelectionManager owner;

    LayerOrderComparator(SelectionManager in) {
        this.owner = in;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        TextSelectionLayer mop = (TextSelectionLayer) obj1;
        TextSelectionLayer mop2 = (TextSelectionLayer) obj2;
        // Only the start line is compared, so layers on the same line compare equal. Line indices
        // are non-negative, so the subtraction cannot overflow.
        return mop.getStartLine() - mop2.getStartLine();
    }
}
