package cn.norvavio.moffice.spreadsheet.control.editor;

import android.view.animation.Animation;

final class KeyboardSlideInListener
  implements Animation.AnimationListener
{
  final InputView inputView;
  
  KeyboardSlideInListener(InputView paramInputView)
  {
    this.inputView = paramInputView;
  }
  
  @Override
  public final void onAnimationEnd(Animation paramAnimation) {}
  
  @Override
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
    // Made VISIBLE (0) at the start so the animation is seen from its first frame.
    this.inputView.animatedView.setVisibility(0);
  }
}
