package unnamed;

import android.widget.TextView;

import cn.norvavio.moffice.spreadsheet.view.TypefaceBarView;

/** The typeface bar as the font panel names it: fontSizeText is the bar's size button. */
public class TypefaceBar {
  public final TextView fontSizeText;

  public TypefaceBar(TypefaceBarView view) { fontSizeText = view == null ? null : view.fontSizeButton; }
}
