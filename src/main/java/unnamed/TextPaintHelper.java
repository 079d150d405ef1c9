package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

/** Sets a paint from a cell font and measures cell text run by run. */
public final class TextPaintHelper {
  private static final TextPaint scratch = new TextPaint();
  /** Metrics the cell text renderer reads into (main thread only). */
  public static final Paint.FontMetricsInt sharedFontMetrics = new Paint.FontMetricsInt();

  private TextPaintHelper() {}

  public static void applyFont(FontRun font, TextPaint paint) {
    paint.reset();
    paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    int style = (font.bold ? Typeface.BOLD : 0) | (font.italic ? Typeface.ITALIC : 0);
    paint.setTypeface(Typeface.create(font.fontName, style));
    paint.setTextSize(font.subscript || font.superscript ? font.fontSize * 2 / 3 : font.fontSize);
    paint.setColor(font.color);
    paint.setUnderlineText(font.underline != 0);
    paint.setStrikeThruText(font.strikethrough);
  }

  /** Fills metrics with the text's line height and width, each run measured in its own font, the rest in font. */
  public static void measure(String text, BoringLayout.Metrics metrics, FontRun font, List<FontRun> runs) {
    List<FontRun> all = new ArrayList<FontRun>(runs);
    all.add(0, font);
    int n = text.length(), pos = 0;
    float width = 0;
    for (FontRun r : all) {
      int s = Math.max(pos, Math.min(r.start, n)), e = Math.min(r.end, n);
      if (r == font || s >= e) continue;
      width += width(text, pos, s, font) + width(text, s, e, r);
      pos = e;
    }
    width += width(text, pos, n, font);
    applyFont(font, scratch);
    Paint.FontMetricsInt fm = scratch.getFontMetricsInt();
    metrics.top = fm.top;
    metrics.ascent = fm.ascent;
    metrics.descent = fm.descent;
    metrics.bottom = fm.bottom;
    metrics.leading = fm.leading;
    metrics.width = (int) Math.ceil(width);
  }

  private static float width(String text, int start, int end, FontRun font) {
    if (start >= end) return 0;
    applyFont(font, scratch);
    return scratch.measureText(text, start, end);
  }
}
