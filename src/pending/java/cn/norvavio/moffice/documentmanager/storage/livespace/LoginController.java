/*
 * Login form for the cloud account. The constructor inflates the layout, wires the listeners and
 * restores a remembered user name and password from the preferences, logging in at once when a
 * password was restored. attemptLogin checks the fields and runs LoginTask on a new thread.
 * LoginTask calls the account's login, stores or blanks the credentials according to the checkbox,
 * and posts the outcome as an FSResult message to messageHandler. A text watcher offers address
 * completions built from the usernameSuffix resource, and a layout listener hides the hint when
 * the form is short.
 */
package cn.norvavio.moffice.documentmanager.storage.livespace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

import unnamed.FileSystemResult;
import unnamed.FileSystemException;
import unnamed.StringCipher;
import unnamed.LiveSpaceClient;

public class LoginController extends LinearLayout implements View.OnClickListener, View.OnKeyListener, ViewTreeObserver.OnGlobalLayoutListener, CompoundButton.OnCheckedChangeListener
{
    Context context;
    LiveSpaceFiles files;
    private View view;
    
    private AutoCompleteTextView usernameField;
    EditText passwordField;
    private CheckBox rememberCheckBox;
    private Button loginButton;
    private Button helpButton;
    private ImageButton menuButton;
    private ImageButton backButton;
    private View hintView;
    
    /**
     * Pixels per dp, read when the field is initialised. onGlobalLayout multiplies
     * minLayoutHeightDp by it.
     */
    private final float density = getResources().getDisplayMetrics().density;
    /** 
     * 登录界面最小高度
     */
    private int minLayoutHeightDp = 292;
    
    /**
     * Raw preference values, still encoded. The constructor treats null as no saved login.
     */
    private String savedUsername = null;
    private String savedPassword = null;
    
    LiveSpaceClient loginService;
    
    ProgressDialog progressDialog;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the controller. LoginTask posts its result here from the worker thread.
     */
    Handler messageHandler = new LoginResultHandler(this);
    
