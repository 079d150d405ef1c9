package cn.norvavio.moffice.spreadsheet.control.editor;

import android.view.View;

final class EditorFocusListener
  implements View.OnFocusChangeListener
{
  final InputView this$0;
  
  EditorFocusListener(InputView paramInputView)
  {
    this.this$0 = paramInputView;
  }
  
  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    // Only losing focus is handled; gaining focus does nothing.
    if (!paramBoolean) {
      this.this$0.onEditorLostFocus();
    }
  }
}
