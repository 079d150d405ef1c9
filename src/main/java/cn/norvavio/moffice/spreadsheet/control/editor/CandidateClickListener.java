/*
 * Handles a tap on a row of the suggestion list. It looks up the picked suggestion in the adapter
 * and swaps it in for the word range wordStart..wordEnd kept on the shared InputView. It then
 * places the caret and dismisses the suggestions. The text watcher is removed around the replace,
 * so the edit made here raises no watcher callbacks.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import unnamed.SuggestionItem;

final class CandidateClickListener
  implements AdapterView.OnItemClickListener
{
  final CandidateFilterListener filterListener;
  
  CandidateClickListener(CandidateFilterListener filterListener)
  {
    this.filterListener = filterListener;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    InputView inputView = this.filterListener.inputView;
    SuggestionItem item = inputView.suggestionAdapter.getSuggestion(position);
    // Only a non-empty word range with both bounds set is replaced; otherwise the tap just
    // dismisses the list.
    if ((inputView.wordStart >= 0) && (inputView.wordEnd >= 0) && (inputView.wordStart < inputView.wordEnd))
    {
      InputView.setSuggestionPicked(inputView, true);
      String str = item.text;
      if (!item.isFullName) {
        // functions are inserted with parentheses, the caret goes between them
        str = str + "()";
      } else {
        inputView.name = str;
      }
      // The start is saved before restartInput and the replace, and the caret position below is
      // computed from this saved value.
      int start = inputView.wordStart;
      inputView.inputMethodManager.restartInput(inputView.editText);
      inputView.editText.removeTextChangedListener(inputView.textWatcher);
      try
      {
        inputView.editText.getText().replace(inputView.wordStart, inputView.wordEnd, str);
      }
      catch (Exception e) {}
      // For an item that is not a full name, the caret goes between the parentheses. For example,
      // "SUM" inserted at start 4 becomes "SUM()" of length 5, so the caret lands at 4 + 4 = 8. A
      // full name puts the caret after the whole text.
      inputView.editText.setSelection((item.isFullName ? str.length() : str.length() - 1) + start);
      inputView.editText.clearComposingText();
      inputView.editText.addTextChangedListener(inputView.textWatcher);
      // Only full-name picks, whose name was stored above, get the extra highlightReferences pass over
      // the inserted range; name is cleared afterwards.
      if ((item.isFullName) && (inputView.name != null))
      {
        Editable text = inputView.editText.getText();
        InputView.highlightReferences(inputView, text, inputView.wordStart, str.length() + inputView.wordStart);
        inputView.name = null;
      }
    }
    inputView.dismissSuggestions();
  }
}
