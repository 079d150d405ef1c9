/*
 * Animation listener that sets InputView.animatedView to GONE only once the animation ends, so the
 * view stays visible while it plays. The start and repeat callbacks are ignored.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import android.view.View;
import android.view.animation.Animation;

final class KeyboardSlideOutListener
  implements Animation.AnimationListener
{
  final InputView inputView;
  
  KeyboardSlideOutListener(InputView inputView)
  {
    this.inputView = inputView;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    this.inputView.animatedView.setVisibility(View.GONE);
  }
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
  
  @Override
  public final void onAnimationStart(Animation animation) {}
}
