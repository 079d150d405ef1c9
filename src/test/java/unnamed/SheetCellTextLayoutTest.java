/*
 * Checks how TextLayoutFactory.createLayout turns a cell's RichTextRenderData into an Android
 * Layout. A bold first run and an underlined later run must come out as spans on their own ranges
 * only. Alignment codes map to Layout alignments, and unwrapped text keeps its measured width on
 * one line. The last test checks containsRtlChars, which judges direction by the first letter
 * after any spaces and digits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cell text layout (first-commit TextLayoutFactory): rich runs become spans, alignment codes, unwrapped width, RTL. */
@RunWith(RobolectricTestRunner.class)
public class SheetCellTextLayoutTest {
  /**
   * Builds a run over start..end with a fixed font name and colour, so only the range and size
   * vary between tests.
   */
  private static FontRun run(int start, int end, float size) {
    FontRun f = new FontRun();
    f.start = start;
    f.end = end;
    f.fontName = "sans-serif";
    f.fontSize = size;
    f.color = 0xff000000;
    return f;
  }

  @Test
  public void richRunsBecomeSpansAndCentreCodeCentres() {
    RichTextRenderData d = new RichTextRenderData();
    d.text = "Sum of Q1";
    d.isRichText = true;
    // d.font covers characters 0..3 ("Sum") and is made bold, while the second run over 4..6
    // ("of") only sets underline, so each style must stay on its own range.
    d.font = run(0, 3, 14);
    d.font.bold = true;
    FontRun second = run(4, 6, 14);
    second.underline = 1;
    d.runs.add(second);
    d.alignment.horizontalAlign = 2;
    d.alignment.wrapText = true;
    Layout l = TextLayoutFactory.createLayout(new Rect(0, 0, 200, 40), new TextPaint(), d);
    Spanned s = (Spanned) l.getText();
    StyleSpan[] bold = s.getSpans(0, 3, StyleSpan.class);
    assertEquals(Typeface.BOLD, bold[0].getStyle());
    UnderlineSpan[] u = s.getSpans(4, 6, UnderlineSpan.class);
    assertEquals(4, s.getSpanStart(u[0]));
    // The underline must not spread onto the bold run's range.
    assertEquals(0, s.getSpans(0, 3, UnderlineSpan.class).length);
    assertEquals(Layout.Alignment.ALIGN_CENTER, l.getAlignment());
  }

  @Test
  public void unwrappedTextWiderThanTheCellKeepsItsWidth() {
    RichTextRenderData d = new RichTextRenderData();
    d.text = "a long line of text that does not fit";
    d.font = run(0, d.text.length(), 20);
    d.alignment.horizontalAlign = 3;
    // The cell is 30 px wide and wrapText is off, so the layout must be wider than 30 and hold a
    // single line; code 3 must give ALIGN_OPPOSITE.
    Layout l = TextLayoutFactory.createLayout(new Rect(0, 0, 30, 20), new TextPaint(), d);
    assertTrue(l.getWidth() > 30);
    assertEquals(1, l.getLineCount());
    assertEquals(Layout.Alignment.ALIGN_OPPOSITE, l.getAlignment());
  }

  @Test
  public void firstLetterDecidesRightToLeft() {
    assertTrue(TextLayoutFactory.containsRtlChars(" 12\u05d0"));
    assertFalse(TextLayoutFactory.containsRtlChars("12a\u05d0"));
    assertFalse(TextLayoutFactory.containsRtlChars("123"));
  }
}
