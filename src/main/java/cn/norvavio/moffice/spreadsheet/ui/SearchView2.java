/*
 * A find-and-replace panel inflated from a layout. It copies its check boxes and spinners into the
 * public options object and reports button presses, Enter keys, text changes and hiding to one
 * SearchViewListener. syncOptions copies the controls into options on every check or selection
 * change and again before each click, so the listener always reads current settings. Two tabs
 * switch between value mode and formula mode by showing or hiding the look-in spinner, and
 * syncOptions treats a hidden spinner as a formula search. The listener must be set before any
 * click or hiding, because those paths call it without a null check.
 */
package cn.norvavio.moffice.spreadsheet.ui;

import cn.norvavio.moffice.R;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class SearchView2 extends LinearLayout implements View.OnClickListener {
    public static final class SearchOptions {
        public enum SearchTarget {
            value,
            formula,
            comment
        }
        
        public enum SearchScope {
            book,
            sheet
        }

        /**
         * All of these are filled by syncOptions from the controls, starting in the constructor.
         */
        public boolean matchCase;
        public boolean wholeWord;
        public boolean searchByRows;
        public boolean wrapAround;
        
        public SearchOptions.SearchTarget lookIn = SearchOptions.SearchTarget.value;//查找范围: 数据，公式，批注
        public SearchOptions.SearchScope scope = SearchOptions.SearchScope.sheet;
    }
    
    /**
     * Callbacks for the panel's actions; the view itself only signals them and performs no search.
     */
    public static interface SearchViewListener{
        public void onQueryChanged();
        public void onFindNext();
        public void onFindPrevious();
        public void onFind();        
        public void onDismiss();
    }
    
    /**
     * Public and updated in place, so a listener can read it during any callback.
     */
    public SearchOptions options = new SearchOptions();
    
    private Button findButton;
    private Button valueTabButton;
    private Button formulaTabButton;
    private ImageButton findPrevButton;
    private ImageButton findNextButton;
    
    private Spinner scopeSpinner;
    private Spinner orderSpinner;
    private Spinner lookInSpinner;
    private Spinner replaceScopeSpinner;
    
    private LinearLayout searchRow;
    private LinearLayout formulaPanel;
    public LinearLayout optionsPanel;

    private CheckBox matchCaseCheck;
    private CheckBox wholeWordCheck;
    private CheckBox wrapCheck;

    public  EditText searchEdit;
    public  EditText replaceEdit;
        
    public SearchView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Inflates directly into this view, so the findViewById calls below find the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.spreadsheet_search_view2, this, true);
        
        findButton = (Button)findViewById(R.id.btn_find);
        valueTabButton = (Button)findViewById(R.id.btn_tab_value);
        formulaTabButton = (Button)findViewById(R.id.btn_tab_formula);
        
        findNextButton = (ImageButton)findViewById(R.id.btn_next);
        findPrevButton = (ImageButton)findViewById(R.id.btn_prev);
        // Next and previous stay disabled until the search text is non-empty; the text watcher
        // switches them on and off.
        findNextButton.setEnabled(false);
        findPrevButton.setEnabled(false);
        
        searchRow = (LinearLayout)findViewById(R.id.row_search);
        formulaPanel = (LinearLayout)findViewById(R.id.panel_formula);
        optionsPanel = (LinearLayout)findViewById(R.id.panel_options);
                
        searchEdit = (EditText)findViewById(R.id.edit_search);
        replaceEdit = (EditText)findViewById(R.id.edit_replace);
        searchEdit.setOnKeyListener(searchKeyListener);
        replaceEdit.setOnKeyListener(replaceKeyListener);
        
        scopeSpinner = (Spinner)findViewById(R.id.cmb_scope);
        orderSpinner = (Spinner)findViewById(R.id.cmb_order);
        lookInSpinner = (Spinner)findViewById(R.id.cmb_lookin);
        replaceScopeSpinner = (Spinner) findViewById(R.id.cmb_formula_scope);
        
        matchCaseCheck = (CheckBox)findViewById(R.id.chk_matchcase);
        wholeWordCheck = (CheckBox)findViewById(R.id.chk_wholeword);
        wrapCheck = (CheckBox)findViewById(R.id.chk_wrap);
        
        findButton.setOnClickListener(this);
        valueTabButton.setOnClickListener(this);
        formulaTabButton.setOnClickListener(this);
        
        findNextButton.setOnClickListener(this);
        findPrevButton.setOnClickListener(this);
        
        // One shared listener for the check boxes and one for the spinners; each resyncs the whole
        // options object, not just the control that changed.
        CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                syncOptions();  
            }
        };
        
        AdapterView.OnItemSelectedListener slistener = new AdapterView.OnItemSelectedListener(){

            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                syncOptions();                
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }};
            
        scopeSpinner.setOnItemSelectedListener(slistener);
        orderSpinner.setOnItemSelectedListener(slistener);
        lookInSpinner.setOnItemSelectedListener(slistener);
        
        matchCaseCheck.setOnCheckedChangeListener(chkListener);
        wholeWordCheck.setOnCheckedChangeListener(chkListener);
        wrapCheck.setOnCheckedChangeListener(chkListener);
        
        searchEdit.addTextChangedListener(textWatcher);
        // This first sync makes options match the inflated controls before any user change.
        syncOptions();
    }
    
    /**
     * Spinner positions map by index. For order, 0 means by rows. For scope, 0 means sheet and any
     * other position means book. For look-in, 0, 1 and 2 mean value, formula and comment, and any
     * other position keeps the previous target.
     */
    private void syncOptions() {
        options.matchCase = matchCaseCheck.isChecked();
        options.wholeWord = wholeWordCheck.isChecked();
        options.wrapAround = wrapCheck.isChecked();
        options.searchByRows = (orderSpinner.getSelectedItemPosition() == 0);
        options.scope = (scopeSpinner.getSelectedItemPosition() == 0) ?
                SearchOptions.SearchScope.sheet : SearchOptions.SearchScope.book;
        // A hidden look-in spinner means the formula tab is active, so the target is forced to
        // formula whatever the spinner shows.
        if (lookInSpinner.getVisibility() == View.GONE){
            options.lookIn = SearchOptions.SearchTarget.formula;
        }
        else
            if (lookInSpinner.getSelectedItemPosition() == 0){
                options.lookIn = SearchOptions.SearchTarget.value;
            }else{
                if (lookInSpinner.getSelectedItemPosition() == 1){
                    options.lookIn = SearchOptions.SearchTarget.formula;
                }else{
                    if (lookInSpinner.getSelectedItemPosition() == 2){
                        options.lookIn = SearchOptions.SearchTarget.comment;
                    }
                }
            }
    }
    
    public void onClick(View v) {
        // This runs before the tab branches below change the look-in spinner's visibility, so
        // a tab switch syncs again at the end.
        syncOptions();
        
        //按钮查找
        if (v == findButton){
            // The find button calls onFind whatever the text, including an empty query.
            listener.onFind();
        }else
            if (v == formulaTabButton){ //查找模式为公式
            		
            	//更新查找模式持有者配置
                formulaPanel.setVisibility(View.VISIBLE);
                // The formula tab shows the formula panel and the replace-scope spinner in place
                // of the look-in spinner, and swaps the two tab backgrounds.
                lookInSpinner.setVisibility(View.GONE);
                replaceScopeSpinner.setVisibility(View.VISIBLE);
             	formulaTabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_highvalue_button));
             	valueTabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_value_button));
            }
            else
                if (v == valueTabButton){//查找模式为数据

                    //更新查找模式持有者配置
                    formulaPanel.setVisibility(View.GONE);
                    // The value tab reverses each visibility change made by the formula tab and
                    // restores the other pair of backgrounds.
                    lookInSpinner.setVisibility(View.VISIBLE);
                    replaceScopeSpinner.setVisibility(View.GONE);
                    
                 	formulaTabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_highformual_button));
                 	valueTabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_formula_button));
                }
                else
                    //向上查找
                    if  (v == findPrevButton){
                        listener.onFindPrevious();   
                    }
                    else
                        //向下查找
                        if (v == findNextButton){
                            listener.onFindNext();
                        }
        syncOptions();
    }
    
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE counts as dismissal; INVISIBLE takes neither branch.
        if (visibility == View.GONE){
            listener.onDismiss();
        }else{
            if (visibility == View.VISIBLE){
                searchEdit.requestFocus();
                
                // The keyboard is shown only when the query is empty; when text is already
                // present, it is hidden.
                if (searchEdit.getText().toString().length() == 0) {
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEdit, 0);
                }else{
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                
            }
            
        }
    }
    
    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    private SearchViewListener listener;
    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }
    
    private TextWatcher textWatcher = new TextWatcher(){

        public void afterTextChanged(Editable s) {
            
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Any non-empty text, even a single space, enables both stepping buttons.
            if (searchEdit.getText().toString().equals("")){
                findNextButton.setEnabled(false);
                findPrevButton.setEnabled(false);
            }
            else{
                findNextButton.setEnabled(true);
                findPrevButton.setEnabled(true);
            }
            // This is the only callback path that checks for a missing listener.
            if (listener != null) {
                listener.onQueryChanged();
            }
        }
    };
    
    /**
     * Enter acts as find-next: the key-down is swallowed, and the key-up, if the query is
     * non-empty, goes through onClick with the next button, so options are synced first. Other
     * keys return false so the field still receives them, but while the search field is disabled
     * every key is swallowed.
     */
    private OnKeyListener searchKeyListener = new OnKeyListener(){
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = true;
            if (searchEdit.isEnabled() == true){
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    
                }
                else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    if (searchEdit.getText().toString().equals("") == false){
                        onClick(findNextButton);
                    }
                }else{
                    result = false;
                }
            }
            return result;
        }};
        
    /**
     * Same Enter handling for the replace field, but it tests the search field's enabled state and
     * text, so Enter in the replace field finds next only when a search query exists.
     */
    private OnKeyListener replaceKeyListener = new OnKeyListener(){

        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = true;
            if (searchEdit.isEnabled() == true){
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    
                }
                else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    if (searchEdit.getText().toString().equals("") == false){
                        onClick(findNextButton);
                    }
                }else{
                    result = false;
                }
            }
            return result;
        }};
                
}
