/*
 * Turns the colour scheme atom of a .ppt master into the twelve DrawingML theme colour slots.
 * writeTheme reads the atom's eight colours and spreads them over the slots in a fixed order. It
 * writes each one as a six-digit sRGB hex value under a:themeElements/a:clrScheme.
 */
package unnamed;

import java.awt.Color;

import org.apache.poi.hslf.record.ColorSchemeAtom;

/** Writes a .ppt master's colour scheme as the theme's a:themeElements/a:clrScheme. */
public final class ThemeWriter extends BaseWriter {
    /**
     * The DrawingML order of the scheme slots. The rgb array in writeTheme must keep the same
     * length and order, since entry i fills slot i.
     */
    private static final ElementType[] SLOTS = {ElementType.A2006_DK1, ElementType.A2006_LT1, ElementType.A2006_DK2,
            ElementType.A2006_LT2, ElementType.A2006_ACCENT1, ElementType.A2006_ACCENT2, ElementType.A2006_ACCENT3,
            ElementType.A2006_ACCENT4, ElementType.A2006_ACCENT5, ElementType.A2006_ACCENT6, ElementType.A2006_HLINK,
            ElementType.A2006_FOLHLINK};

    public ThemeWriter(NodeSequence tree) {
        super(tree);
    }

    public void writeTheme(EndNode parent, ThemeData theme) {
        ColorSchemeAtom scheme = theme.getColorScheme();
        // A theme with no colour scheme gets no a:themeElements at all.
        if (scheme == null) return;
        // text, background, shadow, title; fills, accent, hyperlink, followed hyperlink, then shadow and title again
        int[] rgb = {scheme.getTextAndLinesColourRGB(), scheme.getBackgroundColourRGB(), scheme.getShadowsColourRGB(),
                scheme.getTitleTextColourRGB(), scheme.getFillsColourRGB(), scheme.getAccentColourRGB(),
                scheme.getAccentAndHyperlinkColourRGB(), scheme.getAccentAndFollowingHyperlinkColourRGB(),
                scheme.getShadowsColourRGB(), scheme.getTitleTextColourRGB(), scheme.getAccentAndHyperlinkColourRGB(),
                scheme.getAccentAndFollowingHyperlinkColourRGB()};
        // Each child is added at a cursor on its parent's end node, which nests themeElements,
        // clrScheme and the slots in turn; the single cursor in is shared by all twelve slots.
        OfficeElement elements = add(new NodeCursor(parent), ElementType.A2006_THEMEELEMENTS);
        OfficeElement clrScheme = add(new NodeCursor(elements.getEnd()), ElementType.A2006_CLRSCHEME);
        NodeCursor in = new NodeCursor(clrScheme.getEnd());
        for (int i = 0; i < SLOTS.length; i++) {
            OfficeElement slot = add(in, SLOTS[i]);
            // the atom keeps colours as 0xBBGGRR
            int c = rgb[i];
            // With c = 0x336699 the channels come out as red 0x99, green 0x66 and blue 0x33,
            // written as "996633".
            solidColor(new NodeCursor(slot.getEnd()), new Color(c & 0xFF, (c >> 8) & 0xFF, (c >> 16) & 0xFF));
        }
    }

    private void solidColor(NodeCursor at, Color color) {
        // getRGB carries an alpha byte in its top bits, so the mask keeps only the colour, and
        // %06X zero-pads it to six upper-case digits, e.g. "0000FF" for pure blue.
        add(at, ElementType.A2006_SRGBCLR).setAttribute(PropertyKey.PR_A2006_SRGBCLR_VAL,
                String.format("%06X", color.getRGB() & 0xFFFFFF));
    }
}
