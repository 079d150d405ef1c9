/*
 * Builds an abstract spreadsheet dialog for a custom auto-filter. In it the user either sets up to
 * two comparison conditions joined by AND or OR, filters by a cell background colour or a font
 * colour, or jumps straight to a top-10 or above/below-average filter. Callers pass the colour
 * lists, the existing filter and any starting colour through setFilterData and setFilterItems
 * before the dialog is created, because onCreate reads those fields to fill the spinners,
 * drop-downs and colour grids and to restore state. User edits go through shared listeners into
 * the panel mode (1 conditions, 2 background colour, 3 font colour) and the title bar's dirty
 * flag. Pressing OK reads that mode and reports one result to the FilterDialogListener before
 * dismissing. Subclasses supply the layout, the mode panel, the colour adapters and how the colour
 * popups are built and shown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.EditTextDropDown;
import cn.norvavio.moffice.common.beans.NewSpinner;
import cn.norvavio.moffice.common.beans.RecordPopWindow;
import cn.norvavio.moffice.framework.util.SoftKeyboardUtil;
import cn.norvavio.moffice.spreadsheet.Spreadsheet;
import cn.norvavio.moffice.spreadsheet.control.EtTitleBar;
import cn.norvavio.moffice.spreadsheet.control.filter.bean.ToggleButton;

import java.util.List;

/**
 * Handles clicks on its own views through onClick and listens for the host Spreadsheet's
 * orientation changes; that registration is added in onCreate and onStart and removed in dismiss.
 */
