package cn.norvavio.moffice.spreadsheet.control.editor;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.view.WindowManager;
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
  final InputView this$0;
  final int val$anchor;
  final String val$prefix;
  
  CandidateFilterListener(InputView paramInputView, int paramInt, String paramString)
  {
    this.this$0 = paramInputView;
    this.val$anchor = paramInt;
    this.val$prefix = paramString;
  }
  
  @Override
  public final void onFilterComplete(int paramInt)
  {
    InputView localInputView = this.this$0;
    // The popup and its click listener are created once and reused for later filter results.
    if (localInputView.suggestionPopup == null)
    {
      localInputView.suggestionPopup = new RecordPopWindow(localInputView.suggestionContainer, -2, -2);
      localInputView.suggestionPopup.setBackgroundDrawable(localInputView.mContext.getResources().getDrawable(R.drawable.phone_public_pop_track));
      localInputView.suggestionPopup.setTouchable(true);
      localInputView.suggestionPopup.setAnimationStyle(0);
      localInputView.suggestionList.setStackFromBottom(true);
      // Transcript mode 2 always scrolls to the bottom as items are added.
      localInputView.suggestionList.setTranscriptMode(2);
      localInputView.suggestionList.setOnItemClickListener(new CandidateClickListener(this));
    }
    // Zero matches dismiss the popup.
    if (paramInt > 0)
    {
      localInputView.suggestionList.setSelection(paramInt - 1);
      localInputView.suggestionList.measure(0, 0);
      // Height is capped at five rows: items of 40 plus a divider of 1 with 8 matches give
      // 41*5=205.
      int k = localInputView.suggestionList.getListItemHeight();
      int m;
      // at most five rows are shown
      if (paramInt > 5) {
        m = (localInputView.suggestionList.getDividerHeight() + k) * 5;
      } else {
        m = (localInputView.suggestionList.getDividerHeight() + k) * paramInt;
      }
      int i1 = localInputView.suggestionList.getMaxWidth() + 20;
      Layout localLayout = localInputView.editText.getLayout();
      // Skipped when the caret has moved since the filter started, so a stale result is never
      // placed.
      if ((localLayout != null) && (this.val$anchor == localInputView.editText.getSelectionStart()))
      {
        // A SuggestionSpan at the anchor dismisses the list instead.
        if (localInputView.editText.getText().getSpans(this.val$anchor, this.val$anchor, SuggestionSpan.class).length != 0)
        {
          localInputView.dismissSuggestions();
        }
        else
        {
          int[] arrayOfInt2 = new int[2];
          if (WindowUtil.needsWindowLocation()) {
            localInputView.editText.getLocationInWindow(arrayOfInt2);
          } else {
            localInputView.editText.getLocationOnScreen(arrayOfInt2);
          }
          int[] arrayOfInt1 = new int[2];
          if (WindowUtil.needsWindowLocation()) {
            localInputView.rootContainer.getRootView().getLocationInWindow(arrayOfInt1);
          } else {
            localInputView.rootContainer.getRootView().getLocationOnScreen(arrayOfInt1);
          }
          // The root's y is replaced by getTopOffset, so i2 is the editor's top measured from that
          // offset.
          arrayOfInt1[1] = localInputView.getTopOffset();
          int n;
          // The help popup's height, when it is showing, is kept clear below the list.
          if ((localInputView.helpPopup != null) && (localInputView.helpPopup.isShowing())) {
            n = localInputView.helpView.getMeasuredHeight();
          } else {
            n = 0;
          }
          int i2 = arrayOfInt2[1] - arrayOfInt1[1];
          TextPaint localTextPaint = localInputView.editText.getPaint();
          // Shifts left by the prefix width and both paddings so the suggestion text lines up
          // under the typed prefix.
          float f = localLayout.getPrimaryHorizontal(localInputView.editText.getSelectionEnd()) - localTextPaint.measureText(this.val$prefix) - localInputView.mContext.getResources().getDimensionPixelOffset(R.dimen.et_func_suggestion_text_paddingleft) - localInputView.mContext.getResources().getDimensionPixelOffset(R.dimen.phone_ss_func_suggestion_image_paddingleft);
          // shrink the list to the space above the editor, skip it when less than 1.5 rows fit
          if ((m > i2 - n) && (i2 > 0))
          {
            m = i2 - n;
            if ((float)m / k < 1.5D) {
              return;
            }
          }
          if (!localInputView.suggestionPopup.isShowing())
          {
            localInputView.suggestionPopup.setHeight(localInputView.suggestionContainer.getPaddingBottom() + m + localInputView.suggestionContainer.getPaddingTop());
            // On phones the popup is at least half the screen wide.
            if ((!AppConfig2.isPadScreen) && (DeviceUtil.getScreenWidth((Context)localInputView.mContext) / 2 > i1)) {
              i1 = DeviceUtil.getScreenWidth((Context)localInputView.mContext) / 2;
            }
            localInputView.suggestionPopup.setWidth(i1);
            // Adapter and container widths are capped at the screen width.
            localInputView.suggestionAdapter.setMaxWidth(i1 > DeviceUtil.getScreenWidth((Context)localInputView.mContext) ? DeviceUtil.getScreenWidth((Context)localInputView.mContext) : i1);
            localInputView.suggestionContainer.setLayoutParams(new WindowManager.LayoutParams(i1 > DeviceUtil.getScreenWidth((Context)localInputView.mContext) ? DeviceUtil.getScreenWidth((Context)localInputView.mContext) : i1, -2));
            // The y places the popup's bottom on the editor's top, above the help view and
            // paddings.
            localInputView.suggestionPopup.showAtLocation(localInputView.editText, 0, (int)f + arrayOfInt2[0], arrayOfInt2[1] - m - n - localInputView.suggestionContainer.getPaddingBottom() - localInputView.suggestionContainer.getPaddingTop());
          }
          else
          {
            localInputView.suggestionPopup.update(arrayOfInt2[0] + (int)f, arrayOfInt2[1] - m - n - localInputView.suggestionContainer.getPaddingBottom() - localInputView.suggestionContainer.getPaddingTop(), i1, m);
          }
        }
      }
    }
    else
    {
      localInputView.dismissSuggestions();
    }
  }
}
