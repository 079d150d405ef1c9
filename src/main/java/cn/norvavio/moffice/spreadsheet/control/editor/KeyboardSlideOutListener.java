package cn.norvavio.moffice.spreadsheet.control.editor;

import android.view.animation.Animation;

final class KeyboardSlideOutListener
  implements Animation.AnimationListener
{
  final InputView inputView;
  
  KeyboardSlideOutListener(InputView paramInputView)
  {
    this.inputView = paramInputView;
  }
  
  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    // Set to GONE (8) once the animation ends, so the view takes no layout space.
    this.inputView.animatedView.setVisibility(8);
  }
  
  @Override
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public final void onAnimationStart(Animation paramAnimation) {}
}
