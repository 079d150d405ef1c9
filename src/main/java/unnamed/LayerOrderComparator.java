/*
 * Orders TextSelectionLayer instances by ascending start line, comparing by subtraction. Its raw
 * Comparator casts both arguments, so other types fail.
 */
package unnamed;

import java.util.Comparator;

final class LayerOrderComparator implements Comparator {
    final SelectionManager owner;

    LayerOrderComparator(SelectionManager in) {
        this.owner = in;
    }

    @Override
    public final int compare(Object first, Object second) {
        TextSelectionLayer layer = (TextSelectionLayer) first;
        TextSelectionLayer other = (TextSelectionLayer) second;
        return layer.getStartLine() - other.getStartLine();
    }
}
