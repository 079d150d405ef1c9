/*
 * Dialog for entering a hyperlink of one of three kinds, a web address, a local target or an
 * email, each in its own tab of a CustomTabHost. Every decision goes to a Listener: the buttons,
 * the back key and both spinners call it. The dialog dismisses itself only after onConfirm returns
 * true, or after delete. Switching tabs sets the type spinner, whose selection handler then calls
 * the matching tab method on the listener. setListener must be called before the dialog is first
 * shown, because onCreate calls onDialogReady only if a listener is already set.
 */
package cn.norvavio.moffice.spreadsheet.view;

import cn.norvavio.moffice.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import cn.norvavio.moffice.common.beans.CustomTabHost;

public final class HyperlinkDialog extends Dialog implements OnClickListener {
    public Button applyButton;
    public EditText addressEditText;
    public EditText displayEditText;
    public EditText emailEditText;
    public EditText emailSubjectEditText;
    public Button okButton;
    public Spinner optionSpinner;
    public Button removeButton;
    public Button resetButton;
    private ScrollView mContentView;
    private Context mContext = null;
    /**
     * Every call site checks this for null, so a dialog without a listener ignores the buttons and
     * spinner changes.
     */
    Listener listener;
    public LinearLayout tabHostLayoutEmail;
    public LinearLayout tabHostLayoutLocal;
    public LinearLayout tabHostLayoutWeb;
    public Spinner typeSpinner;

    /**
     * These tags are used both to register the tab contents and to recognise tab changes; the
     * three kinds match type spinner positions 0, 1 and 2.
     */
    public final String webTabTag = "TAB_WEB";
    public final String localTabTag = "TAB_LOCAL";
    public final String emailTabTag = "TAB_EMAIL";
    public EditText localAddressEditText;
    public CustomTabHost tabHost;

    public static interface Listener {
        void delete();

        void onApply();

        boolean onConfirm();

        void onDialogReady();

        void onEmailTabSelected();

        void onLocalTabSelected();

        void onOptionSelected(int position);

        void onWebTabSelected();

        void reset();
    }

