/*
 * Animation listener that makes InputView.animatedView visible as soon as the animation starts, so
 * the view is drawn while it plays. The end and repeat callbacks are ignored.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import android.view.View;
import android.view.animation.Animation;

final class KeyboardSlideInListener
  implements Animation.AnimationListener
{
  final InputView inputView;
  
  KeyboardSlideInListener(InputView inputView)
  {
    this.inputView = inputView;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation) {}
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
  
  @Override
  public final void onAnimationStart(Animation animation)
  {
    this.inputView.animatedView.setVisibility(View.VISIBLE);
  }
}
