package unnamed;

/** CSS properties the HTML export writes in style attributes. */
public enum CssProperty {
    MsoCellSpecial("mso-cell-special"), Border("border"), Padding("padding");

    private final String cssName;

    CssProperty(String cssName) {
        this.cssName = cssName;
    }

    @Override
    public String toString() {
        return cssName;
    }
}