    public HyperlinkDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public HyperlinkDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // OK dismisses the dialog only when onConfirm accepts, and otherwise leaves it open.
        // Remove deletes and always closes it. Apply hides the keyboard and applies without
        // closing. Reset only forwards the call.
        switch (v.getId()) {
            case R.id.insert_data_link_ok_btn:
                hideKeyboard(v);
                if (this.listener != null && this.listener.onConfirm()) {
                    super.dismiss();
                    return;
                }
                return;
            case R.id.insert_data_link_remove_btn:
                if (this.listener != null) {
                    this.listener.delete();
                    hideKeyboard(v);
                    super.dismiss();
                    return;
                }
                return;
            case R.id.insert_data_link_apply_btn:
                if (this.listener != null) {
                    hideKeyboard(v);
                    this.listener.onApply();
                    return;
                }
                return;
            case R.id.insert_data_link_reset_btn:
                if (this.listener != null) {
                    this.listener.reset();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContentView = (ScrollView) inflater.inflate(R.layout.insert_data_link_dlg, null);
        setContentView(this.mContentView);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().getAttributes().windowAnimations = R.style.Wps_PopBottomDialog_Animation;
        this.okButton = (Button) this.mContentView.findViewById(R.id.insert_data_link_ok_btn);
        this.resetButton = (Button) this.mContentView.findViewById(R.id.insert_data_link_reset_btn);
        this.tabHostLayoutWeb = (LinearLayout) this.mContentView.findViewById(R.id.insert_data_link_web);
        this.addressEditText = (EditText) this.mContentView.findViewById(R.id.insert_data_link_url_edt);
        this.displayEditText = (EditText) this.mContentView.findViewById(R.id.insert_data_link_text_edt);
        this.typeSpinner = (Spinner) this.mContentView.findViewById(R.id.spinner_insert_data_link_type);
        this.tabHostLayoutLocal = (LinearLayout) this.mContentView.findViewById(R.id.insert_data_link_local);
        this.localAddressEditText = (EditText) this.mContentView.findViewById(R.id.insert_data_link_local_str_url_edt);
        this.optionSpinner = (Spinner) this.mContentView.findViewById(R.id.insert_data_link_select_btn);
        this.tabHostLayoutEmail = (LinearLayout) this.mContentView.findViewById(R.id.insert_data_link_email);
        this.emailEditText = (EditText) this.mContentView.findViewById(R.id.insert_data_link_email_edt);
        this.emailSubjectEditText = (EditText) this.mContentView.findViewById(R.id.insert_data_link_email_sub_edt);
        this.tabHost = (CustomTabHost) (Object) this.mContentView.findViewById(R.id.Tabhost_insert_data_link);
        this.removeButton = (Button) this.mContentView.findViewById(R.id.insert_data_link_remove_btn);
        this.applyButton = (Button) this.mContentView.findViewById(R.id.insert_data_link_apply_btn);
        Context context = getContext();
        // The item order must match the tab order used below: web at 0, local at 1 and email at 2.
        String[] items = new String[]{context.getString(R.string.public_hyperlink_menu_web_hyperlink), context.getString(R.string.public_hyperlink_menu_local_hyperlink), context.getString(R.string.public_hyperlink_menu_email_hyperlink)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.typeSpinner.setAdapter(adapter);
        this.okButton.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        this.removeButton.setOnClickListener(this);
        this.applyButton.setOnClickListener(this);
        
        // Registered before the tabs are added and the web tab is made current. A tab change moves
        // the type spinner, and the resulting selection goes to the type spinner listener set
        // further down.
        tabHost.setOnTabChangedListener(new OnTabChangeListener() {
            @Override
        	public final void onTabChanged(String tag) {
        		if (tag == webTabTag) {
        			typeSpinner.setSelection(0);
                } else if (tag == localTabTag) {
                	typeSpinner.setSelection(1);
                } else if (tag == emailTabTag) {
                	typeSpinner.setSelection(2);
                }
        	}
        });
        
        tabHost.addTabContent(webTabTag, this.tabHostLayoutWeb);
        tabHost.addTabContent(localTabTag, this.tabHostLayoutLocal);
        tabHost.addTabContent(emailTabTag, this.tabHostLayoutEmail);
        tabHost.setCurrentTabByTag(webTabTag);
        tabHost.refreshTabs();
        // Runs once the views and tabs are set up, before either spinner listener is attached.
        if (this.listener != null) {
        	listener.onDialogReady();
        }
        
        optionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
        	public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        		if (listener != null) {
                    listener.onOptionSelected(position);
                }
        		((TextView) view).setTextColor(Color.BLACK);
        	}
        	
            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        
        typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Positions follow the items array: 0 is web, 1 is local and 2 is email; any other
                // position is ignored.
                switch (position) {
                    case 0:
                        if (listener != null) {
                            listener.onWebTabSelected();
                            return;
                        }
                        return;
                    case 1:
                        if (listener != null) {
                            listener.onLocalTabSelected();
                            return;
                        }
                        return;
                    case 2:
                        if (listener != null) {
                            listener.onEmailTabSelected();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
            
            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        
        // The reset button starts disabled each time the dialog is created.
        resetButton.setEnabled(false);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back works like OK: with a listener it asks onConfirm and dismisses on true, but it
        // always consumes the key, so a rejected confirm keeps the dialog open. Without a listener
        // it returns false. Other keys go to Dialog.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            result = super.onKeyDown(keyCode, event);
        } else if (this.listener == null) {
            result = false;
        } else {
            if (this.listener.onConfirm()) {
                super.dismiss();
            }
            result = true;
        }
        return result;
    }

    /**
     * Uses the given view's window token, so that view must be attached to a window for the
     * keyboard to close.
     */
    public final void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder binder = view.getWindowToken();
        int i = 0;
        inputMethodManager.hideSoftInputFromWindow(binder, i);
    }
}
