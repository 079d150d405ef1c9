/*
 * Shows the LiveSpace sign-in form and signs in on a background thread. restoreSavedLogin fills
 * the form from the saved preferences and may start a login at once. attemptLogin checks the
 * fields and starts LoginTask, which first tries the saved token through tryAutoLogin and
 * otherwise logs in with the typed name and password, then stores the token, the encoded
 * credentials and the autoLogin flag. Every outcome reaches resultHandler as an FsResult message,
 * which toasts an error or calls the success listener. The preferences of LiveSpaceFiles are the
 * state shared with AccountHelper and with logout.
 */
package cn.norvavio.moffice.common.livespace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

import unnamed.CryptoUtil;
import unnamed.DisplayUtil2;
import unnamed.FsResult;
import unnamed.LiveSpaceClient;
import unnamed.LiveSpaceException;
import unnamed.NetworkUtil;

/**
 * the login view, login to live space and save information
 *
 */
public class LoginController extends LinearLayout implements
View.OnClickListener, View.OnKeyListener,
        ViewTreeObserver.OnGlobalLayoutListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Minimum height in density-independent units for the login_desktop area; onGlobalLayout
     * multiplies it by OfficeApp.density, so at density 2 the header hides below 584 pixels.
     */
    private int             minDesktopHeight    = 292;					// 桌面的最小高度
    /**
     * These hold the values as read from preferences, still encoded with the device id;
     * restoreSavedLogin decodes them before filling the fields.
     */
    private String           savedUsername = null;
    private String           savedPassword = null;
    /**
     * This is the session of LiveSpaceFiles itself, so a login here is what
     * LiveSpaceFiles.isLoggedIn reports.
     */
    private LiveSpaceClient loginClient;

    private AutoCompleteTextView   emailEdit;
    private EditText        passwordEdit;
    private CheckBox        rememberCheck;
    private Button          loginButton;
    private Button          registerButton;
    private ImageButton     backButton;
    private ImageButton 	homeButton;
    
    /**
     * Built on first use by attemptLogin and reused afterwards; it stays null until a login asks
     * for progress.
     */
    private ProgressDialog  progressDialog;

    private Context         context;
    private LiveSpaceFiles  files;
    private View            view;

    /**
     * Comes from the forceLogin flag of showLogin; when false the constructor hides the header and
     * onGlobalLayout leaves it hidden.
     */
    private boolean         showHead            = true;			// live space 初始界面时显示原图片界面还是提取出来的title
    private View            headView;										// 提取出来的title

    private OnLoginSuccessListener loginSuccessListener;

    // process the login result
    Handler resultHandler = new Handler() {

        // Bound to the looper of the thread that creates this view, which is how results posted
        // from the login thread reach the views. FSE_OK hides the keyboard and calls the success
        // listener; a wrong name or password toasts and clears the password unless the client
        // still counts as logged in; any other result toasts a network error. The progress dialog
        // is dismissed for every result.
        @Override
        public final void handleMessage(Message msg) {
            Bundle b = msg.getData();
            FsResult result = (FsResult) b.getSerializable("FSResult");

            switch (result) {
                case FSE_OK:

                    DisplayUtil2.hideSoftInput(emailEdit);

                    if (loginSuccessListener != null) {
                        loginSuccessListener.onLoginSuccess();
                    }

                    break;

                case FSE_ACCOUNTNOTMATCH:
                case FSE_NAME_PASSWORD_ERROR:
                    toast(R.string.loginView_toastNamePasswordError);

                    if (!loginClient.isLoggedIn()) {
                        passwordEdit.setText("");
                    }
                    break;

                default:
                    toast(R.string.loginView_toastNetError);
                    break;
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    // the constructor
    public LoginController(LiveSpaceFiles files, boolean showHead) {

        super(files.activityController);

        this.context = files.activityController;
        this.files = files;
        this.loginClient = files.session;
        this.showHead = showHead;

        removeAllViews();

        view = LayoutInflater.from(this.context).inflate(
                R.layout.documents_livespace_login, null);

        addView(view);

        // set the layout params
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        // The inflated view only has layout params after addView, because it was inflated with no
        // parent; they are set to fill and reused for this view.
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.FILL_PARENT;

        setLayoutParams(params);

        // get the views
        emailEdit = (AutoCompleteTextView) view
                .findViewById(R.id.login_emailAddressEdit);
        passwordEdit = (EditText) view.findViewById(R.id.login_PasswordEdit);
        rememberCheck = (CheckBox) view.findViewById(R.id.login_rememberMe);
        loginButton = (Button) view.findViewById(R.id.login_buttonLogin);
        registerButton = (Button) view.findViewById(R.id.login_buttonRegister);

        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        backButton = (ImageButton) view
            .findViewById(R.id.storage_back);
        homeButton = (ImageButton) view
            .findViewById(R.id.back_home);

        headView = view.findViewById(R.id.login_head);
        if (!showHead) {
            headView.setVisibility(View.GONE);
        }

        // set the listeners
        emailEdit.setOnKeyListener(this);
        emailEdit.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s){}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            // Each change asks DisplayUtil2 for suggestions for the whole typed text and installs
            // a fresh adapter with them; a null answer closes any open dropdown instead.
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String[] emailAddressArray = DisplayUtil2.getEmailSuggestions(getContext(),
                        emailEdit.getText().toString());

                if(emailAddressArray != null)
                {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                            R.layout.documents_email_item, emailAddressArray);
                    emailEdit.setAdapter(adapter);
                }
                else
                {
                    emailEdit.dismissDropDown();
                }
            }
        });
        passwordEdit.setOnKeyListener(this);
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            // Only the Done action logs in and consumes the event; other actions return false so
            // their default handling runs.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                if(EditorInfo.IME_ACTION_DONE==actionId){
                    loginButton.requestFocus();
                    attemptLogin(true);
                    return true;
                }
                return false;
            }});
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        rememberCheck.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        // Listening on the header's tree makes onGlobalLayout run after layout passes, so the
        // header follows size changes such as the window resizing for the soft keyboard.
        headView.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    // try to login
    private void attemptLogin(boolean showProgress) {

        // An empty email or password stops with a toast and starts no thread, the email being
        // checked first. Otherwise the dialog is shown when showProgress is true and a new
        // LoginTask thread starts for this attempt; restoreSavedLogin passes false in storage
        // mode, so that login shows no dialog.
        DisplayUtil2.hideSoftInput(emailEdit);

        if (emailEdit.getText().length() == 0) {
            toast(R.string.loginView_toastEmailAddress);
        }
        else if (passwordEdit.getText().length() == 0) {
            toast(R.string.loginView_toastpassword);
        }
        else {
            if (showProgress) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(this.context, this.context.getString(R.string.loginView_toastConnecting),
                            this.context.getString(R.string.loginView_toastConnectingWaiting), true, true);
                }
                else {
                    progressDialog.show();
                }
            }

            // execute the login task
            new Thread(new LoginTask()).start();
        }

    }

    // the task for the login
    final class LoginTask implements Runnable {

        /**
         * Reads the typed values once at its start. A saved-token login skips the password login
         * and the writing of token and credentials; in both cases the autoLogin flag, the
         * preferences save and serverApi.userName follow. A LiveSpaceException at any step makes
         * its FsResult the outcome and skips the steps after it.
         */
        public final void run() {

            String username = emailEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            FsResult result = FsResult.FSE_OK;
            boolean autoLoggedIn = false;

            try {
                autoLoggedIn = tryAutoLogin(username, password);
                if (autoLoggedIn == false) {
                    // try to login
                    loginClient.login(username, password);

                    // save the raw information --token & username & password
                    files.preferences.set("token", loginClient.getToken());
                    // Encoded with the device id, the same key tryAutoLogin and restoreSavedLogin
                    // decode with.
                    files.preferences.set("username", CryptoUtil.encode(username, files.deviceId));
                    files.preferences.set("password", CryptoUtil.encode(password, files.deviceId));
                }
                
                // for automatic login
                if (rememberCheck.isChecked()) {
                    files.preferences.set("autoLogin", "yes");
                }
                else {
                    // Clearing autoLogin turns off both the form refill of restoreSavedLogin and
                    // the offline login of AccountHelper, since each needs "yes"; the password is
                    // blanked too, while username and token stay.
                    files.preferences.set("autoLogin", "");
                    files.preferences.set("password", "");
                }
                
                // save the preference
                files.preferences.save();
                
                // save the client
                files.serverApi.userName = username;
            } catch (LiveSpaceException e) {

                result = e.getResult();
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // tryAutoLogin already posted FSE_OK when it returned true, so a successful auto login
            // is not reported a second time; a password login or any failure is posted here.
            if (!autoLoggedIn || result != FsResult.FSE_OK) {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putSerializable("FSResult", result);
                msg.setData(data);
                resultHandler.sendMessage(msg);
            }

        }
    }

    // try to auto login
    private boolean tryAutoLogin(String username, String password) {

        // Returns true only when the network is up, the typed name and password equal the decoded
        // saved ones, a non-empty token is stored and the server names that token's user as the
        // typed name; then it posts FSE_OK itself and sets serverApi.userName. Any other outcome,
        // a LiveSpaceException from getUserName included, returns false and posts nothing, so
        // LoginTask falls back to a full login.
        boolean ret = false;

        if (NetworkUtil.isNetworkAvailable(this.context) && 
                username != null && password != null &&
                username.equals(CryptoUtil.decode(files.preferences.get("username"), files.deviceId)) &&
                password.equals(CryptoUtil.decode(files.preferences.get("password"), files.deviceId))) {

            ret = true;
            FsResult result = FsResult.FSE_OK;

            try {
                String token = files.preferences.get("token");
                if (token != null && token.length() > 0 ) {
                    String saveName = loginClient.getUserName(token);

                    if (username.equals(saveName)) {

                        result = FsResult.FSE_OK;
                        files.serverApi.userName = username;
                    }
                    else {

                        result = FsResult.FSE_ERROR;
                    }
                } else {
                    result = FsResult.FSE_ERROR;
                }
            }
            catch (LiveSpaceException e) {
                result = e.getResult();
            }

            if (result == FsResult.FSE_OK) {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putSerializable("FSResult", result);
                msg.setData(data);
                resultHandler.sendMessage(msg);
            }
            else {
                ret = false;
            }
        }

        return ret;
    }

    // reset the login and password information after logout
    public final void clearInputs() {

        // LiveSpaceFiles.logout calls this so the next form starts empty with its hints; the
        // preferences are left as they are.
        emailEdit.setText("");
        emailEdit.setHint("yourname@domain.com");
        passwordEdit.setText("");
        passwordEdit.setHint("yourpassword");

    }

    /**
     * Reloads the preferences and refills the form only when both stored values are non-null and
     * autoLogin is "yes"; then Remember me is checked and each field gets its decoded value, or
     * its hint when that value is empty. Otherwise both fields just get their hints.
     */
    public final void restoreSavedLogin() {

        // get the preference
        files.preferences.load();
        savedUsername = files.preferences.get("username");
        savedPassword = files.preferences.get("password");
        String isAutoLogin = files.preferences.get("autoLogin");

        boolean isAutoLoginChecked = ((savedUsername != null && savedPassword != null && "yes".equals(isAutoLogin)) ? true : false);

        if (isAutoLoginChecked) {
            rememberCheck.setChecked(true);

            // set the saved username and password
            if (!"".equals(savedUsername)) {
                String username = CryptoUtil.decode(savedUsername, files.deviceId);
                if (username.equals("")) {
                    emailEdit.setHint("yourname@domain.com");
                }
                else {
                    emailEdit.setText(username);
                }
            }
            else {
                emailEdit.setHint("yourname@domain.com");
            }

            if (!"".equals(savedPassword)) {
                String password = CryptoUtil.decode(savedPassword, files.deviceId);
                if (password.equals("")) {
                    passwordEdit.setHint("yourpassword");
                }
                else {
                    passwordEdit.setText(password);
                }
            }
            else {
                passwordEdit.setHint("yourpassword");
            }

            // auto login
            if (passwordEdit.getText().toString().length() > 0) {
                // A login starts only when a password was restored, since attemptLogin would
                // otherwise just toast about the empty field.
                loginButton.requestFocus();
                attemptLogin(LiveSpaceFiles.isStorageMode() ? false: true);

            }

        }
        else {
            emailEdit.setHint("yourname@domain.com");
            passwordEdit.setHint("yourpassword");
        }

        // 失去焦点
        this.requestFocus();
        // This view takes focus before the fields drop it, so neither field stays focused once the
        // form is shown.
        emailEdit.clearFocus();
        passwordEdit.clearFocus();
    }

    // show the message
    private void toast(int messageId) {
        Toast.makeText(this.context, this.context.getString(messageId), Toast.LENGTH_SHORT).show();
    }

    // pressing enter in the password box starts the login
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only an Enter key-down in the password field starts a login and is consumed; Enter in
        // the email field and every other key return false, so normal handling goes on.
        boolean handled = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {

                // press enter key
                case KeyEvent.KEYCODE_ENTER:
                    if (v == passwordEdit) {
                        loginButton.requestFocus();
                        attemptLogin(true);
                        handled = true;
                    }

                    break;

                default:
                    break;
            }
        }

        return handled;
    }

    /**
     * Register opens the registration address from the resources in the browser, passing this
     * package name as the application id; back leaves through LiveSpaceFiles.exitToTab, and home
     * switches to the history tab only when a tab host exists. Each of these three hides the
     * keyboard first.
     */
    public void onClick(View v) {

        if (v == loginButton) {

            attemptLogin(true);
        }
        else if (v == registerButton) {

            DisplayUtil2.hideSoftInput(emailEdit);

            Uri uri = Uri.parse(this.context.getString(R.string.registerURL));

            // open the register page in the browser
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.putExtra(Browser.EXTRA_APPLICATION_ID,
                    context.getPackageName());
            context.startActivity(it);

        }
        else if (v == backButton) {
            DisplayUtil2.hideSoftInput(emailEdit);
            files.exitToTab();
        }
        else if (v == homeButton) {
            DisplayUtil2.hideSoftInput(emailEdit);
            if (files.tabHost != null) {
                files.tabHost.switchTab("TAB_HISTORY");
            }
        }

    }

    /**
     * The toast shows only when the box becomes checked; the flag itself is read by LoginTask when
     * a login runs.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == rememberCheck && rememberCheck.isChecked()) {
            toast(R.string.loginView_toastRemember);
        }
    }

    // 桌面高度不足时隐藏标题
    public void onGlobalLayout() {
        // With showHead false this does nothing. Otherwise the header hides while login_desktop is
        // shorter than minDesktopHeight times density and shows again once it is tall enough: at
        // density 1.5 the limit is 438 pixels.
        if (showHead) {
            View desktop = view.findViewById(R.id.login_desktop);
            if (desktop.getHeight() < minDesktopHeight * OfficeApp.density) {
                headView.setVisibility(View.GONE);
            }
            else {
                headView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    // set when the login successful
    public void setOnLoginSuccessCallback(
            OnLoginSuccessListener listener) {
        // resultHandler checks for null, so a success with no listener set only hides the keyboard
        // and dismisses the dialog.
        loginSuccessListener = listener;
    }
    
    // callback for executing event when login success
    public interface OnLoginSuccessListener {
        
        /**
         * Called on the resultHandler thread for each FSE_OK result; LiveSpaceFiles uses it to
         * show the file list unless a caller supplied its own callback.
         */
        void onLoginSuccess();
    }
}
