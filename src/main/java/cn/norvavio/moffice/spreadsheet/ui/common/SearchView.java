/*
 * Provides a find bar for the spreadsheet: it inflates a layout holding a text field, previous and
 * next buttons, clear, close and options buttons, and radio buttons for range, direction and
 * result type. It forwards button presses to one OnSearchViewListener. The text watcher keeps the
 * clear icon and both search buttons in step with whether the field is empty, and Enter in the
 * field acts like the next button. Owners call setViewListener, then show and hide to toggle the
 * bar and the soft keyboard. The radio buttons are public, so callers read the chosen options from
 * them directly.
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

import cn.norvavio.moffice.R;

public class SearchView extends FrameLayout implements View.OnClickListener {
    /**
     * Callbacks for the bar's actions; onSearchHidden is called from hide before the view is set
     * to GONE.
     */
    public interface OnSearchViewListener {
        void onCloseClicked();
        void onSearchBackward();
        void onSearchForward();
        void onSearchHidden();
    }

    public final Button backwardButton;
    public final Button closeButton;
    public final ImageButton clearButton;
    
    public final Button detailButton;
    public final EditText inputEditText;
    private LinearLayout detailLayout;

    private LinearLayout searchLayout;
    public final Button forwardButton;

    private OnSearchViewListener listener;
    public final RadioButton rangeSheetRadio;
    public final RadioButton rangeBookRadio;
    public final RadioButton directionRowRadio;
    public final RadioButton directionColRadio;

    /**
     * While true, the Enter key does not start a forward search.
     */
    private boolean searchInProgress = false;
    public final RadioButton resultFormulaRadio;
    public final RadioButton resultValueRadio;

    private TextWatcher textWatcher = new TextWatcher()
    {
        public final void afterTextChanged(Editable editable) {
        }

        public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        // Runs on every edit, including the clear button's setText(""). An empty field hides the
        // clear icon and disables both search buttons, so deleting the last character turns them
        // off and typing one character turns them back on.
        public final void onTextChanged(CharSequence text, int start, int before, int count) {
            if (SearchView.this.inputEditText.getText().toString().equals("")) {
                SearchView.this.clearButton.setVisibility(View.GONE);
                SearchView.this.backwardButton.setEnabled(false);
                SearchView.this.forwardButton.setEnabled(false);
            }
            else {
                SearchView.this.clearButton.setVisibility(View.VISIBLE);
                SearchView.this.backwardButton.setEnabled(true);
                SearchView.this.forwardButton.setEnabled(true);
            }
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener()
    {
        // Consumes both the down and up events of Enter, so the field does not also handle the
        // key. Only the down event searches, and only when text is present and no search is in
        // progress. It does this by calling onClick as if next were pressed, which also hides the
        // keyboard.
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if ((!SearchView.this.inputEditText.getText().toString().equals("")) && (!SearchView.this.searchInProgress))
                    SearchView.this.onClick(SearchView.this.forwardButton);
                return true;
            }
            if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                return true;
            }
            return false;
        }
    };

    /**
     * Inflates et_search and attaches it as the only child, then sends every button's clicks to
     * this view's onClick. The search buttons start disabled and the clear icon starts gone, the
     * same state the text watcher sets for an empty field.
     */
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        searchLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.et_search, null);
        addView(searchLayout);

        detailLayout = (LinearLayout)searchLayout.findViewById(R.id.et_search_detail);
        closeButton = (Button)searchLayout.findViewById(R.id.closesearch);
        closeButton.setOnClickListener(this);
        detailButton = (Button)searchLayout.findViewById(R.id.searchdetail);
        detailButton.setOnClickListener(this);
        backwardButton = (Button)searchLayout.findViewById(R.id.searchbackward);
        backwardButton.setOnClickListener(this);
        forwardButton = (Button)searchLayout.findViewById(R.id.searchforward);
        forwardButton.setOnClickListener(this);
        clearButton = (ImageButton)searchLayout.findViewById(R.id.cleansearch);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        inputEditText = (EditText)searchLayout.findViewById(R.id.search_input);
        inputEditText.addTextChangedListener(this.textWatcher);
        inputEditText.setOnKeyListener(this.keyListener);
        rangeSheetRadio = (RadioButton)searchLayout.findViewById(R.id.et_search_BG_Range_sheet);
        rangeBookRadio = (RadioButton)searchLayout.findViewById(R.id.et_search_BG_Range_book);
        directionRowRadio = (RadioButton)searchLayout.findViewById(R.id.et_search_BG_Direction_row);
        directionColRadio = (RadioButton)searchLayout.findViewById(R.id.et_search_BG_Direction_col);
        resultFormulaRadio = (RadioButton)searchLayout.findViewById(R.id.et_search_BG_Result_formula);
        resultValueRadio = (RadioButton)searchLayout.findViewById(R.id.et_search_BG_Result_value);

        backwardButton.setEnabled(false);
        forwardButton.setEnabled(false);
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
     */
    private void hideKeyboard() {
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Notifies the listener first, then hides the bar and the keyboard.
     */
    public final void hide() {
        if (listener != null)
            listener.onSearchHidden();
        setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * Close only notifies the listener and leaves hiding the bar to it, while backward and forward
     * also hide the keyboard. Clear empties the field, which fires the text watcher and disables
     * the search buttons.
     */
    public void onClick(View view) {
        if (view == closeButton) {
            if (listener != null)
                listener.onCloseClicked();
        }
        else if (view == backwardButton) {
            if (listener != null)
                listener.onSearchBackward();
            hideKeyboard();
        }
        else if (view == forwardButton) {
            if (listener != null)
                listener.onSearchForward();
            hideKeyboard();
        }
        else if (view == clearButton) {
            inputEditText.setText("");
        }
        else if (view == detailButton) {
            // Any state other than GONE, including INVISIBLE, counts as shown and switches to
            // GONE.
            if (detailLayout.getVisibility() == View.GONE) {
                detailLayout.setVisibility(View.VISIBLE);
            }
            else {
                detailLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces any earlier listener. With null, close does nothing, and backward and forward only
     * hide the keyboard.
     */
    public void setViewListener(OnSearchViewListener onsearchviewlistener) {
        this.listener = onsearchviewlistener;
    }

    /**
     * The keyboard is requested only when the field is empty, so reopening the bar with a previous
     * term keeps it down.
     */
    public final void show() {
        setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        if (inputEditText.getText().toString().length() == 0) {
            ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEditText, 0);
        }
    }
}
