/*
 * Builds and drives a hyperlink dialog with four tabs (web page, cell in the workbook, email,
 * local file), each a view group registered in a tab host and mirrored by a spinner. onCreate
 * inflates a tablet or phone layout, looks up every widget and makes this dialog the listener for
 * most of them. User choices go to a HyperlinkCallback, which does the link work, while the dialog
 * itself handles focus, the keyboard, sizing and dismissal. The callback must be set before
 * onCreate runs for onInitialized to fire. focusedView is shared state written by the focus
 * listener and read when hiding the keyboard, and each rotation re-applies the width rules in
 * onOrientationChanged.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.CustomDialog.BaseDialog;
import cn.norvavio.moffice.common.beans.CustomTabHost;
import cn.norvavio.moffice.common.beans.EditTextDropDown;
import cn.norvavio.moffice.common.beans.MyAutoCompleteTextView;
import cn.norvavio.moffice.common.beans.NewSpinner;
import cn.norvavio.moffice.framework.util.SoftKeyboardUtil;
import cn.norvavio.moffice.spreadsheet.control.EtTitleBar;

import java.util.ArrayList;

/**
 * The context given to the constructor is cast to ActivityController in onCreate, to register for
 * orientation callbacks, and in showFileBrowser, so it must be an ActivityController.
 */
public final class HyperlinkDialog extends BaseDialog implements View.OnClickListener, TextView.OnEditorActionListener, ActivityController.OrientationListener {
    public Button cancelButton;
    private LinearLayout contentGroup;
    View contentView;
    HyperlinkCallback callback;
    /**
     * Filled once in onCreate and read only by the phone branch of onOrientationChanged, which
     * gives every entry the same width.
     */
    private ArrayList<View> focusableViews;
    public NewSpinner tabSpinner;
    public CustomTabHost tabHost;

    public EtTitleBar titleBar;
    private FileBrowserDialog fileBrowserDialog;

    public EditText localSrcCell;
    public NewSpinner localSpinner;

    public EditText mailTheme;
    public MyAutoCompleteTextView emailAddress;

    public LinearLayout localGroup;
    public LinearLayout emailGroup;
    public LinearLayout webPageGroup;
    public LinearLayout fileGroup;

    public EditText showWordEdit;
    public EditText webAddressEdit;
    public EditTextDropDown webAddressDropDown;

    public Button okButton;
    public NewSpinner filePathSpinner;
    /**
     * Path last chosen in the file browser, or the file spinner's text as read at the end of
     * onCreate; it is written back into the spinner each time the browser is opened.
     */
    String selectedFilePath = "";
    public View selectCellsView;
    public Button deleteButton;
    /**
     * The same four tag strings are written as literals in onCreate's addTab calls and in the
     * tab-change listener, so a change to one must be made to all of them.
     */
    public final String tabWeb;
    public final String tabLocal;
    public final String tabEmail;
    public final String tabFile;
    public boolean dirty;

    public Context mContext = null;

