/*
 * Turns style-matrix indices into concrete fill and line formats. Each instance owns its own
 * StyleMatrix and ColorTransform, both created with it. resolveColor and resolveLine pick an entry
 * from the matrix and wrap it in a NodeCursor inside a fresh FormatContext, together with the
 * caller's text color. They pass that context to FillParser or LineParser. An index meaning no
 * style returns the shared NONE constant instead.
 */
package unnamed;

public final class ShapeResolver extends ThemeModel {
    private StyleMatrix styleMatrix = new StyleMatrix();

    public final ColorTransform getColorScheme() {
        return colorScheme;
    }

    public final StyleMatrix getStyleMatrix() {
        return styleMatrix;
    }

    private ColorTransform colorScheme = new ColorTransform();
    public final DefaultColors resolveColor(int index, ColorValue textContext) {
        StyleMatrix matrix = this.styleMatrix;
        // indices above 1000 refer to the background fill styles
        TreeNode styleEntry = (index == 0 || index == 1000) ? null : index > 1000 ? matrix.backgroundFillStyles.get(index > matrix.backgroundFillStyles.size() + 1000 ? matrix.backgroundFillStyles.size() + 1000 : index) : matrix.fillStyles.get(index > matrix.fillStyles.size() ? matrix.fillStyles.size() : index);
        if (styleEntry == null) {
            return DefaultColors.NONE;
        }
        final NodeCursor nodeCursor = new NodeCursor(styleEntry);
        final FormatContext formatContext = new FormatContext();
        formatContext.formatNode = nodeCursor;
        formatContext.textContext = textContext;
        return FillParser.parseFill(formatContext);
    }

    public final LineFormat resolveLine(int index, ColorValue textContext) {
        StyleMatrix matrix = this.styleMatrix;
        // Lines use the same clamping: index 5 with two line styles reads entry 2, and index 0
        // yields LineFormat.NONE.
        TreeNode styleEntry = index != 0 ? matrix.lineStyles.get(index > matrix.lineStyles.size() ? matrix.lineStyles.size() : index) : null;
        if (styleEntry == null) {
            return LineFormat.NONE;
        }
        final NodeCursor nodeCursor = new NodeCursor(styleEntry);
        final FormatContext formatContext = new FormatContext();
        formatContext.formatNode = nodeCursor;
        formatContext.textContext = textContext;
        return LineParser.parseLine(formatContext);
    }
}
