/*
 * Places a popup above an anchor view at a given offset, keeps it within the screen width, and
 * points its arrow back at the target x. When there is no room above the target, it falls back to
 * a fixed top and the middle of the screen.
 */
package cn.norvavio.moffice.spreadsheet.ui.common;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ResourceLookupFactory;

public class AnchoredPopup extends ArrowPopup
{
  protected final int defaultTop;

  public AnchoredPopup(View anchorView, View childView)
  {
    super(anchorView, childView);
    // 40 dp in pixels; for example, density 2.0 gives 80.
    this.defaultTop = ((int)(40.0F * ResourceLookupFactory.getDisplayMetrics().density));
  }

  public final void showAt(int xOffset, int yOffset)
  {
    showAnchored(xOffset, yOffset, false);
  }

  /**
   * Example: anchor at (100, 300) with offsets (10, -5) gives target (110, 295). Content 200 tall
   * and 300 wide on a 1080-wide screen gives top 95. Since 150 + 110 fits and 110 is not above
   * 150, left = density. With a target x of 1000, 150 + 1000 > 1080, so left = 1080 - 300 -
   * density. focusable sets whether the popup window is focusable.
   */
  public final void showAnchored(int xOffset, int yOffset, boolean focusable)
  {
    super.prepare();
    popupWindow.setFocusable(focusable);
    int[] location = new int[2];
    this.anchorView.getLocationOnScreen(location);
    int targetX = location[0] + xOffset;
    int targetY = location[1] + yOffset;
    this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.contentView.measure(-2, -2);
    int height = this.contentView.getMeasuredHeight();
    int width = this.contentView.getMeasuredWidth();
    int screenWidth = windowManager.getDefaultDisplay().getWidth();
    int top = targetY - height;
    // The width is capped at the screen width, so the left position computed below never puts the
    // popup off screen on the left.
    int popupWidth = Math.min(width, screenWidth);
    // not enough room above the anchor: fall back to a fixed top, centered horizontally
    if (top < 0)
    {
      top = this.defaultTop;
      targetX = screenWidth / 2;
    }
    int left;
    if (popupWidth / 2 + targetX > screenWidth)
      left = (int)(screenWidth - popupWidth - this.density);
    else if (targetX > popupWidth / 2)
      left = targetX - popupWidth / 2;
    else
      left = (int)this.density;
    // The arrow offset is the target x measured from the popup's left edge, so the arrow stays on
    // the target even when the popup is pushed sideways.
    updateArrow(2131231302, targetX - left);
    popupWindow.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, left, top);
  }

  protected final void prepare()
  {
    super.prepare();
  }

}
