/*
 * Paragraph-level properties of one text level, linked into the StyleNode chain through its owner
 * and optional master owner. Integer fields use Integer.MAX_VALUE and object fields use null as
 * unset markers. Each single-value getter that finds the marker asks getParentRun for the run at
 * the same level one step up, then copies and caches that value. applyDefaults replaces every
 * marker with a fixed value and also defaults the nested BulletChars and StyleProps, which ends
 * inheritance at a chain's root. setStyleProps and setFillEffects wire back-links so those nested
 * objects can reach this run.
 */
package unnamed;

import android.util.Pair;

public final class StyleRun {
    /**
     * Shared values that applyDefaults stores for color and visibility.
     */
    public static final ColorValue defaultColor = ColorValue.defaultColor();
    public static final Boolean defaultTrue = new Boolean(true);
    private StyleProps styleProps;
    private StyleNode owner;
    private StyleNode masterOwner;
    private String fontName;
    private TextAlignment alignment;
    private int marginStart;
    private int marginEnd;
    private int paddingStart;
    private int paddingEnd;
    private int level;
    private int lineSpacing;
    private int spacingStart;
    private int spacingEnd;
    private int indentLeft;
    private int indentFirstLine;
    private Boolean visible;
    private boolean underline;
    private ColorValue color;
    private int letterSpacing;
    private int baselineOffset;
    private Boolean kerning;
    private BulletChars fillEffects;
    private Boolean bulletVisible;

    public StyleRun() {
        this.owner = null;
        this.masterOwner = null;
        this.level = Integer.MAX_VALUE;
        this.alignment = null;
        this.marginStart = Integer.MAX_VALUE;
        this.marginEnd = Integer.MAX_VALUE;
        this.paddingStart = Integer.MAX_VALUE;
        this.paddingEnd = Integer.MAX_VALUE;
        this.visible = null;
        this.underline = false;
        this.color = null;
        this.lineSpacing = Integer.MAX_VALUE;
        this.indentLeft = Integer.MAX_VALUE;
        this.indentFirstLine = Integer.MAX_VALUE;
        this.letterSpacing = Integer.MAX_VALUE;
        this.baselineOffset = Integer.MAX_VALUE;
        this.kerning = null;
        this.fontName = null;
        this.spacingStart = Integer.MAX_VALUE;
        this.spacingEnd = Integer.MAX_VALUE;
        this.styleProps = null;
        // This later assignment leaves every new run at level 0, so the earlier sentinel for level
        // has no effect.
        this.level = 0;
        // UNSET is a marker that applyDefaults compares by identity.
        this.fillEffects = BulletChars.UNSET;
    }

    /**
     * Writes these defaults: level 0, alignment L, indentLeft 347663, indentFirstLine -342900,
     * font Arial, kerning and visibility true, and color defaultColor. All spacing, margin,
     * padding, letter spacing, baseline offset and line spacing become 0. Set values are kept.
     * fillEffects is replaced only if still UNSET but is defaulted either way, and styleProps is
     * created if absent and then defaulted.
     */
    public final void applyDefaults() {
        this.level = this.level == Integer.MAX_VALUE ? 0 : this.level;
        this.alignment = this.alignment == null ? TextAlignment.L : this.alignment;
        this.indentLeft = this.indentLeft == Integer.MAX_VALUE ? 347663 : this.indentLeft;
        this.indentFirstLine = this.indentFirstLine == Integer.MAX_VALUE ? -342900 : this.indentFirstLine;
        this.spacingStart = this.spacingStart == Integer.MAX_VALUE ? 0 : this.spacingStart;
        this.spacingEnd = this.spacingEnd == Integer.MAX_VALUE ? 0 : this.spacingEnd;
        this.marginStart = this.marginStart == Integer.MAX_VALUE ? 0 : this.marginStart;
        this.marginEnd = this.marginEnd == Integer.MAX_VALUE ? 0 : this.marginEnd;
        this.paddingStart = this.paddingStart == Integer.MAX_VALUE ? 0 : this.paddingStart;
        this.paddingEnd = this.paddingEnd == Integer.MAX_VALUE ? 0 : this.paddingEnd;
        this.visible = this.visible == null ? defaultTrue : this.visible;
        this.color = this.color == null ? defaultColor : this.color;
        this.baselineOffset = this.baselineOffset == Integer.MAX_VALUE ? 0 : this.baselineOffset;
        this.letterSpacing = this.letterSpacing == Integer.MAX_VALUE ? 0 : this.letterSpacing;
        this.kerning = this.kerning == null ? true : this.kerning.booleanValue();
        this.fontName = this.fontName == null ? "Arial" : this.fontName;
        this.fillEffects = this.fillEffects == BulletChars.UNSET ? new BulletChars() : this.fillEffects;
        this.fillEffects.applyDefaults();
        this.lineSpacing = this.lineSpacing == Integer.MAX_VALUE ? 0 : this.lineSpacing;
        this.styleProps = this.styleProps == null ? new StyleProps() : this.styleProps;
        this.styleProps.applyDefaults();
    }

    public final StyleNode getMasterOwner() {
        return this.masterOwner;
    }

    public final StyleNode getOwner() {
        return this.owner;
    }

    public final int getLevel() {
        // Treats the MAX_VALUE marker as level 0.
        return this.level == Integer.MAX_VALUE ? 0 : this.level;
    }

