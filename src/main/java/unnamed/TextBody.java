/*
 * Text-body formatting holder with six LineFormat slots and a DefaultColors style. Each LineFormat
 * getter creates an empty LineFormat on first call and then returns that same instance. It
 * therefore never returns null, and callers edit the stored object in place. Those slots have no
 * setters, so lazy creation is the only way they are filled. The style has no default and stays
 * null until setStyle.
 */
package unnamed;

public final class TextBody extends ThemeElement {
    private LineFormat ruleProps;
    private DefaultColors style;
    private LineFormat paraProps;
    private LineFormat charProps;
    private LineFormat tabProps;
    private LineFormat cellProps;
    private LineFormat borderProps;

    public final LineFormat getParaProps() {
        if (this.paraProps == null) {
            this.paraProps = new LineFormat();
        }
        return this.paraProps;
    }

    public final LineFormat getCharProps() {
        if (this.charProps == null) {
            this.charProps = new LineFormat();
        }
        return this.charProps;
    }

    public final LineFormat getTabProps() {
        if (this.tabProps == null) {
            this.tabProps = new LineFormat();
        }
        return this.tabProps;
    }

    public final LineFormat getRuleProps() {
        if (this.ruleProps == null) {
            this.ruleProps = new LineFormat();
        }
        return this.ruleProps;
    }

    public final DefaultColors getStyle() {
        return this.style;
    }

    public final LineFormat getCellProps() {
        if (this.cellProps == null) {
            this.cellProps = new LineFormat();
        }
        return this.cellProps;
    }

    public final LineFormat getBorderProps() {
        if (this.borderProps == null) {
            this.borderProps = new LineFormat();
        }
        return this.borderProps;
    }

    public final void setStyle(DefaultColors defaultColors) {
        this.style = defaultColors;
    }
}
