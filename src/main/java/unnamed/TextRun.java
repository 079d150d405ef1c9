/*
 * An editable, selectable, fixed-size shape adapter for a run of text with its attributes, named
 * styles, and font, language and link strings. Line and fill are created with defaults on first
 * read and then cached, so their getters never return null. Setting either to null brings the
 * default back on the next read. The property-bag map and style registry start empty, and
 * setStyles replaces the registry object outright.
 */
package unnamed;

public final class TextRun extends ShapeAdapter {
    private PropertyBagMap attributes = new PropertyBagMap();
    private String text = "";
    private LineFormat line;
    private DefaultColors fill;
    private StyleRegistry styles = new StyleRegistry();
    String fontFamily;
    String hyperlink;
    String fontStyle;
    String language;

    public TextRun() {
        super.setResizable(false);
        super.setEditable(true);
        super.setSelectable(true);
    }

    @Override
    public final LineFormat getLine() {
        if (this.line == null) {
            // The default outline has no color and line style None.
            this.line = new LineFormat(DefaultColors.NONE, 1.0f);
            this.line.setLineStyle(LineStyle.LineStyle_None);
        }
        return this.line;
    }

    public final DefaultColors getFill() {
        if (this.fill == null) {
            // The default fill wraps ColorValue.defaultFillColor in a FontRef.
            this.fill = new FontRef(ColorValue.defaultFillColor());
        }
        return this.fill;
    }

    public final StyleRegistry getStyles() {
        return this.styles;
    }

    public final String getHyperlink() {
        return this.hyperlink;
    }

    public final PropertyBagMap getAttributes() {
        return this.attributes;
    }

    public final void setStyles(StyleRegistry registry) {
        this.styles = registry;
    }

    @Override
    public final void setLine(LineFormat lineFormat) {
        this.line = lineFormat;
    }

    public final void setFill(DefaultColors fillDescriptor) {
        this.fill = fillDescriptor;
    }

    public final void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public final void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final void setHyperlink(String hyperlink) {
        this.hyperlink = hyperlink;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
