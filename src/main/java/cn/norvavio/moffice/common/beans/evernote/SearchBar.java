/*
 * Composite search bar that inflates its own layout into this LinearLayout: a text field, a clear
 * button and a cancel button, exposed through setters. Every edit of the field goes through one
 * TextWatcher. Inserted characters reveal the clear button, and each completed change runs the
 * optional Runnable. The clear button empties the field, which is itself an edit and so also
 * reaches that Runnable.
 */
package cn.norvavio.moffice.common.beans.evernote;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;

import unnamed.ViewUtil;

public class SearchBar extends LinearLayout {
    private ImageButton cleanButton;
    private Button cancelButton;
    private EditText inputField;
    private Context mContext;

    /**
     * Optional callback run after every text change, including changes made by setEditText and the
     * clear button; setting it to null stops the notifications.
     */
    private Runnable textChangedListener;

    /**
     * click listener for clean button
     */
    private View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            inputField.setText("");
        }
    };

    public SearchBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SearchBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly to this bar, so the
        // findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.documents_evernote_search_bar, this);

        this.cleanButton = (ImageButton) findViewById(R.id.search_input_clean);
        this.cleanButton.setOnClickListener(cleanClickListener);
        // Starts hidden; onTextChanged reveals it once text is inserted.
        this.cleanButton.setVisibility(View.GONE);

        this.cancelButton = (Button) findViewById(R.id.btn_search_cancel);

        this.inputField = (EditText) findViewById(R.id.search_input);
        this.inputField.addTextChangedListener(new TextWatcher() {

            public final void afterTextChanged(Editable s) {
                if (null != textChangedListener) {
                    textChangedListener.run();
                }
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so typing "a" (count 1) shows
                // the button, while a deletion (count 0) leaves it as it is.
                if (count > 0 && cleanButton.getVisibility() != View.VISIBLE) {
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void requestInputFocus() {
        this.inputField.requestFocus();
    }

    public final String getInputText() {
        return this.inputField.getText().toString();
    }

    /**
     * set cancel button click listener
     * 
     * @param listener
     */
    public void setCancelButtonOnClickListener(final View.OnClickListener listener) {
        // A null listener is ignored and any earlier cancel handler stays in place; the wrapper
        // calls ViewUtil.hideSoftInput on the field before delegating.
        if (null != listener) {
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ViewUtil.hideSoftInput(inputField);
                    listener.onClick(v);
                }
            });
        }
    }

    /**
     * set edittext text
     * 
     * @param text
     */
    public void setEditText(String text) {
        // Null is ignored rather than clearing the field; a non-null value also fires the text
        // watcher, so the change callback runs.
        if (null != text) {
            this.inputField.setText(text);
        }
    }

    /**
     * set edittext key listener
     * 
     * @param listener
     */
    public void setEditTextOnKeyListener(View.OnKeyListener listener) {
        if (null != listener) {
            this.inputField.setOnKeyListener(listener);
        }
    }

    /**
     * set edittext text changed listener
     * 
     * @param runnable
     */
    public void setEditTextOnTextChangedListener(Runnable runnable) {
        this.textChangedListener = runnable;
    }
}
