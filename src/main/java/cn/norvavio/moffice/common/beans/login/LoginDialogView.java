/*
 * Login form that wraps an inflated layout and hands its events to listeners set from outside. The
 * layout holds an e-mail field, a password field, an auto-login checkbox, and login and register
 * buttons. A login attempt can start from the login button, the Enter key in the password field or
 * the keyboard's Done action. Each path runs attemptLogin, which checks that both fields are
 * non-empty before calling the login listener. The e-mail field refreshes its drop-down
 * suggestions on every edit. The view also keeps a lazily created progress dialog that callers
 * show and hide around the connection.
 */
package cn.norvavio.moffice.common.beans.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.MyAutoCompleteTextView;

import unnamed.ViewUtil;

public class LoginDialogView extends LinearLayout implements android.view.View.OnClickListener,
        android.view.View.OnKeyListener, android.widget.CompoundButton.OnCheckedChangeListener {
    Context mContext;
    private View rootView;
    MyAutoCompleteTextView emailEdit;
    private EditText passwordEdit;
    private CheckBox autoLoginCheckBox;
    private Button loginButton;
    private OnClickListener loginClickListener;
    private Button registerButton;
    private OnClickListener registerClickListener;
    private CompoundButton.OnCheckedChangeListener autoLoginCheckedListener;
    private ProgressDialog progressDialog;

    public LoginDialogView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public LoginDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent and then added, so addView gives rootView
        // default LinearLayout params, which is why getLayoutParams below is non-null. The same
        // params object, set to MATCH_PARENT both ways, then also becomes this view's own layout
        // params.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.documents_login_view, null);
        this.addView(rootView);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        this.setLayoutParams(layoutParams);

        emailEdit = (MyAutoCompleteTextView) rootView.findViewById(R.id.login_emailAddressEdit);
        passwordEdit = (EditText) rootView.findViewById(R.id.login_PasswordEdit);
        autoLoginCheckBox = (CheckBox) rootView.findViewById(R.id.login_rememberMe);
        loginButton = (Button) rootView.findViewById(R.id.login_buttonLogin);
        registerButton = (Button) rootView.findViewById(R.id.login_buttonRegister);

        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEdit.setOnKeyListener(this);
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggestions are recomputed from the whole current text on every change. A null
                // result means there are none, so the drop-down is closed instead of getting a new
                // adapter.
                String[] suggestions = ViewUtil.getEmailSuggestions(getContext(), emailEdit.getText().toString());
                if (suggestions != null) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                            R.layout.documents_autocomplete_item, suggestions);
                    emailEdit.setAdapter(adapter);
                } else {
                    emailEdit.dismissDropDown();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordEdit.setOnKeyListener(this);
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Only the Done action is consumed; any other action returns false, so the editor's
            // default handling still runs.
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    focusLoginButton();
                    attemptLogin();
                    handled = true;
                }
                return handled;
            }
        });
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        autoLoginCheckBox.setOnCheckedChangeListener(this);
        // Focus starts in the e-mail field, the first one to fill in.
        emailEdit.requestFocus();
    }

    /**
     * Force the login button to get focus.
     */
    final void focusLoginButton() {
        loginButton.requestFocus();
    }

    /**
     * Check that account and password are entered, then notify the login listener.
     */
    final void attemptLogin() {
        ViewUtil.hideSoftInput(emailEdit);
        // The checks run in order and stop at the first failure. With e-mail "a@b" and an empty
        // password, only the password toast appears and the listener is not called.
        if (0 == emailEdit.getText().length()) {
            Toast.makeText(mContext, mContext.getString(R.string.documentmanager_loginView_toastEmailAddress),
                    Toast.LENGTH_SHORT).show();
        } else if (0 == passwordEdit.getText().length()) {
            Toast.makeText(mContext, mContext.getString(R.string.documentmanager_loginView_toastpassword),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (null != loginClickListener) {
                // The listener gets null rather than a clicked view, because this path is also
                // reached from key and editor events; receivers must not rely on the view
                // argument.
                loginClickListener.onClick(null);
            }
        }
    }

    public final String getPassword() {
        return passwordEdit.getText().toString();
    }

    public final String getUserName() {
        return emailEdit.getText().toString();
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == autoLoginCheckBox) {
            // The external listener is notified before the reminder toast. This also runs when
            // setAutoLoginChecked changes the state, so checking the box in code shows the toast
            // too.
            if (null != autoLoginCheckedListener) {
                autoLoginCheckedListener.onCheckedChanged(buttonView, isChecked);
            }
            if (autoLoginCheckBox.isChecked()) {
                Toast.makeText(mContext, mContext.getString(R.string.documentmanager_loginView_toastRemember),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onClick(View v) {
        if (v == loginButton) {
            attemptLogin();
        } else if (v == registerButton) {
            // The register path does no field validation; as with login, its listener receives a
            // null view.
            ViewUtil.hideSoftInput(emailEdit);
            if (null != registerClickListener) {
                registerClickListener.onClick(null);
            }
        }
    }

    // key listener for the e-mail and password fields; enter in the password field starts the login
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter is handled, so one press attempts login once. Enter in
        // the e-mail field returns false and is left to the default handling.
        boolean isProcessed = false;

        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                if (view == passwordEdit) {
                    focusLoginButton();
                    attemptLogin();
                    isProcessed = true;
                }
            }
        }
        return isProcessed;
    }

    public final boolean isAutoLoginChecked() {
        return autoLoginCheckBox.isChecked();
    }

    /**
     * Hide the keyboard and focus on the login button.
     */
    public final void hideKeyboardAndFocusLogin() {
        ViewUtil.hideSoftInput(passwordEdit);
        loginButton.requestFocus();
    }

    public final void showProgressDialog() {
        // Created on first use as an indeterminate dialog the user can cancel; later calls show
        // the same instance again, so a cancelled dialog can reappear.
        if (null == progressDialog) {
            progressDialog = ProgressDialog.show(mContext,
                    mContext.getString(R.string.documentmanager_loginView_toastConnecting),
                    mContext.getString(R.string.documentmanager_loginView_toastConnectingWaiting), true, true);
        } else {
            progressDialog.show();
        }
    }

    public final void hideProgressDialog() {
        // Does nothing if the dialog was never shown; the instance is kept for reuse.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    public void setAutoLoginChecked(boolean isChecked) {
        autoLoginCheckBox.setChecked(isChecked);
    }

    public void setOnAutoLoginCheckBoxChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        // Null is ignored, so once a listener is set it cannot be removed through this setter.
        if (null != listener) {
            autoLoginCheckedListener = listener;
        }
    }

    public void setOnLoginButtonClickListener(OnClickListener listener) {
        // As with the auto-login setter, null is ignored and the previous login listener stays.
        if (null != listener) {
            loginClickListener = listener;
        }
    }

    public void setOnRegisterButtonClickListener(OnClickListener listener) {
        if (null != listener) {
            registerClickListener = listener;
        }
    }

    public void setPassword(String password) {
        passwordEdit.setText(password);
    }

    public void setRegisterButtonVisibility(int visibility) {
        registerButton.setVisibility(visibility);
    }

    public void setUserName(String userName) {
        emailEdit.setText(userName);
    }
}
