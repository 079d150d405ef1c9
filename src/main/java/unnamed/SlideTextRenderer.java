/*
 * Declares what a text renderer provides. It sets font, paint, color, clip and transform state,
 * and draws characters, positioned and laid-out text, glyphs, images, auto numbers and shapes. It
 * also measures text and offers reset, flush and destroy. Fonts are described by FontSpec, images
 * by ImageResource and numbering by AutoNumberScheme.
 */
package unnamed;

public interface SlideTextRenderer
{
    void applyFontSpec(FontSpec fSpec);

    void drawChars(char[] arr, Color c);
    void drawCharPositions(String str, float[] arr, boolean horizontal);
    void drawTextLayout(String str, int iStart, int iEnd, float[] arr, boolean horizontal);

    void drawGlyphs(Glyph g, Color c1, Color c2);

    /**
     * Takes the ImageResource base type, so a CachedBitmap or any other subclass can be passed.
     */
    void drawImage(ImageResource img, float x, float y);
    void drawImageRect(ImageResource img, float x, float y, float ix, float iy, float iw, float ih, float w, float h);
    /**
     * auto is the kind of scheme that AutoNumberFormatter.formatNumber uses to turn a number into
     * label text with its punctuation.
     */
    void drawNumber(int i, AutoNumberScheme auto, Color c);
    void drawShape(Source pSource, float x, float y, boolean bool);
    void drawStringColored(String str, Color c, float distance);
    void drawStringOutlined(String str, Color c, float distance);
    void drawText(String str, int iStart, int iEnd, Color c, float distance);

    public void push();
    public void translate(float x, float y);
    public void setTransform(ColorHolder chTransform);
    public void setEffect(Effect e);
    
    /**
     * Takes two Spacing holders, each a single mutable float.
     */
    int layoutText(String str, int iStart, int iEnd, float fWidth, boolean bool1, boolean bool2, float ws, Spacing s1, Spacing s2, boolean bool3);

    void setPaint (Source pSource);
    void setFont(Font font);
    void setFontAlt(Font font);
    void setFillColor(Color c, float alpha);

    float getWidth();
    float getHeight();

    float getTextWidth(String str);
    float getTextHeight(String str);
    float measureText(String str, int iStart, int iEnd, float fWidth);
    float measureRun(String str, int iStart, int iEnd, float fWidth);
    float measureWidth(String str, float fWidth);
    
    Font getFontHandle();
    Font getFontMetrics();
    FontSpec getFontSpec();
    TextFrame getFrame();
    TextParagraph getParagraph();
    float getLineHeight();

    void setAlpha(float alpha);
    void setColorPair(Color fColor, Color bColor);
    void setShader(Component comp);
    void setClip(Clip clip);
    void unsetPaint (Source pSource);
    void fillShape(Source pSource, boolean bool);
    void flush();
    void moveTo(float x, float y);
    void reset();

    void destroy();
}
