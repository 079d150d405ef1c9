/*
 * Builds an Android StaticLayout for cell text. Plain text is styled by applying the cell font to
 * the given paint. Rich text resets the paint and copies the text into one static
 * SpannableStringBuilder, where applySpans attaches a set of spans per font run. The horizontal
 * alignment code and the right-to-left flag pick the layout alignment, and the wrap setting
 * decides the layout width. containsRtlChars is a standalone check on a string's first significant
 * character.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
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
  
  private static boolean applySpans(SpannableStringBuilder paramSpannableStringBuilder, RichTextRenderData paramRenderData)
  {
    boolean bool = false;
    if (paramRenderData.isRichText)
    {
      int i = paramRenderData.runs.size();
      int m = paramSpannableStringBuilder.length();
      // The sequence of runs begins with paramRenderData.font, then takes the runs entries in
      // order. The loop stops at the first null or at a run that ends past the text, which skips
      // every later run.
      FontRun localSpan = paramRenderData.font;
      int j = 0;
      while ((localSpan != null) && (localSpan.end <= m))
      {
        int k = localSpan.start;
        int n = localSpan.end;
        paramSpannableStringBuilder.setSpan(new TypefaceSpan(localSpan.fontName), k, n, 33);
        int i1 = 0;
        if (localSpan.italic) {
          // The italic and bold bits combine into one style, so a run with both gives 3.
          i1 = 0x0 | 0x2;
        }
        if (localSpan.bold) {
          i1 |= 0x1;
        }
        if (i1 != 0) {
          paramSpannableStringBuilder.setSpan(new StyleSpan(i1), k, n, 33);
        }
        paramSpannableStringBuilder.setSpan(new ForegroundColorSpan(localSpan.color), k, n, 33);
        paramSpannableStringBuilder.setSpan(new AbsoluteSizeSpan((int)localSpan.fontSize), k, n, 33);
        if (localSpan.strikethrough) {
          paramSpannableStringBuilder.setSpan(new StrikethroughSpan(), k, n, 33);
        }
        if ((localSpan.underline == 1) || (localSpan.underline == 33)) {
          paramSpannableStringBuilder.setSpan(new UnderlineSpan(), k, n, 33);
        }
        if (localSpan.superscript) {
          paramSpannableStringBuilder.setSpan(new SuperscriptSpan(), k, n, 33);
        }
        if (localSpan.subscript) {
          paramSpannableStringBuilder.setSpan(new SubscriptSpan(), k, n, 33);
        }
        localSpan = j < i ? paramRenderData.runs.get(j) : null;
        j++;
      }
      // Returns true for any rich text, even when no span was set.
      bool = true;
    }
    return bool;
  }
  
  public static final boolean containsRtlChars(String paramString)
  {
    boolean bool = false;
    if (paramString.length() > 0)
    {
      int i = paramString.length();
      for (int j = 0; j < i; j++)
      {
        char c = paramString.charAt(j);
        // the first character that is not a space or a digit decides
        if ((c != ' ') && (c != '\u00a0') && ((c < '0') || (c > '9')))
        {
          // The ranges cover the Hebrew, Arabic and Arabic Supplement blocks. For example, " 12א"
          // gives true and "12a" gives false. An empty string, or one of only digits and spaces,
          // gives false.
          if (((c >= '\u0590') && (c <= '\u05ff')) || ((c >= '\u0600') && (c <= '\u06ff')) || ((c >= '\u0750') && (c <= '\u077f'))) {
            bool = true;
          }
          return bool;
        }
      }
    }
    return bool;
  }
  
  public static Layout createLayout(Rect paramRect, TextPaint paramTextPaint, RichTextRenderData paramRenderData)
  {
    CharSequence localObject;
    if (!paramRenderData.isRichText)
    {
      localObject = paramRenderData.text;
      TextPaintHelper.applyFont(paramRenderData.font, paramTextPaint);
    }
    else
    {
      paramTextPaint.reset();
      paramTextPaint.setTypeface(Typeface.DEFAULT);
      paramTextPaint.setFlags(385);
      // The builder is reused across calls and the returned layout holds it, so the next rich-text
      // call clears and refills the text that layout shows.
      if (sSpannableBuilder == null)
      {
        sSpannableBuilder = new SpannableStringBuilder(paramRenderData.text);
      }
      else
      {
        sSpannableBuilder.clear();
        sSpannableBuilder.append(paramRenderData.text);
      }
      applySpans(sSpannableBuilder, paramRenderData);
      localObject = sSpannableBuilder;
    }
    short i = paramRenderData.alignment.horizontalAlign;
    Layout.Alignment localAlignment = Layout.Alignment.ALIGN_NORMAL;
    if (!paramRenderData.alignment.rightToLeft)
    {
      switch (i)
      {
      case 2: 
      case 6: 
      case 7: 
        localAlignment = Layout.Alignment.ALIGN_CENTER;
        break;
      case 3: 
        localAlignment = Layout.Alignment.ALIGN_OPPOSITE;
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
      switch (i)
      {
      case 1: 
        if (sdk >= 11) {
          localAlignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        break;
      case 2: 
      case 6: 
      case 7: 
        localAlignment = Layout.Alignment.ALIGN_CENTER;
        break;
      case 3: 
        if (sdk < 11) {
          localAlignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        break;
      default: 
        break;
      }
    }
    StaticLayout localStaticLayout;
    if (paramRenderData.alignment.wrapText)
    {
      localStaticLayout = new StaticLayout(localObject, paramTextPaint, paramRect.width(), localAlignment, 1.0F, 0.0F, false);
    }
    else
    {
      int m = paramRect.width();
      TextPaintHelper.measure(paramRenderData.text, sMetrics, paramRenderData.font, paramRenderData.runs);
      // Unwrapped text gets a layout at least as wide as its measured width. For example, a rect
      // 80 wide and text 120 wide give a layout 120 wide.
      int n = Math.max(m, sMetrics.width);
      localStaticLayout = new StaticLayout(localObject, paramTextPaint, n, localAlignment, 1.0F, 0.0F, false);
    }
    return localStaticLayout;
  }
}
