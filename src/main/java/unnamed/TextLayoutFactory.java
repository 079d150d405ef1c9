/*
 * Builds an Android StaticLayout for cell text. Plain text is styled by applying the cell font to
 * the given paint. Rich text resets the paint and copies the text into one static
 * SpannableStringBuilder, where applySpans attaches a set of spans per font run. The horizontal
 * alignment code and the right-to-left flag pick the layout alignment, and the wrap setting
 * decides the layout width. containsRtlChars is a standalone check on a string's first significant
 * character.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

public final class TextLayoutFactory
{
  private static BoringLayout sBoringLayout = null;
  private static SpannableStringBuilder sSpannableBuilder = null;
  /**
   * Scratch metrics that TextPaintHelper.measure fills for unwrapped text. They are shared by
   * every call.
   */
  private static BoringLayout.Metrics sMetrics = new BoringLayout.Metrics();
  
  private static boolean applySpans(SpannableStringBuilder builder, RichTextRenderData data)
  {
    boolean applied = false;
    if (data.isRichText)
    {
      int runCount = data.runs.size();
      int length = builder.length();
      // The sequence of runs begins with data.font, then takes the runs entries in
      // order. The loop stops at the first null or at a run that ends past the text, which skips
      // every later run.
      FontRun run = data.font;
      int next = 0;
      while ((run != null) && (run.end <= length))
      {
        int start = run.start;
        int end = run.end;
        builder.setSpan(new TypefaceSpan(run.fontName), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int style = 0;
        if (run.italic) {
          // The italic and bold bits combine into one style, so a run with both gives 3.
          style = Typeface.ITALIC;
        }
        if (run.bold) {
          style |= Typeface.BOLD;
        }
        if (style != 0) {
          builder.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.setSpan(new ForegroundColorSpan(run.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan((int)run.fontSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (run.strikethrough) {
          builder.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if ((run.underline == 1) || (run.underline == 33)) {
          builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (run.superscript) {
          builder.setSpan(new SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (run.subscript) {
          builder.setSpan(new SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        run = next < runCount ? data.runs.get(next) : null;
        next++;
      }
      // Returns true for any rich text, even when no span was set.
      applied = true;
    }
    return applied;
  }
  
  public static final boolean containsRtlChars(String text)
  {
    boolean rtl = false;
    if (text.length() > 0)
    {
      int length = text.length();
      for (int j = 0; j < length; j++)
      {
        char c = text.charAt(j);
        // the first character that is not a space or a digit decides
        if ((c != ' ') && (c != '\u00a0') && ((c < '0') || (c > '9')))
        {
          // The ranges cover the Hebrew, Arabic and Arabic Supplement blocks. For example, " 12א"
          // gives true and "12a" gives false. An empty string, or one of only digits and spaces,
          // gives false.
          if (((c >= '\u0590') && (c <= '\u05ff')) || ((c >= '\u0600') && (c <= '\u06ff')) || ((c >= '\u0750') && (c <= '\u077f'))) {
            rtl = true;
          }
          return rtl;
        }
      }
    }
    return rtl;
  }
  
  public static Layout createLayout(Rect rect, TextPaint paint, RichTextRenderData data)
  {
    CharSequence text;
    if (!data.isRichText)
    {
      text = data.text;
      TextPaintHelper.applyFont(data.font, paint);
    }
    else
    {
      paint.reset();
      paint.setTypeface(Typeface.DEFAULT);
      paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
      // The builder is reused across calls and the returned layout holds it, so the next rich-text
      // call clears and refills the text that layout shows.
      if (sSpannableBuilder == null)
      {
        sSpannableBuilder = new SpannableStringBuilder(data.text);
      }
      else
      {
        sSpannableBuilder.clear();
        sSpannableBuilder.append(data.text);
      }
      applySpans(sSpannableBuilder, data);
      text = sSpannableBuilder;
    }
    short horizontalAlign = data.alignment.horizontalAlign;
    Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    if (!data.alignment.rightToLeft)
    {
      switch (horizontalAlign)
      {
      case 2: 
      case 6: 
      case 7: 
        alignment = Layout.Alignment.ALIGN_CENTER;
        break;
      case 3: 
        alignment = Layout.Alignment.ALIGN_OPPOSITE;
        break;
      default: 
        break;
      }
    }
    else
    {
      // For right-to-left text, the SDK level decides which code maps to ALIGN_OPPOSITE: code 1
      // from API 11 on, and code 3 below it.
      int sdk = Build.VERSION.SDK_INT;
      switch (horizontalAlign)
      {
      case 1: 
        if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
          alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        break;
      case 2: 
      case 6: 
      case 7: 
        alignment = Layout.Alignment.ALIGN_CENTER;
        break;
      case 3: 
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
          alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        break;
      default: 
        break;
      }
    }
    StaticLayout layout;
    if (data.alignment.wrapText)
    {
      layout = new StaticLayout(text, paint, rect.width(), alignment, 1.0F, 0.0F, false);
    }
    else
    {
      int rectWidth = rect.width();
      TextPaintHelper.measure(data.text, sMetrics, data.font, data.runs);
      // Unwrapped text gets a layout at least as wide as its measured width. For example, a rect
      // 80 wide and text 120 wide give a layout 120 wide.
      int layoutWidth = Math.max(rectWidth, sMetrics.width);
      layout = new StaticLayout(text, paint, layoutWidth, alignment, 1.0F, 0.0F, false);
    }
    return layout;
  }
}
