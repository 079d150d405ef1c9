/*
 * Receives the result of filtering the function-name list and shows, moves or closes the
 * suggestion popup above the caret. A new instance is made for each filter call and carries the
 * caret position from that moment. The first result also creates the popup, whose list clicks go
 * to SuggestionClickListener. Popups are placed from the box's screen position and the root
 * frame's top, in the same way as the controller's layoutPopups.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.PopupWindow;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

import unnamed.ReferenceSpan;

final class SuggestionFilterListener
  implements Filter.FilterListener
{
  final FormulaInputController controller;
  /**
   * Caret position when filtering began, used to drop a result that arrives after the caret has
   * moved.
   */
  final int selectionStart;
  
  SuggestionFilterListener(FormulaInputController controller, int selectionStart)
  {
    this.controller = controller;
    this.selectionStart = selectionStart;
  }
  
  public final void onFilterComplete(int count)
  {
    if (this.controller.suggestionPopup == null)
    {
      // Created once and reused. The list stacks from the bottom and always scrolls to its end
      // (transcript mode 2).
      this.controller.suggestionPopup = new PopupWindow(this.controller.suggestionContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      this.controller.suggestionPopup.setBackgroundDrawable(new BitmapDrawable());
      this.controller.suggestionPopup.setTouchable(true);
      this.controller.suggestionPopup.setAnimationStyle(0);
      this.controller.suggestionList.setStackFromBottom(true);
      this.controller.suggestionList.setTranscriptMode(2);
      this.controller.suggestionList.setOnItemClickListener(new SuggestionClickListener(this));
    }
    if (count > 0)
    {
      this.controller.suggestionList.measure(0, 0);
      int itemHeight = this.controller.suggestionList.getItemHeight();
      int listHeight;
      // At most five rows are shown. Eight matches with 30 px rows and 1 px dividers give 155 px.
      if (count > 5) {
        listHeight = (itemHeight + this.controller.suggestionList.getDividerHeight()) * 5;
      } else {
        listHeight = (itemHeight + this.controller.suggestionList.getDividerHeight()) * count;
      }
      // The widest item plus 20 px of room.
      int width = this.controller.suggestionList.getMaxWidth() + 20;
      Layout layout = this.controller.formulaEdit.getLayout();
      // If the caret has moved or the box has no layout yet, the result is ignored and the popup
      // is left as it is.
      if ((layout != null) && (this.selectionStart == this.controller.formulaEdit.getSelectionStart()))
      {
        // A caret inside a reference span gets no suggestions.
        if (this.controller.formulaEdit.getText().getSpans(this.selectionStart, this.selectionStart, ReferenceSpan.class).length != 0)
        {
          this.controller.dismissSuggestions();
        }
        else
        {
          float x = layout.getPrimaryHorizontal(this.controller.formulaEdit.getSelectionEnd());
          int[] location = new int[2];
          this.controller.formulaEdit.getLocationOnScreen(location);
          int[] rootLocation = new int[2];
          SpreadsheetLayoutManager.rootFrame.getLocationInWindow(rootLocation);
          if (rootLocation[1] < 0) {
            rootLocation[1] = this.controller.getStatusBarHeight();
          }
          int tooltipHeight;
          if ((this.controller.tooltipPopup != null) && (this.controller.tooltipPopup.isShowing())) {
            tooltipHeight = this.controller.tooltipText.getMeasuredHeight();
          } else {
            tooltipHeight = 0;
          }
          // Keep the list within the space above the edit box
          int available = location[1] - rootLocation[1];
          if ((listHeight > available - tooltipHeight) && (available > 0)) {
            listHeight = available - tooltipHeight;
          }
          // A new popup gets its height including padding and its width before it is shown. An
          // open one is moved and resized in a single update.
          if (!this.controller.suggestionPopup.isShowing())
          {
            this.controller.suggestionPopup.setHeight(this.controller.suggestionContainer.getPaddingBottom() + listHeight + this.controller.suggestionContainer.getPaddingTop());
            this.controller.suggestionPopup.setWidth(width);
            this.controller.suggestionPopup.showAtLocation(this.controller.formulaEdit, Gravity.NO_GRAVITY, (int)x + location[0], -listHeight + location[1] - tooltipHeight - this.controller.suggestionContainer.getPaddingBottom() - this.controller.suggestionContainer.getPaddingTop());
          }
          else
          {
            this.controller.suggestionPopup.update(location[0] + (int)x, location[1] + -listHeight - tooltipHeight - this.controller.suggestionContainer.getPaddingBottom() - this.controller.suggestionContainer.getPaddingTop(), width, this.controller.suggestionContainer.getPaddingBottom() + listHeight + this.controller.suggestionContainer.getPaddingTop());
          }
        }
      }
    }
    else
    {
      // No matches closes the list and resets the prefix range.
      this.controller.dismissSuggestions();
    }
  }
}
