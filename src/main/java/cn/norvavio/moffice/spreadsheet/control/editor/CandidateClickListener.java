package cn.norvavio.moffice.spreadsheet.control.editor;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import unnamed.SuggestionItem;

final class CandidateClickListener
  implements AdapterView.OnItemClickListener
{
  final CandidateFilterListener this$1;
  
  CandidateClickListener(CandidateFilterListener param67)
  {
    this.this$1 = param67;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    InputView localInputView = this.this$1.this$0;
    SuggestionItem localSuggestionItem = localInputView.suggestionAdapter.getSuggestion(paramInt);
    // Needs a non-empty word span with both ends set; otherwise the list is just dismissed.
    if ((localInputView.wordStart >= 0) && (localInputView.wordEnd >= 0) && (localInputView.wordStart < localInputView.wordEnd))
    {
      InputView.access$16400(localInputView, true);
      String str = localSuggestionItem.text;
      if (!localSuggestionItem.isFullName) {
        // functions are inserted with parentheses, the caret goes between them
        str = str + "()";
      } else {
        localInputView.name = str;
      }
      // Start captured before restartInput, so the caret math uses this value.
      int i = localInputView.wordStart;
      localInputView.inputMethodManager.restartInput(localInputView.editText);
      // The watcher is detached so the replacement is not reported to it, then reattached.
      localInputView.editText.removeTextChangedListener(localInputView.textWatcher);
      try
      {
        localInputView.editText.getText().replace(localInputView.wordStart, localInputView.wordEnd, str);
      }
      catch (Exception localException) {}
      // A function "SUM" becomes "SUM()"; with the word at 2 the caret is 2+5-1=6, between the
      // parentheses. Full names leave it at the end.
      localInputView.editText.setSelection((localSuggestionItem.isFullName ? str.length() : str.length() - 1) + i);
      localInputView.editText.clearComposingText();
      localInputView.editText.addTextChangedListener(localInputView.textWatcher);
      // Only full-name picks, whose name was stored above, get the extra access$10200 pass over
      // the inserted range; name is cleared afterwards.
      if ((localSuggestionItem.isFullName) && (localInputView.name != null))
      {
        Editable localEditable = localInputView.editText.getText();
        int j = localInputView.wordStart;
        int k = localInputView.wordStart;
        InputView.access$10200(localInputView, localEditable, j, str.length() + k);
        localInputView.name = null;
      }
    }
    localInputView.dismissSuggestions();
  }
}
