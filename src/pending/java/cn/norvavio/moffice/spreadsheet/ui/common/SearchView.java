/*
 * A find bar with a search field, previous and next buttons, a clear button, a close button, and
 * an options panel of six radio buttons that can be shown or hidden. A TextWatcher keeps the
 * buttons in step with the text. Empty text hides the clear button and disables previous and next;
 * any text shows and enables them. Enter in the field goes through the same onClick path as the
 * find-next button. All child views are looked up once in the constructor and exposed as final
 * fields, so callers can read the radio selections.
 */
package cn.norvavio.moffice.spreadsheet.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class SearchView extends FrameLayout
  implements View.OnClickListener
{
  public final Button closeButton;
  private LinearLayout contentLayout;
  public final ImageButton clearButton;
  public final Button findNextButton;
  public final Button findPrevButton;
  public final EditText searchEdit;
  /**
   * Read by the key listener: while it is true, Enter does not trigger find-next. Nothing in this
   * class sets it.
   */
  private boolean searching = false;
  private SearchViewListener viewListener;

  private TextWatcher textWatcher = new TextWatcher()
  {
    public final void afterTextChanged(Editable paramEditable)
    {
    }

    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
    }

    // Reads the EditText's current text rather than paramCharSequence. It runs on every edit,
    // including setText("") from the clear button.
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
      if (SearchView.this.searchEdit.getText().toString().equals(""))
      {
        SearchView.this.clearButton.setVisibility(8);
        SearchView.this.findPrevButton.setEnabled(false);
        SearchView.this.findNextButton.setEnabled(false);
      }
      else
      {
        SearchView.this.clearButton.setVisibility(0);
        SearchView.this.findPrevButton.setEnabled(true);
        SearchView.this.findNextButton.setEnabled(true);
      }
    }
  };
  private View.OnKeyListener keyListener = new View.OnKeyListener()
  {
    // Key code 66 is Enter; action 0 is down and 1 is up. Enter down runs find-next only when the
    // text is non-empty and searching is false. Both Enter down and Enter up return true either
    // way, so the field never receives Enter. Every other key returns false and is handled
    // normally.
    public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
    {
      boolean bool = true;
      if ((paramKeyEvent.getKeyCode() == 66) && (paramKeyEvent.getAction() == 0))
      {
        if ((!SearchView.this.searchEdit.getText().toString().equals("")) && (!SearchView.this.searching))
          SearchView.this.onClick(SearchView.this.findNextButton);
      }
      else if ((paramKeyEvent.getKeyCode() != 66) || (paramKeyEvent.getAction() != 1))
        bool = false;
      return bool;
    }
  };
  private LinearLayout optionsLayout;
  public final Button optionsButton;
  public final RadioButton optionRadio1;
  public final RadioButton optionRadio2;
  public final RadioButton optionRadio3;
  public final RadioButton optionRadio4;
  public final RadioButton optionRadio5;
  public final RadioButton optionRadio6;

  public SearchView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.contentLayout = ((LinearLayout)LayoutInflater.from(paramContext).inflate(2130903157, null));
    addView(this.contentLayout);
    this.optionsLayout = ((LinearLayout)this.contentLayout.findViewById(2131231399));
    this.closeButton = ((Button)this.contentLayout.findViewById(2131231393));
    this.closeButton.setOnClickListener(this);
    this.optionsButton = ((Button)this.contentLayout.findViewById(2131231394));
    this.optionsButton.setOnClickListener(this);
    this.findPrevButton = ((Button)this.contentLayout.findViewById(2131231397));
    this.findPrevButton.setOnClickListener(this);
    this.findNextButton = ((Button)this.contentLayout.findViewById(2131231398));
    this.findNextButton.setOnClickListener(this);
    this.clearButton = ((ImageButton)this.contentLayout.findViewById(2131231396));
    // The watcher only fires on a change, so the starting state for the empty field is set here
    // and by the two setEnabled(false) calls below.
    this.clearButton.setVisibility(8);
    this.clearButton.setOnClickListener(this);
    this.searchEdit = ((EditText)this.contentLayout.findViewById(2131230790));
    this.searchEdit.addTextChangedListener(this.textWatcher);
    this.searchEdit.setOnKeyListener(this.keyListener);
    this.optionRadio1 = ((RadioButton)this.contentLayout.findViewById(2131231401));
    this.optionRadio2 = ((RadioButton)this.contentLayout.findViewById(2131231402));
    this.optionRadio3 = ((RadioButton)this.contentLayout.findViewById(2131231404));
    this.optionRadio4 = ((RadioButton)this.contentLayout.findViewById(2131231405));
    this.optionRadio5 = ((RadioButton)this.contentLayout.findViewById(2131231408));
    this.optionRadio6 = ((RadioButton)this.contentLayout.findViewById(2131231407));
    this.findPrevButton.setEnabled(false);
    this.findNextButton.setEnabled(false);
  }

  /**
   * Hides the soft keyboard using the window token of the search field.
   */
  private void hideKeyboard()
  {
    ((InputMethodManager)getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 2);
  }

  public void onClick(View paramView)
  {
    // i starts as 8 (GONE). It becomes 0 (VISIBLE) only in the options branch, and only when the
    // panel is currently gone, so each click toggles the panel.
    int i = 8;
    SearchViewListener localSearchViewListener;
    if (paramView == this.closeButton)
    {
      if (this.viewListener != null)
        localSearchViewListener = this.viewListener;
    }
    else if (paramView == this.findPrevButton)
    {
      if (this.viewListener != null)
        localSearchViewListener = this.viewListener;
      // Both find buttons hide the soft keyboard; the close button does not.
      hideKeyboard();
    }
    else if (paramView == this.findNextButton)
    {
      if (this.viewListener != null)
        localSearchViewListener = this.viewListener;
      hideKeyboard();
    }
    else if (paramView == this.clearButton)
    {
      // Setting empty text fires the TextWatcher, which hides this button and disables previous
      // and next.
      this.searchEdit.setText("");
    }
    else if (paramView == this.optionsButton)
    {
      LinearLayout localLinearLayout = this.optionsLayout;
      if (this.optionsLayout.getVisibility() == 8)
        i = 0;
      localLinearLayout.setVisibility(i);
    }
  }

  public void setViewListener(SearchViewListener paramSearchViewListener)
  {
    this.viewListener = paramSearchViewListener;
  }

  /**
   * Declares no methods; setViewListener stores an instance that the close and find branches in
   * onClick check for null.
   */
  public static abstract interface SearchViewListener
  {
  }
}
