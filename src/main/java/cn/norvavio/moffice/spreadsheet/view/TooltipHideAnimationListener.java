/*
 * Sets the controller's hint view to GONE once its slide-out animation finishes, so the hint stays
 * drawn while it moves away. uiHandler message 4 uses it.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.view.View;
import android.view.animation.Animation;

final class TooltipHideAnimationListener
  implements Animation.AnimationListener
{
  final FormulaInputController controller;
  
  TooltipHideAnimationListener(FormulaInputController controller)
  {
    this.controller = controller;
  }
  
  public final void onAnimationEnd(Animation animation)
  {
    this.controller.hintView.setVisibility(View.GONE);
  }
  
  public final void onAnimationRepeat(Animation animation) {}
  
  public final void onAnimationStart(Animation animation) {}
}