public abstract class AutoFilterCustomDialog
extends CustomDialog.BaseDialog
implements View.OnClickListener,
ActivityController.OrientationListener {
    /**
     * The first condition's comparison spinner; its items come from the same string array that
     * conditionName indexes, and onCreate preselects entry 1.
     */
    NewSpinner condition1Spinner = null;
    EditTextDropDown value1Edit = null;
    NewSpinner condition2Spinner = null;
    EditTextDropDown value2Edit = null;
    /**
     * Value suggestions for both value drop-downs, set by setFilterItems; it must be set before
     * onCreate hands it to setDropDownItems.
     */
    private String[] dropDownItems = null;
    EtTitleBar titleBar;
    /**
     * Starting colours supplied from outside; a non-null font colour wins over a background
     * colour, and both are ignored when filterState is non-null.
     */
    Integer initialFontColor;
    Integer initialBgColor;
    NewSpinner colorSpinner;
    /**
     * The colour that stands for automatic or no fill; a picked colour equal to it is stored as
     * choice 64 instead of the colour value itself.
     */
    int autoColor;
    /**
     * Holds the mode that OK acts on: 1 for conditions, 2 for background colour, 3 for font
     * colour.
     */
    ModeRadioPanel conditionPanel;
    /**
     * Created lazily on the first colour click and set back to null on every orientation change,
     * so the next click builds a popup for the new layout.
     */
    ColorPopWindow bgColorPopup;
    ColorPopWindow fontColorPopup;
    /**
     * The inflated colour-grid views are made once in onCreate and reused whenever a popup is
     * rebuilt.
     */
    private View bgColorPopupView;
    private View fontColorPopupView;
    public GridView bgColorGrid;
    public GridView fontColorGrid;
    protected Button top10Button;
    protected Button averageHigherButton;
    private Button averageLowerButton;
    LinearLayout bgColorLayout;
    LinearLayout fontColorLayout;
    LinearLayout bgColorRow;
    LinearLayout fontColorRow;
    private LinearLayout conditionsParent;
    private LinearLayout conditionsReplace;
    public Button bgColorButton;
    public Button fontColorButton;
    /**
     * The left side is labelled AND and the right side OR; OK passes isLeftSelected as the join
     * flag.
     */
    ToggleButton andOrToggle = null;
    List<Integer> bgColors = null;
    List<Integer> fontColors = null;
    /**
     * The filter already in force; when it is non-null, onCreate restores its operator, both
     * comparisons and both values.
     */
    CustomFilter filterState;
    /**
     * Spinner positions reported to the listener. They start at 1 and 0 to match the selections
     * made in onCreate and change only through item clicks and the restore runnable.
     */
    int condition1Index = 1;
    int condition2Index = 0;
    private View mRoot;
    private LayoutInflater mInflater;
    // 128 means no color has been chosen yet
    int bgColorChoice = 128;
    /**
     * Uses the same 128 marker as bgColorChoice; 64 marks the automatic colour, and any other
     * value is the picked colour.
     */
    int fontColorChoice = 128;
    /**
     * Attached to both value edit texts. Any typing switches the dialog to condition mode and
     * marks the title bar dirty, so the restore runnable detaches it while it writes restored
     * values.
     */
    TextWatcher textWatcher = new TextWatcher(){

        @Override
        public final void afterTextChanged(Editable editable) {
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            AutoFilterCustomDialog.this.conditionPanel.setMode(1);
            AutoFilterCustomDialog.this.titleBar.setDirtyMode(true);
        }
    };
    /**
     * Attached only after the initial AND/OR selection is made in onCreate, so that selection done
     * in code never marks the dialog dirty.
     */
    ToggleButton.OnToggleListener toggleListener = new ToggleButton.OnToggleListener(){

        @Override
        public final void onToggleLeft() {
            // After an orientation change, the first toggle callback is not counted as a user
            // edit; the flag is cleared on every callback either way.
            if (!AutoFilterCustomDialog.this.popupDismissed) {
                AutoFilterCustomDialog.this.titleBar.setDirtyMode(true);
            }
            AutoFilterCustomDialog.this.popupDismissed = false;
        }

        @Override
        public final void onToggleRight() {
            if (!AutoFilterCustomDialog.this.popupDismissed) {
                AutoFilterCustomDialog.this.titleBar.setDirtyMode(true);
            }
            AutoFilterCustomDialog.this.popupDismissed = false;
        }
    };
    /**
     * Set by onOrientationChanging and cleared by the next toggle callback or at the end of
     * onCreate's setup.
     */
    private boolean popupDismissed = false;
    final String fontColorLabel;
    final String bgColorLabel;
    /**
     * Row background used once a real, non-automatic colour is picked.
     */
    int highlightColor;
    /**
     * The host activity taken from the constructor's context; it supplies resources, the inflater
     * and orientation callbacks.
     */
    Spreadsheet spreadsheet;
    private FilterDialogListener listener;

    /**
     * Maps a comparison to its label in the conditions string array by a fixed position; for
     * example GREATER gives entry 3 and NOT_CONTAINS entry 12, and any comparison not listed
     * returns null. The restore runnable then finds the spinner position by comparing this label
     * with each array entry.
     */
    static String conditionName(AutoFilterCustomDialog autoFilterCustomDialog, FilterCondition.Comparison conditionType) {
        String[] conditions = autoFilterCustomDialog.getContext().getResources().getStringArray(R.array.et_autofilter_custom_conditions);
        if (conditionType.equals((Object)FilterCondition.Comparison.NONE)) return conditions[0];
        if (conditionType.equals((Object)FilterCondition.Comparison.LESS)) return conditions[5];
        if (conditionType.equals((Object)FilterCondition.Comparison.EQUAL)) return conditions[1];
        if (conditionType.equals((Object)FilterCondition.Comparison.LESS_EQUAL)) return conditions[6];
        if (conditionType.equals((Object)FilterCondition.Comparison.GREATER)) return conditions[3];
        if (conditionType.equals((Object)FilterCondition.Comparison.NOT_EQUAL)) return conditions[2];
        if (conditionType.equals((Object)FilterCondition.Comparison.GREATER_EQUAL)) return conditions[4];
        if (conditionType.equals((Object)FilterCondition.Comparison.STARTS_WITH)) return conditions[7];
        if (conditionType.equals((Object)FilterCondition.Comparison.NOT_STARTS_WITH)) return conditions[8];
        if (conditionType.equals((Object)FilterCondition.Comparison.ENDS_WITH)) return conditions[9];
        if (conditionType.equals((Object)FilterCondition.Comparison.NOT_ENDS_WITH)) return conditions[10];
        if (conditionType.equals((Object)FilterCondition.Comparison.CONTAINS)) return conditions[11];
        if (!conditionType.equals((Object)FilterCondition.Comparison.NOT_CONTAINS)) return null;
        return conditions[12];
    }

    /**
     * The context must be a Spreadsheet, since it is cast to one here. The two labels and the
     * highlight colour are read once so that onCreate and the colour spinner can compare against
     * them.
     */
    public AutoFilterCustomDialog(Context context, int theme, FilterDialogListener filterDialogListener) {
        super(context, theme);
        this.fontColorLabel = context.getString(R.string.et_filter_by_fontcolor);
        this.bgColorLabel = context.getString(R.string.et_filter_by_bgcolor);
        this.highlightColor = context.getResources().getColor(R.color.ss_filter_color_layout);
        this.spreadsheet = (Spreadsheet)context;
        this.listener = filterDialogListener;
    }

    /**
     * Picks the tablet or phone row layout and wraps the given suggestions in an ArrayAdapter,
     * which the drop-down filters as the user types.
     */
    private void setDropDownItems(EditTextDropDown editTextDropDown, String[] stringArray) {
        Context context = this.getContext();
        int layoutId = DeviceUtil.isPad(context) ? R.layout.et_autofilter_dropdown_hint : R.layout.phone_autofilter_dropdown_hint;
        editTextDropDown.setAdapter(new ArrayAdapter(context, layoutId, stringArray));
    }

    /**
     * A null array leaves the spinner without an adapter; onCreate relies on this when no colour
     * list qualifies.
     */
    private void setSpinnerItems(NewSpinner newSpinner, String[] stringArray) {
        if (stringArray == null) {
            return;
        }
        Context context = this.getContext();
        int listViewId = DeviceUtil.isPad(this.spreadsheet) ? R.layout.et_autofilter_dropdown_hint : R.layout.phone_autofilter_dropdown_hint;
        newSpinner.setAdapter(new ArrayAdapter(context, listViewId, stringArray));
    }

    /**
     * Wires one value drop-down. Its button reopens the full suggestion list, and picking a
     * suggestion or typing switches to condition mode and marks the dialog dirty.
     */
    private void bindDropDown(final EditTextDropDown editTextDropDown) {
        editTextDropDown.setOnDropDownButtonListener(new EditTextDropDown.DropDownButtonListener(){

            @Override
            public final void onDropDownButtonClick(View view) {
                // Closes the first comparison spinner's list before the suggestions are shown,
                // which happens 200 ms later on the view's handler.
                AutoFilterCustomDialog.this.condition1Spinner.dismissDropDown();
                view.postDelayed(new Runnable(){

                    @Override
                    public final void run() {
                        ListAdapter listAdapter = editTextDropDown.dropDownView.getAdapter();
                        if (listAdapter != null) {
                            ((Filterable)listAdapter).getFilter().filter(null);
                            editTextDropDown.dropDownView.showDropDown();
                        }
                    }
                }, 200L);
            }
        });
        editTextDropDown.setOnItemClickListener(new EditTextDropDown.ItemClickListener(){

            @Override
            public final void onItemClick(int position) {
                AutoFilterCustomDialog.this.conditionPanel.setMode(1);
                AutoFilterCustomDialog.this.titleBar.setDirtyMode(true);
            }
        });
        editTextDropDown.editText.addTextChangedListener(this.textWatcher);
    }

    /**
     * Both comparison spinners share this handler; the spinner's identity decides whether
     * condition1Index or condition2Index receives the clicked position.
     */
    private void bindSpinner(final NewSpinner newSpinner) {
        newSpinner.setOnClickListener((View.OnClickListener)this);
        newSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AutoFilterCustomDialog.this.conditionPanel.setMode(1);
                AutoFilterCustomDialog.this.titleBar.setDirtyMode(true);
                if (newSpinner == AutoFilterCustomDialog.this.condition1Spinner) {
                    AutoFilterCustomDialog.this.condition1Index = position;
                }
                if (newSpinner == AutoFilterCustomDialog.this.condition2Spinner) {
                    AutoFilterCustomDialog.this.condition2Index = position;
                }
                newSpinner.setSelection(position);
            }
        });
    }

    protected abstract View createContentView(LayoutInflater inflater);

    /**
     * Called for the background-colour popup with the colour row's parent layout and the grid view
     * made by createColorGridView.
     */
    protected abstract ColorPopWindow createPopup(LinearLayout parent, View contentView);

    /**
     * Called for the font-colour popup; it also receives the current background popup, which is
     * null until a background popup has been built since the last rotation.
     */
    protected abstract ColorPopWindow createPopupFrom(ColorPopWindow source, LinearLayout parent, View contentView);

    protected abstract void showPopup(LinearLayout parent, ColorPopWindow popup);

    /**
     * Must be called before the dialog is first created, because onCreate reads each of these
     * fields once; later calls do not rebuild the grids or restore state.
     */
    public final void setFilterData(List<Integer> bgColors, List<Integer> fontColors, int autoColor, CustomFilter filterState, Integer initialFontColor, Integer initialBgColor) {
        this.bgColors = bgColors;
        this.fontColors = fontColors;
        this.autoColor = autoColor;
        this.filterState = filterState;
        this.initialFontColor = initialFontColor;
        this.initialBgColor = initialBgColor;
    }

    /**
     * Like setFilterData, this only takes effect if called before onCreate builds the value
     * drop-downs.
     */
    public final void setFilterItems(String[] stringArray) {
        this.dropDownItems = stringArray;
    }

    protected abstract View createColorGridView(LayoutInflater inflater);

    protected abstract void showColorPopup(LinearLayout parent, ColorPopWindow popup);

    protected abstract ModeRadioPanel createPanel();

    /**
     * Receives the same list that the grid click handlers index, so adapter position n must show
     * list entry n.
     */
    protected abstract ArrayAdapter<Integer> createColorAdapter(List<Integer> colors, int autoColor);

    @Override
    public void dismiss() {
        // The keyboard is hidden through value2Edit before the window goes away, and the
        // orientation listener added in onCreate is removed.
        SoftKeyboardUtil.hideKeyboard(this.value2Edit);
        this.spreadsheet.removeOrientationListener((ActivityController.OrientationListener)this);
        super.dismiss();
    }

    @Override
    protected void onStart() {
        // A dialog shown again after dismiss gets the orientation listener back.
        super.onStart();
        this.spreadsheet.addOrientationListener((ActivityController.OrientationListener)this);
    }

    /**
     * Dismisses and forgets both colour popups so the next colour click rebuilds them. It raises
     * popupDismissed so the next AND/OR toggle callback is not treated as an edit.
     */
    @Override
    public void onOrientationChanging(int orientation) {
        if (this.bgColorPopup != null && this.bgColorPopup.isShowing()) {
            this.bgColorPopup.dismiss();
        }
        if (this.fontColorPopup != null && this.fontColorPopup.isShowing()) {
            this.fontColorPopup.dismiss();
        }
        this.bgColorPopup = null;
        this.fontColorPopup = null;
        this.popupDismissed = true;
    }

    /**
     * Routes each click the dialog registered. Title-bar exits dismiss without reporting, OK
     * reports according to the panel mode, the shortcut buttons report and dismiss, colour rows
     * and buttons open popups, and radio buttons switch modes.
     */
    @Override
    public void onClick(View view) {
        if (view != this.titleBar.mReturn && view != this.titleBar.mClose && view != this.titleBar.mCancel) {
            if (view == this.titleBar.mOk) {
                // The mode decides the single callback; for example, mode 2 with bgColorChoice
                // still at 128 dismisses with no callback.
                switch (this.conditionPanel.getCurrentMode()) {
                    case 1: {
                        // Position 0 holds the label conditionName gives for NONE, so leaving no
                        // comparison chosen keeps the dialog open and shows a toast.
                        if (this.condition1Spinner.getSelectedItemPosition() == 0) {
                            Toast.makeText(this.getContext(), R.string.et_autofilter_custom_condition_err, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        this.listener.onConditionsApplied(this.condition1Index, this.value1Edit.getText().toString(), this.andOrToggle.isLeftSelected(), this.condition2Index, this.value2Edit.getText().toString());
                        break;
                    }
                    case 2: {
                        if (this.bgColorChoice == 128) break;
                        // The kind and option arguments are passed as -1 here; only the colour
                        // varies.
                        this.listener.onBackgroundColor((short)-1, -1, this.bgColorChoice);
                        break;
                    }
                    case 3: {
                        if (this.fontColorChoice == 128) break;
                        this.listener.onFontColor(this.fontColorChoice);
                    }
                }
                // Reached for all three modes, including a colour mode in which nothing was
                // picked.
                this.dismiss();
                return;
            }
            if (view == this.top10Button) {
                this.listener.onTop10Clicked();
                this.dismiss();
                return;
            }
            if (view == this.averageHigherButton) {
                this.listener.onAverageHigherClicked();
                this.dismiss();
                return;
            }
            if (view == this.averageLowerButton) {
                this.listener.onAverageLowerClicked();
                this.dismiss();
                return;
            }
            // Anything that is neither a background-colour nor a font-colour control is a radio
            // button or a comparison spinner.
            if (view != this.bgColorRow && view != this.bgColorButton) {
                if (view != this.fontColorRow && view != this.fontColorButton) {
                    if (view == this.conditionPanel.radioFirst) {
                        this.titleBar.setDirtyMode(true);
                        this.conditionPanel.setMode(1);
                    } else if (view == this.conditionPanel.radioSecond) {
                        this.titleBar.setDirtyMode(true);
                        this.conditionPanel.setMode(2);
                    } else if (view == this.condition1Spinner || view == this.condition2Spinner) {
                        // A click on either comparison spinner closes the first spinner's list.
                        this.condition1Spinner.dismissDropDown();
                    }
                } else {
                    // The popup is built against the colour layout's parent row and kept until the
                    // next orientation change.
                    LinearLayout linearLayout = (LinearLayout)this.fontColorLayout.getParent();
                    if (this.fontColorPopup == null) {
                        this.fontColorPopup = this.createPopupFrom(this.bgColorPopup, linearLayout, this.fontColorPopupView);
                    }
                    this.showColorPopup(linearLayout, this.fontColorPopup);
                }
            } else {
                LinearLayout linearLayout = (LinearLayout)this.bgColorLayout.getParent();
                if (this.bgColorPopup == null) {
                    this.bgColorPopup = this.createPopup(linearLayout, this.bgColorPopupView);
                }
                this.showPopup(linearLayout, this.bgColorPopup);
            }
        } else {
            this.dismiss();
        }
    }

    /**
     * Builds the view tree from createContentView, then finds and wires every control. It restores
     * the starting state after a short delay and sets up the colour grids and the colour-type
     * spinner from the supplied lists. setFilterData and setFilterItems must already have run.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.spreadsheet.addOrientationListener((ActivityController.OrientationListener)this);
        this.mInflater = LayoutInflater.from((Context)this.spreadsheet);
        this.mRoot = this.createContentView(this.mInflater);
        this.setContentView(this.mRoot);
        // Adjust-resize lets the window shrink when the keyboard opens for the value fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.getWindow().getAttributes().windowAnimations = R.style.Animations_push_left_in_right_out;
        this.condition1Spinner = (NewSpinner)this.findViewById(R.id.et_autofilter_custom_condition1);
        this.value1Edit = (EditTextDropDown)this.findViewById(R.id.et_autofilter_custom_condition1_value);
        this.condition2Spinner = (NewSpinner)this.findViewById(R.id.et_autofilter_custom_condition2);
        this.value2Edit = (EditTextDropDown)this.findViewById(R.id.et_autofilter_custom_condition2_value);
        this.setSpinnerItems(this.condition1Spinner, this.getContext().getResources().getStringArray(R.array.et_autofilter_custom_conditions));
        // Preselects entry 1, matching the initial condition1Index, so OK works without the user
        // opening the spinner.
        this.condition1Spinner.setSelection(1);
        // The second spinner starts with a blank label and with condition2Index 0.
        this.condition2Spinner.setText(" ");
        this.setSpinnerItems(this.condition2Spinner, this.getContext().getResources().getStringArray(R.array.et_autofilter_custom_conditions));
        this.value1Edit.editText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        this.value2Edit.editText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // Phones drop the list dividers; tablets keep them.
        if (!DeviceUtil.isPad(this.getContext())) {
            this.condition1Spinner.setDividerHeight(0);
            this.condition2Spinner.setDividerHeight(0);
            this.value1Edit.dropDownView.setDividerHeight(0);
            this.value2Edit.dropDownView.setDividerHeight(0);
        }
        // The panel must be bound to the inflated root before setRadioListener, which uses the
        // radio buttons that bindRadioButtons finds.
        this.conditionPanel = this.createPanel();
        this.conditionPanel.bindRadioButtons(this.mRoot);
        this.conditionPanel.setRadioListener((View.OnClickListener)this);
        this.titleBar = (EtTitleBar)this.findViewById(R.id.et_autofilter_titleBar);
        this.titleBar.setTitle(this.spreadsheet.getResources().getString(R.string.et_filter_custom));
        this.andOrToggle = (ToggleButton)this.findViewById(R.id.et_autofilter_custom_toggle_button);
        this.andOrToggle.setLeftText(this.getContext().getString(R.string.et_filter_and));
        this.andOrToggle.setRightText(this.getContext().getString(R.string.et_filter_or));
        this.top10Button = (Button)this.findViewById(R.id.et_autofilter_custom_top10);
        this.averageHigherButton = (Button)this.findViewById(R.id.et_autofilter_custom_average_higher);
        this.averageLowerButton = (Button)this.findViewById(R.id.et_autofilter_custom_average_lower);
        this.bgColorButton = (Button)this.findViewById(R.id.et_autofilter_custom_bgcolor);
        this.fontColorButton = (Button)this.findViewById(R.id.et_autofilter_custom_fontcolor);
        this.top10Button.setMaxLines(2);
        this.averageHigherButton.setMaxLines(2);
        this.averageLowerButton.setMaxLines(2);
        // Two separate grid views are inflated so each colour popup has its own content.
        this.bgColorPopupView = this.createColorGridView(this.mInflater);
        this.fontColorPopupView = this.createColorGridView(this.mInflater);
        this.bgColorGrid = (GridView)this.bgColorPopupView.findViewById(R.id.et_filter_color_gridview);
        this.fontColorGrid = (GridView)this.fontColorPopupView.findViewById(R.id.et_filter_color_gridview);
        this.colorSpinner = (NewSpinner)this.findViewById(R.id.et_autofilter_custom_color_spinner);
        this.conditionsParent = (LinearLayout)this.findViewById(R.id.et_autofilter_dialog_conditions_parent);
        this.bgColorRow = (LinearLayout)this.findViewById(R.id.et_autofilter_dialog_bgcolor);
        this.fontColorRow = (LinearLayout)this.findViewById(R.id.et_autofilter_dialog_fontcolor);
        this.bgColorRow.setFocusable(true);
        this.fontColorRow.setFocusable(true);
        this.bgColorLayout = (LinearLayout)this.findViewById(R.id.et_autofilter_dialog_bgcolor_layout);
        this.fontColorLayout = (LinearLayout)this.findViewById(R.id.et_autofilter_dialog_fontcolor_layout);
        this.conditionsReplace = (LinearLayout)this.findViewById(R.id.et_autofilter_dialog_conditions_replace);
        this.bgColorButton.setText((CharSequence)this.spreadsheet.getResources().getString(R.string.et_filter_choose_color));
        this.fontColorButton.setText((CharSequence)this.spreadsheet.getResources().getString(R.string.et_filter_choose_color));
        this.titleBar.mReturn.setOnClickListener((View.OnClickListener)this);
        this.titleBar.mClose.setOnClickListener((View.OnClickListener)this);
        this.titleBar.mOk.setOnClickListener((View.OnClickListener)this);
        this.titleBar.mCancel.setOnClickListener((View.OnClickListener)this);
        this.top10Button.setOnClickListener((View.OnClickListener)this);
        this.averageHigherButton.setOnClickListener((View.OnClickListener)this);
        this.averageLowerButton.setOnClickListener((View.OnClickListener)this);
        this.bgColorButton.setOnClickListener((View.OnClickListener)this);
        this.fontColorButton.setOnClickListener((View.OnClickListener)this);
        this.bgColorRow.setOnClickListener((View.OnClickListener)this);
        this.fontColorRow.setOnClickListener((View.OnClickListener)this);
        // The conditions block is shown and its replacement view is hidden.
        this.conditionsParent.setVisibility(View.VISIBLE);
        this.conditionsReplace.setVisibility(View.GONE);
        this.setDropDownItems(this.value1Edit, this.dropDownItems);
        this.setDropDownItems(this.value2Edit, this.dropDownItems);
        this.bindSpinner(this.condition1Spinner);
        this.bindSpinner(this.condition2Spinner);
        this.bindDropDown(this.value1Edit);
        this.bindDropDown(this.value2Edit);
        // Only one of four starting states is restored, in this priority: the existing filter, a
        // font colour, a background colour, or a plain AND default. Each runs 100 ms later on the
        // root view and attaches toggleListener only after the initial AND/OR selection.
        if (this.filterState != null) {
            this.mRoot.postDelayed(new Runnable(){

                @Override
                public final void run() {
                    AutoFilterCustomDialog.this.conditionPanel.setMode(1);
                    CustomFilter.Operator operator = AutoFilterCustomDialog.this.filterState.operator;
                    // Any operator other than OR, including AND, selects the left (AND) side.
                    if (operator == CustomFilter.Operator.AND || operator != CustomFilter.Operator.OR) {
                        AutoFilterCustomDialog.this.andOrToggle.selectLeft();
                    } else {
                        AutoFilterCustomDialog.this.andOrToggle.selectRight();
                    }
                    AutoFilterCustomDialog.this.andOrToggle.setOnToggleListener(AutoFilterCustomDialog.this.toggleListener);
                    String condition1Name = conditionName(AutoFilterCustomDialog.this, AutoFilterCustomDialog.this.filterState.condition1.comparison);
                    String value1 = AutoFilterCustomDialog.this.filterState.condition1.getValueText();
                    String condition2Name = conditionName(AutoFilterCustomDialog.this, AutoFilterCustomDialog.this.filterState.condition2.comparison);
                    String value2 = AutoFilterCustomDialog.this.filterState.condition2.getValueText();
                    String[] stringArray = AutoFilterCustomDialog.this.getContext().getResources().getStringArray(R.array.et_autofilter_custom_conditions);
                    // Scans every label; a comparison whose label matches entry i sets that
                    // spinner position and its index. For example, a LESS first condition matches
                    // entry 5 and sets condition1Index to 5.
                    for (int i = 0; i < stringArray.length; ++i) {
                        if (condition1Name.equals(stringArray[i])) {
                            AutoFilterCustomDialog.this.condition1Spinner.setSelection(i);
                            AutoFilterCustomDialog.this.condition1Index = i;
                        }
                        if (!condition2Name.equals(stringArray[i])) continue;
                        AutoFilterCustomDialog.this.condition2Spinner.setSelection(i);
                        AutoFilterCustomDialog.this.condition2Index = i;
                    }
                    // The watcher is detached while restored values are written so that filling
                    // them in does not mark the dialog dirty; it is reattached right after.
                    AutoFilterCustomDialog.this.value1Edit.editText.removeTextChangedListener(AutoFilterCustomDialog.this.textWatcher);
                    AutoFilterCustomDialog.this.value2Edit.editText.removeTextChangedListener(AutoFilterCustomDialog.this.textWatcher);
                    AutoFilterCustomDialog.this.value1Edit.setText(value1);
                    AutoFilterCustomDialog.this.value2Edit.setText(value2);
                    AutoFilterCustomDialog.this.value1Edit.editText.addTextChangedListener(AutoFilterCustomDialog.this.textWatcher);
                    AutoFilterCustomDialog.this.value2Edit.editText.addTextChangedListener(AutoFilterCustomDialog.this.textWatcher);
                }
            }, 100L);
        } else if (this.initialFontColor != null) {
            this.mRoot.postDelayed(new Runnable(){

                @Override
                public final void run() {
                    // Font colour is position 1 of the colour spinner, matching the label order
                    // used when both colour lists exist.
                    AutoFilterCustomDialog.this.colorSpinner.setSelection(1);
                    AutoFilterCustomDialog.this.fontColorRow.setVisibility(View.VISIBLE);
                    AutoFilterCustomDialog.this.bgColorRow.setVisibility(View.GONE);
                    AutoFilterCustomDialog.this.conditionPanel.setMode(3);
                    AutoFilterCustomDialog.this.fontColorButton.setBackgroundColor(AutoFilterCustomDialog.this.initialFontColor.intValue());
                    // An automatic font colour shows the automatic text and is recorded as 64. Any
                    // other colour blanks the text, is recorded as itself and highlights the row.
                    if (AutoFilterCustomDialog.this.initialFontColor.intValue() == AutoFilterCustomDialog.this.autoColor) {
                        AutoFilterCustomDialog.this.fontColorButton.setText((CharSequence)AutoFilterCustomDialog.this.spreadsheet.getResources().getString(R.string.phone_public_complex_format_frame_color_auto));
                        AutoFilterCustomDialog.this.fontColorLayout.setBackgroundColor(AutoFilterCustomDialog.this.initialFontColor.intValue());
                        AutoFilterCustomDialog.this.fontColorChoice = 64;
                        AutoFilterCustomDialog.this.andOrToggle.selectLeft();
                        AutoFilterCustomDialog.this.andOrToggle.setOnToggleListener(AutoFilterCustomDialog.this.toggleListener);
                    } else {
                        AutoFilterCustomDialog.this.fontColorButton.setText((CharSequence)"");
                        AutoFilterCustomDialog.this.fontColorChoice = AutoFilterCustomDialog.this.initialFontColor;
                        AutoFilterCustomDialog.this.fontColorLayout.setBackgroundColor(AutoFilterCustomDialog.this.highlightColor);
                        AutoFilterCustomDialog.this.andOrToggle.selectLeft();
                        AutoFilterCustomDialog.this.andOrToggle.setOnToggleListener(AutoFilterCustomDialog.this.toggleListener);
                    }
                }
            }, 100L);
        } else if (this.initialBgColor != null) {
            this.mRoot.postDelayed(new Runnable(){

                @Override
                public final void run() {
                    AutoFilterCustomDialog.this.colorSpinner.setSelection(0);
                    AutoFilterCustomDialog.this.fontColorRow.setVisibility(View.GONE);
                    AutoFilterCustomDialog.this.bgColorRow.setVisibility(View.VISIBLE);
                    AutoFilterCustomDialog.this.conditionPanel.setMode(2);
                    AutoFilterCustomDialog.this.bgColorButton.setBackgroundColor(AutoFilterCustomDialog.this.initialBgColor.intValue());
                    // Same split as the font case, but the automatic colour is labelled as no
                    // fill.
                    if (AutoFilterCustomDialog.this.initialBgColor.intValue() == AutoFilterCustomDialog.this.autoColor) {
                        AutoFilterCustomDialog.this.bgColorButton.setText((CharSequence)AutoFilterCustomDialog.this.spreadsheet.getResources().getString(R.string.phone_public_complex_format_frame_color_no_fill));
                        AutoFilterCustomDialog.this.bgColorLayout.setBackgroundColor(AutoFilterCustomDialog.this.initialBgColor.intValue());
                        AutoFilterCustomDialog.this.bgColorChoice = 64;
                        AutoFilterCustomDialog.this.andOrToggle.selectLeft();
                        AutoFilterCustomDialog.this.andOrToggle.setOnToggleListener(AutoFilterCustomDialog.this.toggleListener);
                    } else {
                        AutoFilterCustomDialog.this.bgColorButton.setText((CharSequence)"");
                        AutoFilterCustomDialog.this.bgColorChoice = AutoFilterCustomDialog.this.initialBgColor;
                        AutoFilterCustomDialog.this.bgColorLayout.setBackgroundColor(AutoFilterCustomDialog.this.highlightColor);
                        AutoFilterCustomDialog.this.andOrToggle.selectLeft();
                        AutoFilterCustomDialog.this.andOrToggle.setOnToggleListener(AutoFilterCustomDialog.this.toggleListener);
                    }
                }
            }, 100L);
        } else {
            this.mRoot.postDelayed(new Runnable(){

                @Override
                public final void run() {
                    AutoFilterCustomDialog.this.andOrToggle.selectLeft();
                    AutoFilterCustomDialog.this.andOrToggle.setOnToggleListener(AutoFilterCustomDialog.this.toggleListener);
                }
            }, 100L);
        }
        // Calling the rotation handler here starts the dialog with no popups; popupDismissed is
        // then reset so the first real toggle counts as an edit.
        this.onOrientationChanging(this.spreadsheet.getResources().getConfiguration().orientation);
        this.popupDismissed = false;
        // A list needs more than one colour to count, so a one-entry list is treated like no list;
        // for example, bgColors of size 1 leaves hasBgColors false.
        boolean hasBgColors = this.bgColors != null && this.bgColors.size() > 1;
        if (hasBgColors) {
            ArrayAdapter<Integer> arrayAdapter = this.createColorAdapter(this.bgColors, this.autoColor);
            this.bgColorGrid.setAdapter(arrayAdapter);
            this.bgColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    AutoFilterCustomDialog.this.titleBar.setDirtyMode(true);
                    // The position indexes the same list the adapter was built from.
                    int color = AutoFilterCustomDialog.this.bgColors.get(position);
                    AutoFilterCustomDialog.this.conditionPanel.setMode(2);
                    if (AutoFilterCustomDialog.this.bgColorPopup.isShowing()) {
                        AutoFilterCustomDialog.this.bgColorPopup.dismiss();
                    }
                    AutoFilterCustomDialog.this.bgColorButton.setBackgroundColor(color);
                    // An automatic colour sets the no-fill text and records 64. A real colour
                    // clears the text, records the colour, highlights the row and dismisses the
                    // popup.
                    if (color == AutoFilterCustomDialog.this.autoColor) {
                        AutoFilterCustomDialog.this.bgColorButton.setText((CharSequence)AutoFilterCustomDialog.this.spreadsheet.getResources().getString(R.string.phone_public_complex_format_frame_color_no_fill));
                        AutoFilterCustomDialog.this.bgColorLayout.setBackgroundColor(color);
                        AutoFilterCustomDialog.this.bgColorChoice = 64;
                    } else {
                        AutoFilterCustomDialog.this.bgColorButton.setText((CharSequence)"");
                        AutoFilterCustomDialog.this.bgColorChoice = color;
                        AutoFilterCustomDialog.this.bgColorLayout.setBackgroundColor(AutoFilterCustomDialog.this.highlightColor);
                        AutoFilterCustomDialog.this.bgColorPopup.dismiss();
                    }
                }
            });
        }
        boolean hasFontColors = this.fontColors != null && this.fontColors.size() > 1;
        if (hasFontColors) {
            ArrayAdapter<Integer> arrayAdapter = this.createColorAdapter(this.fontColors, this.autoColor);
            this.fontColorGrid.setAdapter(arrayAdapter);
            this.fontColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    AutoFilterCustomDialog.this.titleBar.setDirtyMode(true);
                    // Works like the background grid, but sets mode 3, writes fontColorChoice and
                    // labels the automatic colour as automatic.
                    int color = AutoFilterCustomDialog.this.fontColors.get(position);
                    AutoFilterCustomDialog.this.conditionPanel.setMode(3);
                    if (AutoFilterCustomDialog.this.fontColorPopup.isShowing()) {
                        AutoFilterCustomDialog.this.fontColorPopup.dismiss();
                    }
                    AutoFilterCustomDialog.this.fontColorButton.setBackgroundColor(color);
                    if (color == AutoFilterCustomDialog.this.autoColor) {
                        AutoFilterCustomDialog.this.fontColorButton.setText((CharSequence)AutoFilterCustomDialog.this.spreadsheet.getString(R.string.phone_public_complex_format_frame_color_auto));
                        AutoFilterCustomDialog.this.fontColorLayout.setBackgroundColor(color);
                        AutoFilterCustomDialog.this.fontColorChoice = 64;
                    } else {
                        AutoFilterCustomDialog.this.fontColorButton.setText((CharSequence)"");
                        AutoFilterCustomDialog.this.fontColorChoice = color;
                        AutoFilterCustomDialog.this.fontColorLayout.setBackgroundColor(AutoFilterCustomDialog.this.highlightColor);
                        AutoFilterCustomDialog.this.fontColorPopup.dismiss();
                    }
                }
            });
        }
        LinearLayout linearLayout = this.fontColorRow;
        // The font row shows only when font colours exist and background colours do not, while the
        // background row shows whenever background colours exist. With both lists, the background
        // row is shown first.
        int fontRowVisibility = hasBgColors || !hasFontColors ? View.GONE : View.VISIBLE;
        linearLayout.setVisibility(fontRowVisibility);
        LinearLayout linearLayout2 = this.bgColorRow;
        int bgRowVisibility = hasBgColors ? View.VISIBLE : View.GONE;
        linearLayout2.setVisibility(bgRowVisibility);
        this.colorSpinner.setText(" ");
        String[] stringArray = null;
        // Labels list background before font, so with both lists position 0 is background and
        // position 1 is font; with one list, its single label sits at position 0.
        if (hasBgColors && hasFontColors) {
            stringArray = new String[]{this.bgColorLabel, this.fontColorLabel};
        } else if (hasFontColors) {
            stringArray = new String[]{this.fontColorLabel};
        } else if (hasBgColors) {
            stringArray = new String[]{this.bgColorLabel};
        }
        this.setSpinnerItems(this.colorSpinner, stringArray);
        // With no qualifying colour list, the colour spinner and both rows are hidden and panel
        // option 2 is passed false.
        if (stringArray != null && stringArray.length > 0) {
            this.colorSpinner.setSelection(0);
        } else {
            this.conditionPanel.selectOption(2, false);
            this.colorSpinner.setVisibility(View.GONE);
            this.fontColorRow.setVisibility(View.GONE);
            this.bgColorRow.setVisibility(View.GONE);
        }
        this.colorSpinner.setOnClickListener((View.OnClickListener)this);
        // The position sets the mode first, then the tapped label decides the rows. With only a
        // font list, its label is at position 0, so mode 2 is set and then corrected to 3 by the
        // font-label branch.
        this.colorSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AutoFilterCustomDialog.this.titleBar.setDirtyMode(true);
                if (position == 0) {
                    AutoFilterCustomDialog.this.conditionPanel.setMode(2);
                } else if (position == 1) {
                    AutoFilterCustomDialog.this.conditionPanel.setMode(3);
                }
                String label = ((TextView)view).getText().toString();
                if (AutoFilterCustomDialog.this.bgColorLabel.equals(label)) {
                    AutoFilterCustomDialog.this.bgColorRow.setVisibility(View.VISIBLE);
                    AutoFilterCustomDialog.this.fontColorRow.setVisibility(View.GONE);
                    return;
                }
                if (!AutoFilterCustomDialog.this.fontColorLabel.equals(label)) return;
                AutoFilterCustomDialog.this.conditionPanel.setMode(3);
                AutoFilterCustomDialog.this.fontColorRow.setVisibility(View.VISIBLE);
                AutoFilterCustomDialog.this.bgColorRow.setVisibility(View.GONE);
            }
        });
        // Adjusts the title bar's content root and makes the status bar translucent with dark
        // status-bar text turned off.
        WindowStyler.adjustContentRoot(this.titleBar.getContentRoot());
        WindowStyler.setTranslucentStatusBar(this.getWindow(), true);
        WindowStyler.setDarkStatusBarText(this.getWindow(), false);
    }

    /**
     * Nothing happens after a rotation; the dialog does its rotation cleanup in
     * onOrientationChanging.
     */
    @Override
    public final void onOrientationChanged(int orientation) {
    }

    /**
     * Base for the mode radio panel. Subclasses decide how setMode and selectOption show a mode,
     * while this class finds the two radio buttons and their parent rows.
     */
    public abstract class ModeRadioPanel {
        protected RadioButton radioFirst;
        protected RadioButton radioSecond;
        protected LinearLayout firstRow;
        protected LinearLayout secondRow;
        protected int id;

        /**
         * Must run before setRadioListener and before the rows are used; each radio button's
         * direct parent must be a LinearLayout, or the cast fails.
         */
        public final void bindRadioButtons(View view) {
            this.radioFirst = (RadioButton)view.findViewById(R.id.et_autofilter_custom_dialog_radio1);
            this.radioSecond = (RadioButton)view.findViewById(R.id.et_autofilter_custom_dialog_radio2);
            this.firstRow = (LinearLayout)this.radioFirst.getParent();
            this.secondRow = (LinearLayout)this.radioSecond.getParent();
        }

        public abstract void selectOption(int option, boolean selected);

        /**
         * Returns the stored id, which onClick treats as the mode: 1 conditions, 2 background
         * colour, 3 font colour.
         */
        public final int getCurrentMode() {
            return this.id;
        }

        public final void setRadioListener(View.OnClickListener onClickListener) {
            this.radioFirst.setOnClickListener(onClickListener);
            this.radioSecond.setOnClickListener(onClickListener);
        }

        public abstract void setMode(int mode);
    }

    /**
     * A popup holding one colour grid that places itself above or below its anchor depending on
     * the room on screen.
     */
    public final class ColorPopWindow
    extends RecordPopWindow {
        private final int animationDelay;
        private WindowManager windowManager;
        private View contentView;

        public ColorPopWindow(View view, int width, int height) {
            super(view, width, height);
            this.contentView = view;
            this.windowManager = (WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE);
            // The delay is 200 ms on Honeycomb and later and 600 ms on older versions.
            this.animationDelay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 200 : 600;
        }

        /**
         * Hides the keyboard first. After animationDelay, it measures the grid to learn its full
         * height and compares the anchor's bottom plus that height with the display height to
         * choose a side.
         */
        public final void showAnchored(final View view) {
            SoftKeyboardUtil.hideKeyboard(AutoFilterCustomDialog.this.value2Edit);
            cn.norvavio.moffice.spreadsheet.MessageToast.postDelayed(new Runnable(){

                @Override
                public final void run() {
                    // The grid is the first child of the content LinearLayout; it is measured with
                    // a very large AT_MOST height so getMeasuredHeight gives the height it asks
                    // for.
                    ColorPopWindow.this.contentView.measure(-1, View.MeasureSpec.makeMeasureSpec(0x1FFFFFFF, View.MeasureSpec.AT_MOST));
                    GridView gridView = (GridView)((LinearLayout)ColorPopWindow.this.contentView).getChildAt(0);
                    gridView.measure(-1, View.MeasureSpec.makeMeasureSpec(0x1FFFFFFF, View.MeasureSpec.AT_MOST));
                    int gridHeight = gridView.getMeasuredHeight();
                    int screenHeight = ColorPopWindow.this.windowManager.getDefaultDisplay().getHeight();
                    int[] location = new int[2];
                    // In window mode the anchor's position is taken within the window; otherwise
                    // it is taken on the whole screen.
                    if (ScreenUtil.isWindowMode()) {
                        view.getLocationInWindow(location);
                    } else {
                        view.getLocationOnScreen(location);
                    }
                    Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
                    // Example: with display height 1920, anchor top 1600, anchor bottom 1700 and a
                    // grid 400 tall, 2100 exceeds 1920, so the popup goes above.
                    if (rect.bottom + gridHeight > screenHeight) {
                        ColorPopWindow.this.setAnimationStyle(R.style.sprinner_popwindow_above_anim_style);
                        // If the grid is at least as tall as the space above the anchor, its
                        // height is cut to that space minus 8, 12 and 12 dp of margin, and the
                        // popup is placed at y 0.
                        if (gridHeight >= rect.top) {
                            LinearLayout linearLayout = (LinearLayout)ColorPopWindow.this.contentView;
                            ViewGroup.LayoutParams layoutParams = ((GridView)linearLayout.getChildAt(0)).getLayoutParams();
                            // Each dp value is turned into pixels by density and rounded by adding
                            // 0.5. At density 2 the three margins total 16 + 24 + 24 = 64 px, so a
                            // top of 300 gives a height of 236.
                            layoutParams.height = rect.top - (int)(OfficeApp.density * 8.0f + 0.5f) - (int)(OfficeApp.density * 12.0f + 0.5f) - (int)(OfficeApp.density * 12.0f + 0.5f);
                            linearLayout.setLayoutParams(layoutParams);
                            ColorPopWindow.this.showAtLocation(AutoFilterCustomDialog.this.mRoot, Gravity.NO_GRAVITY, rect.left, 0);
                            return;
                        }
                        // Otherwise the popup's top is the anchor's top minus the grid height and
                        // the same margins; with the example above at density 2 that is 1600 - 400
                        // - 64 = 1136.
                        ColorPopWindow.this.showAtLocation(AutoFilterCustomDialog.this.mRoot, Gravity.NO_GRAVITY, rect.left, rect.top - gridHeight - (int)(OfficeApp.density * 8.0f + 0.5f) - (int)(OfficeApp.density * 12.0f + 0.5f) - (int)(OfficeApp.density * 12.0f + 0.5f));
                        return;
                    }
                    ColorPopWindow.this.setAnimationStyle(R.style.sprinner_popwindow_below_anim_style);
                    // With room below, it drops down from the anchor.
                    ColorPopWindow.this.showAsDropDown(view);
                }
            }, this.animationDelay);
        }

    }

    /**
     * Receives the dialog's single result; each call in onClick is followed by dismissal.
     */
    public static interface FilterDialogListener {
        /**
         * condition1 and condition2 are positions in the conditions string array, and leftSelected
         * true means the AND side of the toggle.
         */
        public void onConditionsApplied(int condition1, String value1, boolean leftSelected, int condition2, String value2);

        /**
         * Called with kind and option both -1 and the picked colour, or with 64 for the automatic
         * colour.
         */
        public void onBackgroundColor(short kind, int option, int color);

        /**
         * Receives the picked font colour, or 64 for the automatic colour.
         */
        public void onFontColor(int color);

        public void onTop10Clicked();

        public void onAverageHigherClicked();

        public void onAverageLowerClicked();
    }

}
