package unnamed.writer;

import unnamed.CellStyle;
import unnamed.FontFace;

/**
 * A run of text in one font as the writer's layout measures and draws it: face, size in points,
 * letter spacing, colour, horizontal scale, decoration colours, border, baseline shift (negative
 * up) and the ascent and descent at its size.
 */
public final class TextRun {
    public FontFace font;
    public float fontSize;
    public float spacing;
    public int color;
    public float scale;
    public int outlineColor;
    public int border;
    public CellStyle cellStyle;
    public float baselineOffset;
    public float ascent;
    public float descent;
    private int foreground;
    private int background;
    private int outline;
    private boolean subscript;
    private boolean superscript;

    public int getForeground() {
        return foreground;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getOutline() {
        return outline;
    }

    public void setOutline(int outline) {
        this.outline = outline;
    }

    public void setSubscript(boolean subscript) {
        this.subscript = subscript;
    }

    public void setSuperscript(boolean superscript) {
        this.superscript = superscript;
    }
}
