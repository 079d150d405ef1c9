/*
 * Makes the controller's hint view visible as soon as its slide-in animation starts, so the hint
 * shows while it moves into place. uiHandler message 3 uses it.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.view.View;
import android.view.animation.Animation;

final class TooltipShowAnimationListener
  implements Animation.AnimationListener
{
  final FormulaInputController controller;
  
  TooltipShowAnimationListener(FormulaInputController controller)
  {
    this.controller = controller;
  }
  
  public final void onAnimationEnd(Animation animation) {}
  
  public final void onAnimationRepeat(Animation animation) {}
  
  public final void onAnimationStart(Animation animation)
  {
    this.controller.hintView.setVisibility(View.VISIBLE);
  }
}
