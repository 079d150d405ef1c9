/*
 * Handles a tap on a function-name suggestion. It replaces the typed prefix between the
 * controller's suggestionStart and suggestionEnd with "NAME()" and puts the caret between the
 * parentheses, then closes the list. It reaches the controller through the
 * SuggestionFilterListener that installed it.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class SuggestionClickListener
  implements AdapterView.OnItemClickListener
{
  final SuggestionFilterListener filter;
  
  SuggestionClickListener(SuggestionFilterListener filter)
  {
    this.filter = filter;
  }
  
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    String item = this.filter.controller.suggestionAdapter.getItem(position);
    // Only a recorded, non-empty prefix range is replaced; otherwise the tap just closes the list.
    if ((this.filter.controller.suggestionStart >= 0) && (this.filter.controller.suggestionEnd >= 0) && (this.filter.controller.suggestionStart < this.filter.controller.suggestionEnd))
    {
      // Set before the replacement, so the update triggered by the text change does not reopen the
      // list.
      this.filter.controller.suggestionPicked = true;
      String replacement = item + "()";
      // The input method is restarted before the replacement, and composing text is cleared after
      // it.
      this.filter.controller.inputMethodManager.restartInput(this.filter.controller.formulaEdit);
      this.filter.controller.formulaEdit.getText().replace(this.filter.controller.suggestionStart, this.filter.controller.suggestionEnd, replacement);
      EditText formulaEdit = this.filter.controller.formulaEdit;
      int start = this.filter.controller.suggestionStart;
      // Place the caret between the inserted parentheses
      formulaEdit.setSelection(replacement.length() + start - 1);
      this.filter.controller.formulaEdit.clearComposingText();
    }
    this.filter.controller.dismissSuggestions();
  }
}
