package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A table style's conditional fills laid on a grid of cells: bands, then first row, then corners. */
@RunWith(RobolectricTestRunner.class)
public class WriterTableStyleGridTest {
    private static CellStyle fill(int rgb) {
        CellStyle s = new CellStyle();
        s.shadeColor = rgb;
        return s;
    }

    private static void condition(PropertyBuilder b, int key, CellStyle fill) {
        ResultHolder h = new ResultHolder();
        h.properties = PropertySet.single(345, fill);
        b.put(key, h);
    }

    @Test
    public void bandsFirstRowAndCornerTakePrecedenceInTurn() {
        TextDocument doc = new WriterDocument().getTextDocument();
        CellStyle whole = fill(0xEEEEEE), band1 = fill(0xDDDDDD), band2 = fill(0xCCCCCC);
        CellStyle first = fill(0x4472C4), corner = fill(0xFF0000);
        PropertyBuilder b = new PropertyBuilder();
        condition(b, 329, whole);
        condition(b, 330, first);
        condition(b, 332, band1);
        condition(b, 333, band2);
        condition(b, 339, corner);
        doc.getStyleSheet().getStyles().add(new Style("Grid Table", 3, b.build()));
        int index = doc.getStyleSheet().getStyles().size() - 1;

        TableBandFlags flags = new TableBandFlags();
        flags.firstRowSpecial = true;
        CellFormat2[][] grid = CellFormatBuilder.buildCellGrid(doc, index, flags, 4, 2);
        assertSame(corner, grid[0][0].fillStyle);
        assertSame(first, grid[0][1].fillStyle);
        // with a special first row, band 1 falls on rows 1 and 3, band 2 on row 2
        assertSame(band1, grid[1][0].fillStyle);
        assertSame(band2, grid[2][1].fillStyle);
        assertSame(band1, grid[3][1].fillStyle);

        flags.firstRowSpecial = false;
        grid = CellFormatBuilder.buildCellGrid(doc, index, flags, 2, 2);
        assertSame(corner, grid[0][0].fillStyle);
        assertSame(band1, grid[0][1].fillStyle);
        assertSame(band2, grid[1][0].fillStyle);
        // the "no style" index leaves every cell unfilled; an empty grid is none
        assertNull(CellFormatBuilder.buildCellGrid(doc, 4095, flags, 2, 2)[1][1].fillStyle);
        assertNull(CellFormatBuilder.buildCellGrid(doc, index, flags, 0, 2));
    }
}
