package unnamed.doc;

import java.util.ArrayList;
import java.util.List;

import unnamed.ShapeRecord;

/**
 * A .doc's shape anchor table (PlcfSpa): each shape's record (FSPA) at the character position of
 * its anchor. The running model's picture anchors hold the name in unnamed.
 */
public final class ShapeTable {
    private final List<ShapeRecord> records = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();

    public void add(ShapeRecord record, int cp) {
        records.add(record);
        positions.add(cp);
    }

    public int getCount() {
        return records.size();
    }
}