    /**
     * Returns the run to inherit from: the run at this run's level in the master owner, or, when
     * there is none, in the owner's parent. It is found with lookupProp, so empty slots climb
     * further. When no master owner is set, this needs an owner that has a parent. Example: a
     * level-2 run with a master owner reads that master's prop2, or an ancestor's if that slot is
     * empty.
     */
    public final StyleRun getParentRun() {
        int level = getLevel();
        StyleNode styleNode = this.masterOwner != null ? this.masterOwner : this.owner.getParent();
        return styleNode.lookupProp(level);
    }

    public final BulletChars getFillEffects() {
        return this.fillEffects;
    }

    public final TextAlignment getAlignment() {
        if (this.alignment == null) {
            this.alignment = getParentRun().getAlignment();
        }
        return this.alignment;
    }

    public final Pair<Integer, Integer> getMarginPair() {
        StyleRun styleRun = this;
        // Climbs while both ends are still unset, copying each ancestor's pair into this run. It
        // stops as soon as either end is set, so the result may keep one MAX_VALUE. Example: an
        // unset run whose parent holds (10, unset) caches and returns (10, MAX_VALUE).
        while (this.marginStart == Integer.MAX_VALUE && this.marginEnd == Integer.MAX_VALUE) {
            styleRun = styleRun.getParentRun();
            this.marginStart = styleRun.marginStart;
            this.marginEnd = styleRun.marginEnd;
        }
        return new Pair<Integer, Integer>(marginStart, marginEnd);
    }

    public final Pair<Integer, Integer> getPaddingPair() {
        StyleRun styleRun = this;
        // Uses the same climb as getMarginPair, for padding.
        while (this.paddingStart == Integer.MAX_VALUE && this.paddingEnd == Integer.MAX_VALUE) {
            styleRun = styleRun.getParentRun();
            this.paddingStart = styleRun.paddingStart;
            this.paddingEnd = styleRun.paddingEnd;
        }
        return new Pair<Integer, Integer>(paddingStart, paddingEnd);
    }

    public final Pair<Integer, Integer> getSpacingPair() {
        StyleRun styleRun = this;
        // Uses the same climb for spacing. getSpacingStart below does not climb and may return
        // MAX_VALUE.
        while (this.spacingStart == Integer.MAX_VALUE && this.spacingEnd == Integer.MAX_VALUE) {
            styleRun = styleRun.getParentRun();
            this.spacingStart = styleRun.spacingStart;
            this.spacingEnd = styleRun.spacingEnd;
        }
        return new Pair<Integer, Integer>(spacingStart, spacingEnd);
    }

    public final int getSpacingStart() {
        return this.spacingStart;
    }

    public final int getIndentLeft() {
        // Inherits and caches on first read; a root run that has had applyDefaults stops the
        // recursion.
        if (this.indentLeft == Integer.MAX_VALUE) {
            this.indentLeft = getParentRun().getIndentLeft();
        }
        return this.indentLeft;
    }

    public final int getIndentFirstLine() {
        if (this.indentFirstLine == Integer.MAX_VALUE) {
            this.indentFirstLine = getParentRun().getIndentFirstLine();
        }
        return this.indentFirstLine;
    }

    public final ColorValue getColor() {
        if (this.color == null) {
            this.color = getParentRun().getColor();
        }
        return this.color;
    }

    public final Boolean getVisible() {
        if (this.visible == null) {
            this.visible = this.getParentRun().getVisible();
        }
        return this.visible;
    }

    public final String getFontName() {
        if (fontName == null) {
            this.fontName = getParentRun().getFontName();
        }
        return this.fontName;
    }

    public final boolean isUnderline() {
        // A plain boolean, false by default and never inherited.
        return this.underline;
    }

    public final StyleProps getStyleProps() {
        return this.styleProps;
    }

    public final void setFillEffects(BulletChars blipBulletChar) {
        // Links the bullet settings back to this run; a null argument throws NullPointerException
        // here.
        this.fillEffects = blipBulletChar;
        this.fillEffects.setStyleRun(this);
    }

    public final void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    public final void setStyleProps(StyleProps textBodyProperty) {
        this.styleProps = textBodyProperty;
        // Sets the back-link required by StyleProps.resolveParent, which starts from this run's
        // owners and level.
        this.styleProps.setNode(this);
    }

    public final void setMasterOwner(StyleNode styleNode) {
        // When set, getParentRun looks here instead of at the owner's parent.
        this.masterOwner = styleNode;
    }

    public final void setOwner(StyleNode styleNode) {
        this.owner = styleNode;
    }

    public final void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public final void setColor(ColorValue colorValue) {
        this.color = colorValue;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    public final void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
    }

    public final void setPaddingStart(int paddingStart) {
        this.paddingStart = paddingStart;
    }

    public final void setPaddingEnd(int paddingEnd) {
        this.paddingEnd = paddingEnd;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public final void setSpacingStart(int spacingStart) {
        this.spacingStart = spacingStart;
    }

    public final void setSpacingEnd(int spacingEnd) {
        this.spacingEnd = spacingEnd;
    }

    public final void setIndentLeft(int indentLeft) {
        this.indentLeft = indentLeft;
    }

    public final void setIndentFirstLine(int indentFirstLine) {
        this.indentFirstLine = indentFirstLine;
    }

    public final void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public final void setKerning(Boolean kerning) {
        this.kerning = kerning;
    }

    public final void setBulletVisible(Boolean bulletVisible) {
        this.bulletVisible = bulletVisible;
    }
}
