/*
 * Stores a shape's effect settings as independent slots: nine of type TableCellFill (fill, line,
 * shadow, glow, soft edge, bevel, outline, reflection and 3D scene), one TableBackgroundFill for
 * the effect group, and a name. Every slot starts null, and each setter only replaces its
 * reference, with no copying, checks or link between slots. Any reader must therefore handle null
 * for a slot that was never set.
 */
package unnamed;

public final class ShapeEffects extends ThemeElement {
    /**
     * Setting any one of these slots never clears or changes the others.
     */
    private TableCellFill scene3d;
    private TableCellFill bevel;
    private TableCellFill outline;
    private TableCellFill reflection;
    private TableCellFill fill;
    private TableCellFill line;
    private TableCellFill shadow;
    private TableCellFill glow;
    private TableCellFill softEdge;
    /**
     * Typed differently from the nine slots above; read and written only through getEffects and
     * setEffects.
     */
    private TableBackgroundFill effects;
    private String name;

    public final TableBackgroundFill getEffects() {
        return this.effects;
    }

    public final TableCellFill getFill() {
        return this.fill;
    }

    public final TableCellFill getLine() {
        return this.line;
    }

    public final TableCellFill getShadow() {
        return this.shadow;
    }

    public final TableCellFill getGlow() {
        return this.glow;
    }

    public final TableCellFill getSoftEdge() {
        return this.softEdge;
    }

    public final TableCellFill getBevel() {
        return this.bevel;
    }

    public final TableCellFill getOutline() {
        return this.outline;
    }

    public final TableCellFill getReflection() {
        return this.reflection;
    }

    public final TableCellFill getScene3d() {
        return this.scene3d;
    }

    public final void setEffects(TableBackgroundFill tableBackgroundFill) {
        this.effects = tableBackgroundFill;
    }

    public final void setFill(TableCellFill tableCellFill) {
        this.fill = tableCellFill;
    }

    public final void setLine(TableCellFill tableCellFill) {
        this.line = tableCellFill;
    }

    public final void setShadow(TableCellFill tableCellFill) {
        this.shadow = tableCellFill;
    }

    public final void setGlow(TableCellFill tableCellFill) {
        this.glow = tableCellFill;
    }

    public final void setSoftEdge(TableCellFill tableCellFill) {
        this.softEdge = tableCellFill;
    }

    public final void setBevel(TableCellFill tableCellFill) {
        this.bevel = tableCellFill;
    }

    public final void setOutline(TableCellFill tableCellFill) {
        this.outline = tableCellFill;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setReflection(TableCellFill tableCellFill) {
        this.reflection = tableCellFill;
    }

    public final void setScene3d(TableCellFill tableCellFill) {
        this.scene3d = tableCellFill;
    }
}
