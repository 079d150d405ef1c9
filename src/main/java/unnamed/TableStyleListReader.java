/*
 * Reads a table style list from the format tree into a map held by a TableStyleState layout
 * object. closeNode walks the cursor over each tblStyle child in turn, parses the optional
 * background and the per-region cell styles through TableStyleParser, and jumps over the
 * corner-cell sections. It then packs the results into one ShapeEffects per style, keyed by the
 * style id. The ten fill fields are scratch state shared across loop passes, so they only mean
 * something within a single style.
 */
package unnamed;

import java.util.HashMap;

public final class TableStyleListReader extends BaseFormatter {
    /**
     * Per-style scratch results, where null means the section was absent from the style currently
     * being read.
     */
    private TableCellFill wholeTableFill;
    private TableCellFill band1HFill;
    private TableCellFill band2HFill;
    private TableCellFill firstRowFill;
    private TableCellFill band1VFill;
    private TableCellFill band2VFill;
    private TableCellFill lastColFill;
    private TableCellFill firstColFill;
    private TableCellFill lastRowFill;
    private TableBackgroundFill tableBackground;

    @Override
    public final ModelNode createLayoutObject() {
        return new TableStyleState();
    }

    @Override
    public final void closeNode(final FormatContext ctx) {

        // Steps from the list element onto its first child; the loop runs only while that position
        // is a tblStyle, so an empty list yields no styles and no map.
        ctx.formatNode.moveNext();
        while (ctx.formatNode.getNode().getKind() == ElementType.A2006_TBLSTYLE) {
            final TableStyleState tss = (TableStyleState) ctx.layoutNode;
            // Cleared for every style so that a section missing here does not carry over the fill
            // parsed for the previous style.
            wholeTableFill = null;
            band1HFill = null;
            band2HFill = null;
            firstRowFill = null;
            band1VFill = null;
            band2VFill = null;
            lastColFill = null;
            firstColFill = null;
            lastRowFill = null;
            tableBackground = null;
            // tblStyle
            final Attribute styleIdAttr = ctx.formatNode.getNode().getAttribute(PropertyKey.PR_A2006_TBLSTYLE_STYLEID);
            final String styleId;
            // A style without a styleId attribute is stored under the null key, which HashMap
            // accepts; a second such style replaces the first.
            if (!styleIdAttr.empty()) {
                styleId = (String) styleIdAttr.getValue();
            } else {
                styleId = null;
            }
            ctx.formatNode.moveNext();
            // tblBg
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_TBLBG) {
                ctx.formatNode.moveNext();
                tableBackground = TableStyleParser.parseTableBackground(ctx);
            }
            // wholeTbl
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_WHOLETBL) {
                ctx.formatNode.moveNext();
                wholeTableFill = TableStyleParser.parseCellStyle(ctx);
            }
            // band1H
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_BAND1H) {
                ctx.formatNode.moveNext();
                band1HFill = TableStyleParser.parseCellStyle(ctx);
            }
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_BAND2H) {
                ctx.formatNode.moveNext();
                band2HFill = TableStyleParser.parseCellStyle(ctx);
            }
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_BAND1V) {
                ctx.formatNode.moveNext();
                band1VFill = TableStyleParser.parseCellStyle(ctx);
            }
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_BAND2V) {
                ctx.formatNode.moveNext();
                band2VFill = TableStyleParser.parseCellStyle(ctx);
            }
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_LASTCOL) {
                ctx.formatNode.moveNext();
                lastColFill = TableStyleParser.parseCellStyle(ctx);
            }
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_FIRSTCOL) {
                ctx.formatNode.moveNext();
                firstColFill = TableStyleParser.parseCellStyle(ctx);
            }
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_LASTROW) {
                ctx.formatNode.moveNext();
                lastRowFill = TableStyleParser.parseCellStyle(ctx);
            }
            // Corner-cell sections are not parsed: moveToNextSibling jumps over the whole subtree
            // and moveNext lands on the element after it.
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_SECELL) {
                ctx.formatNode.moveToNextSibling();
                ctx.formatNode.moveNext();
            }
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_SWCELL) {
                ctx.formatNode.moveToNextSibling();
                ctx.formatNode.moveNext();
            }
            // firstRow is tested after the southern corner cells, so it is picked up only when it
            // follows them or they are absent.
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_FIRSTROW) {
                ctx.formatNode.moveNext();
                firstRowFill = TableStyleParser.parseCellStyle(ctx);
            }
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_NECELL) {
                ctx.formatNode.moveToNextSibling();
                ctx.formatNode.moveNext();
            }
            if (ctx.formatNode.getNode().getKind() == ElementType.A2006_NWCELL) {
                ctx.formatNode.moveToNextSibling();
                ctx.formatNode.moveNext();
            }
            // ext of style
            finishP2006ExtLst(ctx);
            // Anyone reading these styles back has to use the slot each fill was stored in, for
            // example wholeTableFill in scene3d and the background in effects.
            final ShapeEffects style = new ShapeEffects();

            style.setName(styleId);
            style.setScene3d(wholeTableFill);
            style.setBevel(band1HFill);
            style.setOutline(band2HFill);
            style.setReflection(firstRowFill);
            style.setFill(band1VFill);
            style.setLine(band2VFill);
            style.setShadow(lastColFill);
            style.setGlow(firstColFill);
            style.setSoftEdge(lastRowFill);
            style.setEffects(tableBackground);

            // The map is created on the first style; a later style with the same id overwrites the
            // earlier one.
            if (tss.getStyles() != null) {
                tss.getStyles().put(styleId, style);
            } else {
                HashMap<String, ShapeEffects> styles = new HashMap<>();
                styles.put(styleId, style);
                tss.setStyles(styles);
            }
            // Advances past this style before the loop tests again for another tblStyle.
            ctx.formatNode.moveNext();
        }
        // table style list
        ctx.formatNode.moveNext();
    }
}
