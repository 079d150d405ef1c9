/*
 * Combines a one-line text box, a toggle button and a spinner whose list holds suggestions. The
 * button opens or closes the spinner's list and, when enabled, also tells its listener. Choosing
 * an entry writes it into the box, moves the cursor to the end, and then tells the item listener.
 */
package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * A text box with a button that opens a list of suggestions under it; a chosen entry becomes the
 * box's text. The list is a NewSpinner lying under the box (dropDown, also named dropDownView).
 */
public class EditTextDropDown extends FrameLayout {
  public interface OnDropDownButtonListener {
    void onDropDownButtonClick(View view);
  }

  /**
   * This adds nothing, so a listener of either name can be passed to setOnDropDownButtonListener.
   */
  public interface DropDownButtonListener extends OnDropDownButtonListener { }

  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  public interface ItemClickListener extends OnItemClickListener { }

  public final EditText editText;
  public final NewSpinner dropDown;
  /**
   * Both fields name one and the same spinner.
   */
  public final NewSpinner dropDownView;
  /** The button tells the button listener of its clicks (the list opens either way). */
  public boolean dropDownButtonEnabled;
  private OnDropDownButtonListener buttonListener;
  private OnItemClickListener itemListener;

  public EditTextDropDown(Context context, AttributeSet attrs) {
    super(context, attrs);
    dropDown = dropDownView = new NewSpinner(context, null);
    // INVISIBLE rather than GONE keeps the spinner measured and placed under the text box. The box
    // draws over it because the box is added later.
    dropDown.setVisibility(INVISIBLE);
    addView(dropDown, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    editText = new EditText(context);
    editText.setSingleLine();
    addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    ImageButton button = new ImageButton(context);
    button.setImageResource(android.R.drawable.arrow_down_float);
    // Added last, the button sits on top at the right end of the box.
    addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The open state is read before the listener runs, so the toggle follows the list's state
        // at the moment of the click. With no adapter set, a click on a closed list opens nothing.
        boolean showing = dropDown.isDropDownShowing();
        if (dropDownButtonEnabled && buttonListener != null) buttonListener.onDropDownButtonClick(v);
        if (showing) dropDown.dismissDropDown();
        else if (dropDown.getAdapter() != null) dropDown.showDropDown();
      }
    });
    dropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // String.valueOf turns the item into text, so a null item is written as the word null.
        editText.setText(String.valueOf(parent.getItemAtPosition(position)));
        editText.setSelection(editText.getText().length());
        if (itemListener != null) itemListener.onItemClick(position);
      }
    });
  }

  public void setOnDropDownButtonListener(OnDropDownButtonListener l) { buttonListener = l; }

  public void setOnItemClickListener(OnItemClickListener l) { itemListener = l; }

  public void setAdapter(ArrayAdapter<?> adapter) { dropDown.setAdapter(adapter); }

  public void setText(CharSequence text) { editText.setText(text); }

  public android.text.Editable getText() { return editText.getText(); }
}
