package cn.norvavio.moffice.spreadsheet.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Animates the backboard toolbar after its extra part was shown or hidden and its arrow swapped:
 * the part slides out of the arrow and fades in; on closing the new arrow fades in.
 */
public class ToolbarAnimator {
  private static final long DURATION = 200;

  public static void expand(ImageView arrow, LinearLayout part) {
    part.setAlpha(0f);
    part.setTranslationX(arrow.getLeft() - part.getLeft());
    part.animate().alpha(1f).translationX(0f).setDuration(DURATION).start();
  }

  public static void collapse(ImageView arrow, LinearLayout part) {
    part.animate().cancel();
    arrow.setAlpha(0f);
    arrow.animate().alpha(1f).setDuration(DURATION).start();
  }
}
