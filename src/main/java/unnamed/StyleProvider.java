package unnamed;

/**
 * The table styles offered in the table attribute dialog, each as a grid of cell styles: 0 plain
 * grid, 1 shaded header row, 2 banded rows, 3 shaded first column, 4 header and banded rows.
 */
public class StyleProvider {
    static final int BORDER = 0x000000;
    static final int NONE = 0xFFFFFF;
    static final int HEADER = 0x4F81BD;
    static final int BAND = 0xDCE6F1;

    public int[] getStyleIds() {
        return new int[] {0, 1, 2, 3, 4};
    }

    /** rows x columns cell styles of style styleId with the borders that borders turns on. */
    public CellStyle[][] getStyleGrid(int styleId, BorderStyle borders, int rows, int columns) {
        CellStyle[][] grid = new CellStyle[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                CellStyle s = new CellStyle();
                boolean header = r == 0 && (styleId == 1 || styleId == 4);
                boolean band = (styleId == 2 || styleId == 4) && r > 0 && r % 2 == 1;
                boolean firstColumn = styleId == 3 && c == 0;
                s.shadeColor = header || firstColumn ? HEADER : band ? BAND : NONE;
                s.topColor = (r == 0 ? borders.top : borders.insideHorizontal) ? BORDER : s.shadeColor;
                s.bottomColor = (r == rows - 1 ? borders.bottom : borders.insideHorizontal) ? BORDER : s.shadeColor;
                s.leftColor = (c == 0 ? borders.left : borders.insideVertical) ? BORDER : s.shadeColor;
                s.rightColor = (c == columns - 1 ? borders.right : borders.insideVertical) ? BORDER : s.shadeColor;
                grid[r][c] = s;
            }
        }
        return grid;
    }
}
