/*
 * Character-level properties of one style run, resolved lazily through inheritance. Integer fields
 * use Integer.MAX_VALUE and object fields use null to mean unset. A getter that finds the marker
 * asks resolveParent for the inherited StyleProps, copies its value and caches it here, so later
 * changes higher in the chain are not seen. applyDefaults instead replaces every unset marker with
 * a fixed value, which gives the top of a chain concrete values and stops the climb.
 */
package unnamed;

public final class StyleProps {
    /**
     * Shared default fill. defaultFillRef is the same object, which the identity test in
     * getBulletFill relies on.
     */
    public static final FontRef defaultFill = new FontRef(ColorValue.defaultColor());
    public static final FontRef defaultFillRef = defaultFill;
    private UnderlineStyle fillType;
    private int fontSize;
    private int colorIndex;
    private StyleRun sourceNode;
    private LineFormat line;
    private DefaultColors fill;
    private DefaultColors strokeColor;
    private StrikeStyle strike;
    private StyleRun node;
    private ColorValue textColor;
    private int spacing;
    private Boolean bold;
    private Boolean italic;
    private EffectList borderStyle;
    private DefaultColors bulletFill;
    private int bulletFontSize;
    /**
     * When true, getFill and getBulletFill build a new FontRef from colorIndex on every call, and
     * getFillType reports sng, ignoring stored values.
     */
    private boolean useColorIndex;

    public StyleProps() {
        this.strike = StrikeStyle.noStrike;
        this.fontSize = Integer.MAX_VALUE;
        this.bulletFontSize = Integer.MAX_VALUE;
        this.spacing = Integer.MAX_VALUE;
        this.useColorIndex = false;
    }

    /**
     * Finds the StyleProps to inherit from. With a source run set, it uses that run's own props,
     * or, when it has none, the style its master owner resolves at its level. Otherwise the
     * attached run's master owner, or failing that its owner, resolves the style at the run's
     * level. If that lookup returns this very object, the search restarts one node higher, so a
     * property never inherits from itself. Without a source run, setNode must have been called
     * first.
     */
    private StyleProps resolveParent() {
        if (this.sourceNode != null) {
            StyleProps styleProps = this.sourceNode.getStyleProps();
            if (styleProps == null) {
                return this.sourceNode.getMasterOwner().resolveStyle(this.sourceNode.getLevel());
            }
            return styleProps;
        }
        StyleNode masterOwner = this.node.getMasterOwner();
        int level = this.node.getLevel();
        if (masterOwner != null) {
            StyleProps masterStyle = masterOwner.resolveStyle(level);
            if (masterStyle != this) {
                return masterStyle;
            }
            return masterOwner.getParent().resolveStyle(level);
        }
        StyleProps ownerStyle = this.node.getOwner().resolveStyle(level);
        if (ownerStyle != this) {
            return ownerStyle;
        }
        return this.node.getOwner().getParent().resolveStyle(level);
    }

    public final LineFormat getLine() {
        return this.line;
    }

    public final DefaultColors getStrokeColor() {
        return this.strokeColor;
    }

    public final int getBulletFontSize() {
        // Unlike the other getters, an unset bullet size does not inherit. It reads as 600,
        // whereas applyDefaults would store 1200.
        return this.bulletFontSize == Integer.MAX_VALUE ? 600 : this.bulletFontSize;
    }

    public final int getSpacing() {
        if (this.spacing != Integer.MAX_VALUE) {
            return this.spacing;
        }
        // Caches the inherited spacing, so the chain is walked only once per object.
        this.spacing = resolveParent().getSpacing();
        return this.spacing;
    }

