/*
 * Runs when the suggestion filter finishes, and sizes and places the suggestion popup above the
 * editor near the caret. The first call builds the popup around the shared suggestion container
 * and hooks up CandidateClickListener; later calls reuse it. The list height is capped at five
 * rows and shrunk to the room above the editor, less any showing help popup. The popup is
 * dismissed when there are no matches or a SuggestionSpan covers the anchor. It is left as it is
 * when the layout is missing or the caret has moved off the anchor.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Filter;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.RecordPopWindow;

import unnamed.AppConfig2;
import unnamed.DeviceUtil;
import unnamed.SuggestionSpan;
import unnamed.WindowUtil;

final class CandidateFilterListener
  implements Filter.FilterListener
{
  final InputView inputView;
  /**
   * This is the caret offset at the time filtering started. The popup is placed only while the
   * selection start still equals it.
   */
  final int anchor;
  /**
   * This is the typed part of the word. Its drawn width is subtracted from the caret x, so the
   * popup's left edge lines up with the start of the word.
   */
  final String prefix;
  
  CandidateFilterListener(InputView inputView, int anchor, String prefix)
  {
    this.inputView = inputView;
    this.anchor = anchor;
    this.prefix = prefix;
  }
  
  @Override
  public final void onFilterComplete(int count)
  {
    InputView inputView = this.inputView;
    if (inputView.suggestionPopup == null)
    {
      // The popup is built once and stored on InputView; every later result reuses the same popup
      // and list setup.
      inputView.suggestionPopup = new RecordPopWindow(inputView.suggestionContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      inputView.suggestionPopup.setBackgroundDrawable(inputView.mContext.getResources().getDrawable(R.drawable.phone_public_pop_track));
      inputView.suggestionPopup.setTouchable(true);
      inputView.suggestionPopup.setAnimationStyle(0);
      inputView.suggestionList.setStackFromBottom(true);
      inputView.suggestionList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
      inputView.suggestionList.setOnItemClickListener(new CandidateClickListener(this));
    }
    if (count > 0)
    {
      inputView.suggestionList.setSelection(count - 1);
      inputView.suggestionList.measure(0, 0);
      int itemHeight = inputView.suggestionList.getListItemHeight();
      int listHeight;
      // at most five rows are shown
      if (count > 5) {
        // For example, 8 matches with 40 px rows and a 1 px divider give (1 + 40) * 5 = 205 px.
        listHeight = (inputView.suggestionList.getDividerHeight() + itemHeight) * 5;
      } else {
        listHeight = (inputView.suggestionList.getDividerHeight() + itemHeight) * count;
      }
      // The widest item plus 20 px sets the starting width, before the half-screen and full-screen
      // limits below.
      int listWidth = inputView.suggestionList.getMaxWidth() + 20;
      Layout layout = inputView.editText.getLayout();
      if ((layout != null) && (this.anchor == inputView.editText.getSelectionStart()))
      {
        // A SuggestionSpan at the anchor dismisses the popup instead of showing it.
        if (inputView.editText.getText().getSpans(this.anchor, this.anchor, SuggestionSpan.class).length != 0)
        {
          inputView.dismissSuggestions();
        }
        else
        {
          int[] editLocation = new int[2];
          // Both the editor and root locations use the same needsWindowLocation choice, so their y
          // values come from one coordinate space.
          if (WindowUtil.needsWindowLocation()) {
            inputView.editText.getLocationInWindow(editLocation);
          } else {
            inputView.editText.getLocationOnScreen(editLocation);
          }
          int[] rootLocation = new int[2];
          if (WindowUtil.needsWindowLocation()) {
            inputView.rootContainer.getRootView().getLocationInWindow(rootLocation);
          } else {
            inputView.rootContainer.getRootView().getLocationOnScreen(rootLocation);
          }
          // The root's y is replaced by getTopOffset, so spaceAbove is the editor's top measured from that
          // offset.
          rootLocation[1] = inputView.getTopOffset();
          int helpHeight;
          if ((inputView.helpPopup != null) && (inputView.helpPopup.isShowing())) {
            helpHeight = inputView.helpView.getMeasuredHeight();
          } else {
            helpHeight = 0;
          }
          int spaceAbove = editLocation[1] - rootLocation[1];
          TextPaint paint = inputView.editText.getPaint();
          // x is measured from the editor's left edge. It is the caret x, minus the prefix width,
          // minus two left paddings read from resources.
          float x = layout.getPrimaryHorizontal(inputView.editText.getSelectionEnd()) - paint.measureText(this.prefix) - inputView.mContext.getResources().getDimensionPixelOffset(R.dimen.et_func_suggestion_text_paddingleft) - inputView.mContext.getResources().getDimensionPixelOffset(R.dimen.phone_ss_func_suggestion_image_paddingleft);
          // shrink the list to the space above the editor, skip it when less than 1.5 rows fit
          if ((listHeight > spaceAbove - helpHeight) && (spaceAbove > 0))
          {
            listHeight = spaceAbove - helpHeight;
            // For example, spaceAbove 100 and helpHeight 30 leave 70 px, which with 40 px rows is
            // 1.75 rows and is shown. Leaving 50 px gives 1.25 rows, and the method returns
            // without showing or updating the popup.
            if ((float)listHeight / itemHeight < 1.5D) {
              return;
            }
          }
          // Height, width and the adapter's max width are set only when the popup first shows. An
          // already visible popup is just moved and resized through update.
          if (!inputView.suggestionPopup.isShowing())
          {
            inputView.suggestionPopup.setHeight(inputView.suggestionContainer.getPaddingBottom() + listHeight + inputView.suggestionContainer.getPaddingTop());
            // On screens that are not pads, the width is raised to at least half the screen width.
            // The adapter and container widths are then clamped to the full screen width.
            if ((!AppConfig2.isPadScreen) && (DeviceUtil.getScreenWidth(inputView.mContext) / 2 > listWidth)) {
              listWidth = DeviceUtil.getScreenWidth(inputView.mContext) / 2;
            }
            inputView.suggestionPopup.setWidth(listWidth);
            inputView.suggestionAdapter.setMaxWidth(listWidth > DeviceUtil.getScreenWidth(inputView.mContext) ? DeviceUtil.getScreenWidth(inputView.mContext) : listWidth);
            inputView.suggestionContainer.setLayoutParams(new WindowManager.LayoutParams(listWidth > DeviceUtil.getScreenWidth(inputView.mContext) ? DeviceUtil.getScreenWidth(inputView.mContext) : listWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The popup's top is set above the editor's top by the list height, the help height
            // and the container's top and bottom padding.
            inputView.suggestionPopup.showAtLocation(inputView.editText, Gravity.NO_GRAVITY, (int)x + editLocation[0], editLocation[1] - listHeight - helpHeight - inputView.suggestionContainer.getPaddingBottom() - inputView.suggestionContainer.getPaddingTop());
          }
          else
          {
            inputView.suggestionPopup.update(editLocation[0] + (int)x, editLocation[1] - listHeight - helpHeight - inputView.suggestionContainer.getPaddingBottom() - inputView.suggestionContainer.getPaddingTop(), listWidth, listHeight);
          }
        }
      }
    }
    else
    {
      inputView.dismissSuggestions();
    }
  }
}