    public LoginController(LiveSpaceFiles paramLiveSpaceFiles)
    {
        super(paramLiveSpaceFiles.documentManager);
        this.context = paramLiveSpaceFiles.documentManager;
        this.files = paramLiveSpaceFiles;
        
        // The account object serves as the login client, and LoginTask calls login on it.
        this.loginService = paramLiveSpaceFiles.account;
        removeAllViews();
        this.view = LayoutInflater.from(context).inflate(R.layout.login, null);
        addView(this.view);
        
        // getLayoutParams is non-null only because addView has just given the inflated view
        // default LinearLayout params. That same object is widened to -1 (match parent) in both
        // directions and set on this controller too.
        ViewGroup.LayoutParams localLayoutParams = this.view.getLayoutParams();
        localLayoutParams.width = -1;
        localLayoutParams.height = -1;
        setLayoutParams(localLayoutParams);
        
        this.usernameField = ((AutoCompleteTextView)this.view.findViewById(R.id.loginLiveSpaceUsername));
        this.passwordField = ((EditText)this.view.findViewById(R.id.loginLiveSpacePassword));
        this.rememberCheckBox = ((CheckBox)this.view.findViewById(R.id.loginLiveSpaceRemember));
        this.loginButton = ((Button)this.view.findViewById(R.id.loginSpaceLogin));
        this.helpButton = ((Button)this.view.findViewById(R.id.loginSpaceHelp));
        
        //用户名按邮箱地址输入
        this.usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        
        this.menuButton = ((ImageButton)this.view.findViewById(R.id.livespaceMenu));
        this.backButton = ((ImageButton)this.view.findViewById(R.id.livespaceBack));
        this.hintView = this.view.findViewById(R.id.loginLiveSpaceHint);
        
        /*
         * 事件绑定 
         */
        // 回车
        this.usernameField.setOnKeyListener(this);
        // 用户名输入事件监听器
        final LoginController controller = this;
        this.usernameField.addTextChangedListener(new TextWatcher()
        {
            public final void afterTextChanged(Editable s)
            {
            }

            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            }

            public final void onTextChanged(CharSequence s, int start, int before, int count)
            {

                String username = LoginController.this.usernameField.getText().toString();
                String[] arrayOfString = null;
                int tempLength = 0;
                if(null != username && !username.equals("")) {
                    String[] suffixArray = controller.context.getResources().getStringArray(R.array.usernameSuffix);
                    arrayOfString = new String[suffixArray.length];
                    if(username.contains("@")) {
                        int domainIndex = username.indexOf("@");
                        String inputDomain = username.substring(domainIndex + 1);
                        for (int i = 0; i < suffixArray.length; i++) {
                            if (suffixArray[i].contains(inputDomain)) {
                                arrayOfString[tempLength] = username.substring(0, domainIndex) + suffixArray[i];
                                tempLength++;
                            } 
                        } 
                        // arrayOfString was sized for every suffix, so the matches are copied into
                        // an array of exact length to keep null entries out of the adapter. No
                        // match yields null, which dismisses the drop-down.
                        if(tempLength != 0) {
                            String[] arrayOfTmp = new String[tempLength];
                            for(int i=0; i < tempLength; i++) {
                                arrayOfTmp[i] = arrayOfString[i];
                            }
                            arrayOfString = arrayOfTmp;
                        } else {
                            arrayOfString = null;
                        }
                    } else {
                        for (int i = 0; i < suffixArray.length; i++) {
                            arrayOfString[i] = username + suffixArray[i];
                        } 
                    }
                } 
                
                // Empty input also reaches here with null and closes the drop-down.
                if(arrayOfString != null) {
                    ArrayAdapter localArrayAdapter = new ArrayAdapter(controller.context, R.layout.loginpopup, arrayOfString);
                    controller.usernameField.setAdapter(localArrayAdapter);
                } else {
                    controller.usernameField.dismissDropDown();
                }
            }
        }
        );
        // 密码
        this.passwordField.setOnKeyListener(this);
        this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
            {
                boolean ret = false;
                // Only the Done action starts a login. Returning true consumes it; other actions
                // fall through to default handling.
                if (EditorInfo.IME_ACTION_DONE == paramInt)
                {
                    // Focus leaves the password field before the login starts, as on the Enter key
                    // path in onKey.
                    LoginController.this.loginButton.requestFocus();
                    LoginController.this.attemptLogin();

                    ret = true;
                }
                return ret;
            }
        }
        );
        // 登录
        this.loginButton.setOnClickListener(this);
        // 帮助
        this.helpButton.setOnClickListener(this);
        // 记住密码勾选框，提示
        this.rememberCheckBox.setOnCheckedChangeListener(this);
        // 菜单
        this.menuButton.setOnClickListener(this);
        // 返回
        this.backButton.setOnClickListener(this);
        // 布局
        this.hintView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        
        // 初始化显示
        this.savedUsername = this.files.prefs.get("username");
        this.savedPassword = this.files.prefs.get("password");
        
        // LoginTask writes both keys on every successful login, either as encoded text or as empty
        // strings, so after the first success this branch runs. Empty values skip decoding below.
        boolean hasSavedUserAndPwd = (this.savedUsername != null && this.savedPassword != null) ? true : false;
        if (hasSavedUserAndPwd) {
            // The checked-change listener is already registered, so this also shows the remember
            // toast.
            this.rememberCheckBox.setChecked(true);
            
            this.toString();
            String logInfoString = "username=" + this.savedUsername + "password=" + this.savedPassword;
            
            if (!"".equals(this.savedUsername)) {
                // Decoded with the storage's cipherKey, the same key LoginTask encodes with. If
                // the decoded result is empty, the hint is shown instead.
                String savedUsername = StringCipher.decode(this.savedUsername, this.files.storage.cipherKey);
                if (savedUsername.equals("")) {
                    this.usernameField.setHint("yourname@domain.com");
                } else {
                    this.usernameField.setText(savedUsername);
                }
            }
            
            if (!"".equals(this.savedPassword)) {
                String savedPassword = StringCipher.decode(this.savedPassword, this.files.storage.cipherKey);
                if (savedPassword.equals("")) {
                    this.passwordField.setHint("yourpassword");
                } else {
                    this.passwordField.setText(savedPassword);
                }
                
                this.rememberCheckBox.setChecked(true);
            } else {
                this.passwordField.setHint("yourpassword");
            }
            
            // A restored non-empty password logs in straight from the constructor, which showLogin
            // calls the first time the form is needed.
            if (this.passwordField.getText().toString().length() > 0) {
                this.loginButton.requestFocus();
                attemptLogin();
            }
        } else {//hasSavedUserAndPwd is false;
            this.usernameField.setHint("yourname@domain.com");
            this.passwordField.setHint("yourpassword");
        }
    }

    private void attemptLogin() {
        hideKeyboard();
        // The username is checked before the password, so only one toast shows. Duration 0 is
        // Toast.LENGTH_SHORT.
        if (this.usernameField.getText().length() == 0) {
            Toast.makeText(this.context, this.context.getString(R.string.enteremail), 0).show();
        } else if (this.passwordField.getText().length() == 0) {
            Toast.makeText(this.context, this.context.getString(R.string.enterpassword), 0).show();
        } else {
            // The dialog is created once, indeterminate and cancelable, and shown again on later
            // attempts.
            if (this.progressDialog == null) {
                this.progressDialog = ProgressDialog.show(this.context, this.context.getString(R.string.pleasewait), this.context.getString(R.string.attemptlogin), true, true);
            } else {
                this.progressDialog.show();
            }
            // The login call runs on a new thread so it does not block the UI thread. Its result
            // comes back through messageHandler.
            new Thread(new LoginTask()).start();
        }
    }
    
    /*****************************************************
     *  隐藏虚拟键盘
     ****************************************************/
    private void hideKeyboard()
    {
        ((InputMethodManager)this.context.getSystemService("input_method")).hideSoftInputFromWindow(this.passwordField.getWindowToken(), 0);
    }

    /**
     * 清空密码，并恢复提示信息
     */
    public final void clearPassword()
    {
        this.passwordField.setText("");
        this.passwordField.setHint("yourpassword");
    }
    
    /**
     * 重置焦点
     */
    public final void resetFocus()
    {
        // Leaves a newly shown form with neither text field focused.
        requestFocus();
        this.usernameField.clearFocus();
        this.passwordField.clearFocus();
    }
    
    final class LoginTask implements Runnable
    {
        private LoginController outer = LoginController.this;
        public final void run()
        {
            String username = this.outer.usernameField.getText().toString();
            String password = this.outer.passwordField.getText().toString();
            // Stays FSE_OK unless login throws, in which case the exception's own result replaces
            // it.
            FileSystemResult result = FileSystemResult.FSE_OK;
            
            try
            {
                // If login throws, the preferences and currentUser below are left unchanged.
                this.outer.loginService.login(username, password);
                if (this.outer.rememberCheckBox.isChecked())
                {
                  this.outer.files.prefs.set("username", StringCipher.encode(username, this.outer.files.storage.cipherKey));
                  this.outer.files.prefs.set("password", StringCipher.encode(password, this.outer.files.storage.cipherKey));
                  this.outer.files.prefs.save();
                }
                else
                {
                  // An unchecked box overwrites both entries with empty strings, which the
                  // constructor later treats as nothing to restore.
                  this.outer.files.prefs.set("username", "");
                  this.outer.files.prefs.set("password", "");
                  this.outer.files.prefs.save();
                }
                this.outer.files.fileStore.currentUser = username;
                // The dialog is dismissed here only on success. On failure this step is skipped
                // and only the result message is sent.
                if (this.outer.progressDialog != null)
                {
                  this.outer.progressDialog.dismiss();
                }
            }
            catch (FileSystemException e)
            {
                result = e.getResult();
            }
            // Success and failure both end here with one message that carries the result under the
            // key FSResult.
            Message message = Message.obtain();
            Bundle data = new Bundle();
            data.putSerializable("FSResult", result);
            message.setData(data);
            this.outer.messageHandler.sendMessage(message);
        }
    }
    
    /*****************************************************
     * 接口函数实现: CompoundButton.OnCheckedChangeListener
     ****************************************************/
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The toast appears only when the box becomes checked, including the restore in the
        // constructor.
        if ((buttonView == this.rememberCheckBox) && (this.rememberCheckBox.isChecked()))
        {
            Toast.makeText(this.context, this.context.getString(R.string.rememberauthentication), 0).show();
        }
    }

    /*****************************************************
     * 接口函数实现: View.OnClickListener
     ****************************************************/
    public void onClick(View view)
    {
        if (view == this.loginButton)
        {
            attemptLogin();
        }
        else if (view == this.helpButton)
        {
            hideKeyboard();
            
            //使用浏览器打开帮助网页
            Uri localUri = Uri.parse(this.context.getString(R.string.livespacehelpurl));
            Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
            localIntent.putExtra("com.android.browser.application_id", this.context.getPackageName());
            this.context.startActivity(localIntent);
        }
        else if (view == this.menuButton)
        {
            // The menu and back buttons hide the keyboard first. Menu shows the storage view, and
            // back switches the document manager to tab 0.
            hideKeyboard();
            this.files.storage.show();
        }
        else if (view == this.backButton)
        {
            hideKeyboard();
            this.files.documentManager.setCurrentTab(0);
        }
    }

    /*****************************************************
     * 接口函数实现: ViewTreeObserver.OnGlobalLayoutListener
     ****************************************************/
    public void onGlobalLayout()
    {
        View paramRelativeLayout = this.view.findViewById(R.id.loginLiveSpaceRelativeLayout);
        // The dp threshold is converted to pixels. At density 2.0, a layout under 584 px hides the
        // hint (8 is GONE); otherwise the hint shows (0 is VISIBLE). With the resize input mode
        // set by showLogin, an open keyboard can shrink the layout below this.
        if (paramRelativeLayout.getHeight() < this.minLayoutHeightDp * this.density)
        {
            this.hintView.setVisibility(8);
        }
        else
        {
            this.hintView.setVisibility(0);
        }
    }

    /*****************************************************
     * 接口函数实现: View.OnKeyListener
     ****************************************************/
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
    {
        boolean ret = false;
        // Action 0 is ACTION_DOWN, so each Enter press acts once rather than on both down and up.
        if (keyEvent.getAction() == 0)
        {
            switch(keyCode)
            {
                default:
                    break;
                case KeyEvent.KEYCODE_ENTER:
                {
                    // The username field also uses this listener, but Enter there returns false
                    // and keeps its default handling.
                    if (view == this.passwordField)
                    {
                        this.loginButton.requestFocus();
                        attemptLogin();
                        ret = true;
                    }
                    break;
                }
            }
        }
        return ret;
    }    
}