    public HyperlinkDialog(Context context, int resourceId) {
        super(context, resourceId);
        this.focusableViews = new ArrayList<>();
        this.tabWeb = "TAB_WEB";
        this.tabLocal = "TAB_LOCAL";
        this.tabEmail = "TAB_EMAIL";
        this.tabFile = "TAB_FILE";
        this.dirty = false;
        this.fileBrowserDialog = null;
        // Records the view that most recently gained focus so that keyboard hiding targets its
        // window; losing focus leaves focusedView as it was.
        this.focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(final View view, final boolean hasFocus) {
                if (hasFocus) {
                    HyperlinkDialog.this.focusedView = view;
                    HyperlinkDialog.this.focusedView.requestFocusFromTouch();
                }
            }
        };
        mContext = context;
    }

    /**
     * The tablet layout is used whenever the global phone-mode flag is off; this picks both the
     * layout inflated in onCreate and the width rule applied in onOrientationChanged.
     */
    private static boolean isTabletLayout() {
        return !AppConfig2.isPhoneMode;
    }

    public final void setCallback(HyperlinkCallback callback) {
        this.callback = callback;
    }

    /**
     * The view only supplies a window token, so any attached view in the dialog can be passed;
     * flags 0 means no special hide conditions.
     */
    public final void hideSoftInput(final View view) {
        ((InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The browser and its callback are created on first use and reused afterwards, so the callback
     * is bound once for the dialog's lifetime.
     */
    public final void showFileBrowser() {
        if (this.fileBrowserDialog == null) {
            this.fileBrowserDialog = new FileBrowserDialog((ActivityController) this.mContext, 15, new FileBrowserDialog.Callback() {
                @Override
                public final void onVisibilityChanged(final boolean visible) {
                    // When the browser becomes visible, this dialog is shown again and focus moves
                    // to the display-text field with the cursor at its end; the keyboard is opened
                    // after a 200 ms delay only on pad screens or when the dialog reports that
                    // input should show after a rotation.
                    if (visible) {
                        HyperlinkDialog.this.show();
                        final View showWordEdit = HyperlinkDialog.this.showWordEdit;
                        if (showWordEdit != null && showWordEdit.isEnabled()) {
                            final View findFocus = HyperlinkDialog.this.contentView.findFocus();
                            if (findFocus != null) {
                                findFocus.clearFocus();
                            }
                            if (showWordEdit instanceof EditText) {
                                ((EditText) showWordEdit).setSelection(((EditText) showWordEdit).getText().length());
                            }
                            showWordEdit.setFocusable(true);
                            showWordEdit.requestFocus();
                            if(DeviceUtil.isPadScreen(
                                HyperlinkDialog.this.getContext()) || CustomDialog.needShowInputInOrientationChanged(HyperlinkDialog.this.getContext()))
                                HyperlinkDialog.this.showSoftInput(showWordEdit, 200);
                        }
                    }
                }

                @Override
                public final void onPathSelected(final String selectedFilePath) {
                    // Concatenating with an empty string turns a null path into the text "null"
                    // rather than passing null to setText; the focus steps that follow match
                    // onVisibilityChanged but do not show the dialog.
                    HyperlinkDialog.this.selectedFilePath = "" + selectedFilePath;
                    HyperlinkDialog.this.filePathSpinner.setText(HyperlinkDialog.this.selectedFilePath);
                    final View showWordEdit = HyperlinkDialog.this.showWordEdit;
                    if (showWordEdit != null && showWordEdit.isEnabled()) {
                        final View findFocus = HyperlinkDialog.this.contentView.findFocus();
                        if (findFocus != null) {
                            findFocus.clearFocus();
                        }
                        if (showWordEdit instanceof EditText) {
                            ((EditText) showWordEdit).setSelection(((EditText) showWordEdit).getText().length());
                        }
                        showWordEdit.setFocusable(true);
                        showWordEdit.requestFocus();
                        if(DeviceUtil.isPadScreen(
                        HyperlinkDialog.this.getContext()) || CustomDialog.needShowInputInOrientationChanged(HyperlinkDialog.this.getContext()))
                            HyperlinkDialog.this.showSoftInput(showWordEdit, 200);
                    }
                }
            });
        }
        this.fileBrowserDialog.show();
        // Before any path has been chosen this shows the text captured from the spinner at the end
        // of onCreate.
        this.filePathSpinner.setText(this.selectedFilePath);
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        // The email suggestion popup is closed on every rotation, on phones and tablets alike.
        this.emailAddress.dismissDropDown();
        // On phones, landscape hides the keyboard and gives each listed field a fixed width from a
        // dimension resource, while portrait stretches them to MATCH_PARENT; the width param of
        // the cell field's parent is changed as well.
        if (!isTabletLayout())
        {
            int width;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                width = this.mContext.getResources().getDimensionPixelSize(R.dimen.et_complex_common_edittextdropdown_width);
            }
            else
            {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (this.showWordEdit != null) {
                for (View view : focusableViews) {
                    view.getLayoutParams().width = width;
                    view.setLayoutParams(view.getLayoutParams());
                }
                ((View) (this.localSrcCell.getParent())).getLayoutParams().width = width;
            }
        }
        else
        {
            int contentWidth;
            // On tablets the content width is the resolved dimension value times the screen width,
            // truncated by the cast; for example a value of 0.6 on a 1600 px wide screen gives 960
            // px.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                contentWidth = (int)(this.mContext.getResources().getDimension(R.dimen.et_hyperlink_content_width_radio_h) * DeviceUtil.getScreenWidth(this.mContext));
            }
            else {
                contentWidth = (int)(this.mContext.getResources().getDimension(R.dimen.et_hyperlink_content_width_radio_v) * DeviceUtil.getScreenWidth(this.mContext));
            }
            this.contentGroup.getLayoutParams().width = contentWidth;
            // Any open drop-down list of the two spinners is closed after the width change.
            if (this.tabSpinner.isShown()) {
                this.tabSpinner.dismissDropDown();
            }
            if (this.localSpinner.isShown()) {
                this.localSpinner.dismissDropDown();
            }
        }
    } 
    /**
     * All rotation work happens in onOrientationChanged, so nothing remains to do here.
     */
    @Override
    public final void afterOrientationChanged(final int orientation) {
    }
    
    /**
     * Dispatches by the clicked view's id. Select-cells and delete do nothing when no callback is
     * set. Delete runs the callback before dismissing, and OK dismisses only when confirmInput
     * returns true, so rejected input keeps the dialog open with the keyboard hidden. Cancel,
     * close and return each hide the keyboard and dismiss.
     */
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            default: {
                break;
            }
            case R.id.et_hyperlink_select_cells: {
                if (this.callback != null) {
                    // The keyboard is hidden before cell selection is handed to the callback.
                    this.hideSoftInput(view);
                    this.callback.onSelectCellsClicked();
                    return;
                }
                return;
            }
            case R.id.et_hyperlink_delete: {
                if (this.callback != null) {
                    this.callback.delete();
                    this.hideSoftInput(view);
                    super.dismiss();
                    return;
                }
                return;
            }
            case R.id.title_bar_cancel: {
                this.hideSoftInput(view);
                super.dismiss();
                return;
            }
            case R.id.title_bar_ok: {
                this.hideSoftInput(view);
                if (this.callback != null && this.callback.confirmInput()) {
                    super.dismiss();
                    return;
                }
                return;
            }
            case R.id.title_bar_close: {
                this.hideSoftInput(view);
                super.dismiss();
                return;
            }
            case R.id.title_bar_return: {
                this.hideSoftInput(view);
                super.dismiss();
            }
        }
    }
    
    /**
     * Setup order matters: views are looked up, adapters and listeners attached, tabs added and
     * the web tab selected, and only then is onInitialized called, so the callback can fill fields
     * that already exist. selectedFilePath is read afterwards so it holds whatever the callback
     * put in the file spinner. The final onOrientationChanged call sizes the views for the current
     * rotation before first display.
     */
    @Override
    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        ((ActivityController) this.mContext).addOrientationListener(this);
        final LayoutInflater layoutInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (isTabletLayout()) {
            this.contentView = (LinearLayout)layoutInflater.inflate(R.layout.et_hyperlink_input_dialog_p, null);
        }
        else {
            this.contentView = (LinearLayout)layoutInflater.inflate(R.layout.phone_ss_hyperlink_input_dialog, null);
        }
        // ADJUST_RESIZE makes the window shrink when the keyboard appears so that the input fields
        // stay visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(this.contentView);
        this.getWindow().getAttributes().windowAnimations = R.style.Animations_push_left_in_right_out;//设置动画
        this.titleBar = (EtTitleBar)this.contentView.findViewById(R.id.et_hyperlink_titleBar);
        this.titleBar.mTitle.setText(R.string.et_prot_sheet_insert_link);
        this.okButton = this.titleBar.mOk;
        this.cancelButton = this.titleBar.mCancel;
        // Starting with the root view gives keyboard hiding a window token before any field has
        // gained focus.
        this.focusedView = this.contentView;
        this.webPageGroup = (LinearLayout)this.contentView.findViewById(R.id.et_hyperlink_web_page_group);
        this.showWordEdit = (EditText)this.contentView.findViewById(R.id.et_hyperlink_show_word);
        
        this.webAddressDropDown = (EditTextDropDown)this.contentView.findViewById(R.id.et_hyperlink_web_address);
        // The web address text is edited through the drop-down's inner EditText, which is why both
        // are added to the width list below.
        this.webAddressEdit = this.webAddressDropDown.editText;
        this.webAddressEdit.setEllipsize(TextUtils.TruncateAt.END);
        
        this.webAddressEdit.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        this.tabSpinner = (NewSpinner)this.contentView.findViewById(R.id.et_hyperlink_tab_spinner);
        this.localGroup = (LinearLayout)this.contentView.findViewById(R.id.et_hyperlink_local_group);
        this.localSrcCell = (EditText)this.contentView.findViewById(R.id.et_hyperlink_local_src_cell);
        this.localSpinner = (NewSpinner)this.contentView.findViewById(R.id.et_hyperlink_local_spinner);
        this.emailGroup = (LinearLayout)this.contentView.findViewById(R.id.et_hyperlink_email_group);
        this.emailAddress = (MyAutoCompleteTextView)this.contentView.findViewById(R.id.et_hyperlink_email_address);
        // Address suggestions appear after a single typed character.
        this.emailAddress.setThreshold(1);
        this.mailTheme = (EditText)this.contentView.findViewById(R.id.et_hyperlink_mail_theme);
        this.fileGroup = (LinearLayout)this.contentView.findViewById(R.id.et_hyperlink_file_group);
        this.filePathSpinner = (NewSpinner)this.contentView.findViewById(R.id.et_hyperlink_file_path);
        this.tabHost = (CustomTabHost)this.contentView.findViewById(R.id.et_hyperlink_custom_tabhost);
        this.deleteButton = (Button)this.contentView.findViewById(R.id.et_hyperlink_delete);
        this.deleteButton.setFocusable(false);
        this.selectCellsView = this.contentView.findViewById(R.id.et_hyperlink_select_cells);
        // Order in this list has no effect, since onOrientationChanged gives every entry the same
        // width.
        this.focusableViews.add(showWordEdit);
        this.focusableViews.add(this.webAddressDropDown);
        this.focusableViews.add(this.webAddressEdit);
        this.focusableViews.add(this.tabSpinner);
        this.focusableViews.add(this.localSrcCell);
        this.focusableViews.add(this.localSpinner);
        this.focusableViews.add(this.emailAddress);
        this.focusableViews.add(this.mailTheme);
        this.focusableViews.add(this.filePathSpinner);
        if (isTabletLayout()) {
            // contentGroup is looked up only for the tablet layout and read only in the tablet
            // branch of onOrientationChanged; on phones it stays null.
            this.contentGroup = (LinearLayout)this.contentView.findViewById(R.id.et_hyperlink_content);
        }
        final Context context = this.getContext();
        // Titles are ordered web, local, email, file; positions 0 to 3 must match the tab-change
        // listener and the tab spinner's item handler below.
        final String[] tabTitles = { context.getString(R.string.et_hyperlink_web), context.getString(R.string.et_hyperlink_local), context.getString(R.string.et_hyperlink_email), context.getString(R.string.et_hyperlink_local_file) };
        ArrayAdapter<String> tabAdapter;
        // The row layout follows the pad-screen check, which is separate from the phone-mode flag
        // that chose the main layout.
        if(DeviceUtil.isPadScreen(mContext)){
            tabAdapter = new ArrayAdapter<>(context, R.layout.et_hyperlink_dropdown_hint, tabTitles);
        }else{
            tabAdapter = new ArrayAdapter<>(context, R.layout.phone_ss_simple_dropdown_hint, tabTitles);
        }
        this.tabSpinner.setAdapter(tabAdapter);
        final Context fileContext = this.getContext();
        // The file spinner has a single entry, which opens the file browser when picked at
        // position 0.
        final String[] fileOptions = { fileContext.getString(R.string.et_hyperlink_file_select) };
        ArrayAdapter<String> fileAdapter;
        if(DeviceUtil.isPadScreen(mContext)){
            fileAdapter = new ArrayAdapter<>(fileContext, R.layout.et_hyperlink_dropdown_hint, fileOptions);
        }else{
            fileAdapter = new ArrayAdapter<>(fileContext, R.layout.phone_ss_simple_dropdown_hint, fileOptions);
        }
        this.filePathSpinner.setAdapter(fileAdapter);
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.selectCellsView.setOnClickListener(this);
        this.titleBar.mReturn.setOnClickListener(this);
        this.titleBar.mClose.setOnClickListener(this);
        // Keeps the tab spinner in step with the tab host by mapping each tag to its position in
        // tabTitles; an unknown tag changes nothing.
        this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public final void onTabChanged(final String tabId) {
                if ("TAB_WEB".equals(tabId)) {
                    HyperlinkDialog.this.tabSpinner.setSelection(0);
                    return;
                }
                if ("TAB_LOCAL".equals(tabId)) {
                    HyperlinkDialog.this.tabSpinner.setSelection(1);
                    return;
                }
                if ("TAB_EMAIL".equals(tabId)) {
                    HyperlinkDialog.this.tabSpinner.setSelection(2);
                    return;
                }
                if ("TAB_FILE".equals(tabId)) {
                    HyperlinkDialog.this.tabSpinner.setSelection(3);
                }
            }
        });
        // Moving focus down from the mail subject or the cell field jumps to the display-text
        // field.
        this.mailTheme.setNextFocusDownId(this.showWordEdit.getId());
        this.localSrcCell.setNextFocusDownId(this.showWordEdit.getId());
        this.emailAddress.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Both fields report to onEditorAction, which only acts for the display-text field.
        this.showWordEdit.setOnEditorActionListener(this);
        this.emailAddress.setOnEditorActionListener(this);
        // Tabs are added in the same order as tabTitles so tab and spinner positions line up.
        this.tabHost.addTab("TAB_WEB", this.webPageGroup);
        this.tabHost.addTab("TAB_LOCAL", this.localGroup);
        this.tabHost.addTab("TAB_EMAIL", this.emailGroup);
        this.tabHost.addTab("TAB_FILE", this.fileGroup);
        this.tabHost.setCurrentTabByTag("TAB_WEB");
        this.tabHost.refreshTabs();
        // onInitialized fires only if setCallback was called before the dialog was first shown.
        if (this.callback != null) {
            this.callback.onInitialized();
        }
        this.selectedFilePath = this.filePathSpinner.getText().toString();
        this.localSpinner.setFocusable(false);
        this.tabSpinner.setFocusable(false);
        // Shared by both spinners: a tap on either hides the keyboard for the field that last had
        // focus.
        final View.OnClickListener hideKeyboardListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                HyperlinkDialog.this.hideSoftInput(HyperlinkDialog.this.focusedView);
            }
        };
        // Picking a cell-reference option applies the selection, reports its position to the
        // callback, marks the title bar dirty and turns the picked row's text black; the row view
        // is assumed to be a TextView.
        this.localSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                HyperlinkDialog.this.localSpinner.setSelection(position);
                if (HyperlinkDialog.this.callback != null) {
                    HyperlinkDialog.this.callback.onSpinnerItemSelected(position);
                }
                HyperlinkDialog.this.titleBar.setDirtyMode(true);
                ((TextView)view).setTextColor(Color.BLACK);
            }
        });
        this.localSpinner.setOnClickListener(hideKeyboardListener);
        this.tabSpinner.setOnClickListener(hideKeyboardListener);
        // Each position follows tabTitles and calls the matching callback method; without a
        // callback the pick has no effect here.
        this.tabSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                switch (position) {
                    case 0: {
                        if (HyperlinkDialog.this.callback != null) {
                            HyperlinkDialog.this.callback.onWebSelected();
                            return;
                        }
                        break;
                    }
                    case 1: {
                        if (HyperlinkDialog.this.callback != null) {
                            HyperlinkDialog.this.callback.onLocalSelected();
                            return;
                        }
                        break;
                    }
                    case 2: {
                        if (HyperlinkDialog.this.callback != null) {
                            HyperlinkDialog.this.callback.onEmailSelected();
                            return;
                        }
                        break;
                    }
                    case 3: {
                        if (HyperlinkDialog.this.callback != null) {
                            HyperlinkDialog.this.callback.onFileSelected();
                        }
                    }
                }
            }
        });
        // Choosing a suggested address moves focus to the mail subject and opens the keyboard
        // there.
        this.emailAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                HyperlinkDialog.this.mailTheme.requestFocus();
                DeviceUtil.showSoftKeyboard(HyperlinkDialog.this.mailTheme);
            }
        });
        this.filePathSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                if (position == 0) {
                    HyperlinkDialog.this.showFileBrowser();
                }
            }
        });
        
        this.webAddressDropDown.dropDownButtonEnabled = true;
        this.webAddressDropDown.setOnDropDownButtonListener(new EditTextDropDown.OnDropDownButtonListener() {
        	
        	@Override
        	public final void onDropDownButtonClick(final View view) {
                // The keyboard is hidden only if the address list is not already showing when the
                // button is tapped.
                if (!HyperlinkDialog.this.webAddressDropDown.dropDown.isDropDownShowing()) {
                    DeviceUtil.hideSoftKeyboard(HyperlinkDialog.this.contentView.findFocus());
                }
            }
        });
        
        this.webAddressDropDown.setOnItemClickListener(new EditTextDropDown.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				//选择下拉内容时，光标恢复，调出键盘
				HyperlinkDialog.this.webAddressDropDown.editText.requestFocus();
				DeviceUtil.showSoftKeyboard(HyperlinkDialog.this.webAddressDropDown.editText);
			}
		});

        // Only these five text fields update focusedView; the spinners never do.
        showWordEdit.setOnFocusChangeListener(focusChangeListener);
        webAddressEdit.setOnFocusChangeListener(focusChangeListener);
        localSrcCell.setOnFocusChangeListener(focusChangeListener);
        emailAddress.setOnFocusChangeListener(focusChangeListener);
        mailTheme.setOnFocusChangeListener(focusChangeListener);
        
        //判断当前屏幕旋转角度，如果需要，则调用旋转方法
        this.onOrientationChanged(mContext.getResources().getConfiguration().orientation);
        
        // Applied last so the status bar styling acts on the fully built title bar and window.
        WindowStyler.adjustContentRoot(this.titleBar.getContentRoot());
        WindowStyler.setTranslucentStatusBar(this.getWindow(), true);
        WindowStyler.setDarkStatusBarText(this.getWindow(), false);
    }
    
    /**
     * Created in the constructor and attached to the five text fields in onCreate.
     */
    private View.OnFocusChangeListener focusChangeListener;
    
    /**
     * Last text field to gain focus, or the content root before any has; its window token is used
     * whenever the keyboard is hidden.
     */
    public View focusedView;

    /**
     * Handles only IME_ACTION_DONE (6) or IME_ACTION_UNSPECIFIED (0) from the display-text field,
     * hiding the keyboard and consuming the event; DONE from the email field, which also registers
     * here, returns false so default handling runs.
     */
    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        if ((6 != actionId && actionId != 0) || textView != this.showWordEdit) return false;
        SoftKeyboardUtil.hide(this.focusedView);
        return true;
    }
    
    /**
     * Back first closes open drop-down lists, dismissing all four together; only when none is
     * showing does it act as a tap on the close button, which goes through onClick. Back is always
     * consumed, and other keys go to the base dialog.
     */
    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!this.localSpinner.isDropDownShowing() && !this.tabSpinner.isDropDownShowing() && !this.filePathSpinner.isDropDownShowing() && !this.webAddressDropDown.dropDown.isDropDownShowing()) {
                this.findViewById(R.id.title_bar_close).performClick();
                handled = true;
            }
            else {
                this.localSpinner.dismissDropDown();
                this.tabSpinner.dismissDropDown();
                this.filePathSpinner.dismissDropDown();
                this.webAddressDropDown.dropDown.dismissDropDown();
                handled = true;
            }
        }
        else {
            handled = super.onKeyDown(keyCode, keyEvent);
        }
        return handled;
    }

    /**
     * Implemented by the dialog's owner to do the link work; its methods are called from the
     * dialog's UI listeners.
     */
    public interface HyperlinkCallback
    {
    	/**
    	 * Called once at the end of onCreate when a callback is already set.
    	 */
    	void onInitialized();
        
        void onWebSelected();
        
        void onLocalSelected();
        
        void onEmailSelected();
        
        void onFileSelected();
        
        void onSelectCellsClicked();
        
        void delete();
        
        /**
         * Returning true lets OK dismiss the dialog; false keeps it open.
         */
        boolean confirmInput();
        
        /**
         * Receives the position picked in the cell-reference spinner.
         */
        void onSpinnerItemSelected(final int position);
        
    }
}