    /**
     * Writes these defaults: bold and italic false, font size 1800, bullet size 1200, spacing 0,
     * fill defaultFill, underline style none, and bullet fill defaultFillRef. Values already set
     * are kept.
     */
    public final void applyDefaults() {
        this.bold = this.bold == null ? false : this.bold.booleanValue();
        this.italic = this.italic == null ? false : this.italic.booleanValue();
        this.fontSize = this.fontSize == Integer.MAX_VALUE ? 1800 : this.fontSize;
        this.bulletFontSize = this.bulletFontSize == Integer.MAX_VALUE ? 1200 : this.bulletFontSize;
        this.spacing = this.spacing == Integer.MAX_VALUE ? 0 : this.spacing;
        this.fill = this.fill == null ? defaultFill : this.fill;
        this.fillType = this.fillType == null ? UnderlineStyle.none : this.fillType;
        this.bulletFill = this.bulletFill == null ? defaultFillRef : this.bulletFill;
    }

    public final StyleRun getNode() {
        return this.node;
    }

    public final boolean isItalic() {
        if (this.italic == null) {
            this.italic = resolveParent().isItalic();
        }
        return this.italic;
    }

    public final UnderlineStyle getFillType() {
        if (this.useColorIndex) {
            return UnderlineStyle.sng;
        }
        if (this.fillType == null) {
            this.fillType = resolveParent().getFillType();
        }
        return this.fillType;
    }

    public final int getFontSize() {
        if (this.fontSize == Integer.MAX_VALUE) {
            this.fontSize = resolveParent().getFontSize();
        }
        return this.fontSize;
    }

    public final DefaultColors getFill() {
        if (this.useColorIndex) {
            // Built fresh on each call and never cached; colorIndex is 0 unless setColorIndex ran.
            return new FontRef(new ColorValue(this.colorIndex));
        }
        if (this.fill == null) {
            this.fill = resolveParent().getFill();
        }
        return this.fill;
    }

    public final ColorValue getTextColor() {
        return this.textColor;
    }

    public final DefaultColors getBulletFill() {
        if (this.useColorIndex) {
            return new FontRef(new ColorValue(this.colorIndex));
        }
        if (this.bulletFill == null) {
            this.bulletFill = resolveParent().getBulletFill();
        }
        // This is an identity check. A bullet fill that is still the shared default object, under
        // any underline style other than none, takes the text fill instead. Example: with fill
        // type sng and no bullet fill set anywhere up the chain, getFill's value is returned.
        if (getFillType() != UnderlineStyle.none && this.bulletFill == defaultFillRef) {
            this.bulletFill = getFill();
        }
        return this.bulletFill;
    }

    public final EffectList getBorderStyle() {
        return this.borderStyle;
    }

    public final void setStrike(StrikeStyle strikeType) {
        this.strike = strikeType;
    }

    public final void setLine(LineFormat lineFormat) {
        this.line = lineFormat;
    }

    public final void setBorderStyle(EffectList effectList) {
        this.borderStyle = effectList;
    }

    public final void setNode(StyleRun styleRun) {
        this.node = styleRun;
    }

    public final void setFillType(UnderlineStyle underlineType) {
        this.fillType = underlineType;
    }

    public final void setTextColor(ColorValue colorValue) {
        this.textColor = colorValue;
    }

    public final void setStrokeColor(DefaultColors defaultColors) {
        this.strokeColor = defaultColors;
    }

    public final void setItalic(boolean italic) {
        this.italic = italic;
    }

    public final void setUseColorIndex(boolean useColorIndex) {
        this.useColorIndex = useColorIndex;
    }

    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public final void setBulletFontSize(int bulletFontSize) {
        this.bulletFontSize = bulletFontSize;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public final void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public final void setFill(DefaultColors defaultColors) {
        this.fill = defaultColors;
    }

    public final void setBulletFill(DefaultColors defaultColors) {
        this.bulletFill = defaultColors;
    }

    public final void setSourceNode(StyleRun styleRun) {
        this.sourceNode = styleRun;
    }

    public final boolean isBold() {
        if (this.bold == null) {
            this.bold = resolveParent().isBold();
        }
        return this.bold;
    }

    public final void setBold(boolean bold) {
        this.bold = bold;
    }

    /** The left margin of the level these properties belong to. */
    public final int getLeftMargin() {
        // Zero when no run is attached; otherwise the run's indent, which may itself be inherited.
        return getNode() != null ? getNode().getIndentLeft() : 0;
    }
}
