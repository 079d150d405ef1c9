/*
 * Builds a find-and-replace panel from the common_searchreplace layout and keeps its widgets in a
 * consistent state, while the host does the searching itself through the getters and listener
 * setters. Text watchers on the two inputs show each clear button only while its field has text.
 * The search field alone decides whether the backward, forward, replace and replace-all buttons
 * are enabled. The tab bar's buttons hide or show the replace panel, and the more button toggles
 * the extra options panel along with its own label.
 */
package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;

/**
 * 查找替换的界面
 */
public class SearchReplaceView extends LinearLayout {

    /**
     * Every widget is looked up once in the constructor; each id must exist in the inflated
     * layout, or the field stays null and its first use fails.
     */
    protected final Button closeSearchButton;
    protected final TabNavigationBarLR searchTabBar;
    protected final Button moreSearchButton;
    protected final Button backwardButton;
    protected final Button forwardButton;
    protected final ImageButton clearSearchButton;
    protected final ImageButton clearReplaceButton;
    protected final EditText searchInput;
    protected final EditText replaceInput;
    protected final Button replaceButton;
    protected final Button replaceAllButton;
    protected final CheckBox matchCaseCheck;
    protected final CheckBox matchWordCheck;
    protected final View morePanel;
    protected final View replacePanel;
    
    private OnClickListener moreClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			// Only GONE counts as hidden; any other visibility is treated as open, so a click
			// hides the panel.
			if (morePanel.getVisibility()==View.GONE) {
				morePanel.setVisibility(View.VISIBLE);
				moreSearchButton.setText(R.string.find_less);
			} else {
				moreSearchButton.setText(R.string.find_more);
				morePanel.setVisibility(View.GONE);
    		}
		}
	};

	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field instead of the callback text. Any non-empty text, even spaces,
			// enables navigation and replacing. The replace buttons depend on the search text
			// only, so an empty replacement is allowed.
			if(searchInput.getText().toString().equals("")) {
				clearSearchButton.setVisibility(View.GONE);
				backwardButton.setEnabled(false);
				forwardButton.setEnabled(false);
				replaceButton.setEnabled(false);
				replaceAllButton.setEnabled(false);
			} else {
				clearSearchButton.setVisibility(View.VISIBLE);
				backwardButton.setEnabled(true);
				forwardButton.setEnabled(true);
				replaceButton.setEnabled(true);
				replaceAllButton.setEnabled(true);
			}
		}
	};
	
	private TextWatcher replaceTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear button for the replacement follows only its own field and does not touch
			// the other buttons.
			if(replaceInput.getText().toString().equals("")) {
				clearReplaceButton.setVisibility(View.GONE);
			} else {
				clearReplaceButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private OnClickListener searchTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The search tab hides the replacement fields and the replace tab shows them again.
			replacePanel.setVisibility(View.GONE);
		}
	};
	
	private OnClickListener replaceTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			replacePanel.setVisibility(View.VISIBLE);
		}
	};
	
	private OnClickListener clearSearchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing the field fires the search watcher, which then hides this button and
			// disables the buttons that need search text.
			searchInput.setText("");
		}
	};
	
	private OnClickListener clearReplaceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			replaceInput.setText("");
		}
	};

    public SearchReplaceView(Context context) {
    	this(context, null);
    }
    
    public SearchReplaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attach set to true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below search them.
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        factory.inflate(R.layout.common_searchreplace, this, true);

    	closeSearchButton = (Button)findViewById(R.id.closesearch);
        
        searchTabBar = (TabNavigationBarLR) findViewById(R.id.tab_search_replace);
        searchTabBar.setButtonPressed(0);
        searchTabBar.setLeftButtonOnClickListener(R.string.find_search, searchTabClickListener);
        searchTabBar.setRightButtonOnClickListener(R.string.find_replace, replaceTabClickListener);
        
        moreSearchButton = (Button) findViewById(R.id.more_search);
        backwardButton = (Button) findViewById(R.id.searchbackward);
        forwardButton = (Button) findViewById(R.id.searchforward);
        clearSearchButton = (ImageButton) findViewById(R.id.cleansearch);
        clearReplaceButton = (ImageButton) findViewById(R.id.cleanreplace);
        searchInput = (EditText) findViewById(R.id.search_input);
        replaceInput = (EditText) findViewById(R.id.replace_text);
        replaceButton = (Button) findViewById(R.id.replace);
        replaceAllButton = (Button) findViewById(R.id.replace_all);
        
        // The start state matches an empty search field; the watchers keep it in step only from
        // the first text change on.
        clearSearchButton.setVisibility(View.GONE);
        clearReplaceButton.setVisibility(View.GONE);
        backwardButton.setEnabled(false);
        forwardButton.setEnabled(false);
        replaceButton.setEnabled(false);
        replaceAllButton.setEnabled(false);
		searchInput.addTextChangedListener(searchTextWatcher);
		replaceInput.addTextChangedListener(replaceTextWatcher);
		
		clearSearchButton.setOnClickListener(clearSearchClickListener);
		clearReplaceButton.setOnClickListener(clearReplaceClickListener);
		moreSearchButton.setOnClickListener(moreClickListener);
		
        // The panel fields are read only inside click handlers, so assigning them after the
        // listeners are set still works; the replace panel starts hidden, showing search only.
        morePanel = findViewById(R.id.morepanel);
        replacePanel = findViewById(R.id.replace_panel);
        replacePanel.setVisibility(View.GONE);
        
        matchCaseCheck = (CheckBox) findViewById(R.id.find_matchcase);
        matchWordCheck = (CheckBox) findViewById(R.id.find_matchword);
    }

    /**
     * The getters return the widgets themselves, so a host can read the inputs and checkboxes and
     * wire up the buttons directly.
     */
    public final Button getCloseSearchButton() {
        return closeSearchButton;
    }

    public final Button getBackwardButton() {
        return backwardButton;
    }
    
    public final Button getForwardButton() {
        return forwardButton;
    }
    
    public final EditText getSearchInput() {
        return searchInput;
    }
    
    public final EditText getReplaceInput() {
        return replaceInput;
    }
    
    public final Button getReplaceButton() {
        return replaceButton;
    }
    
    public final Button getReplaceAllButton() {
        return replaceAllButton;
    }

    public final CheckBox getMatchCaseCheck() {
        return matchCaseCheck;
    }

    public final CheckBox getMatchWordCheck() {
        return matchWordCheck;
    }
    
    public void setOnBackwardClickListener(View.OnClickListener listener) {
    	backwardButton.setOnClickListener(listener);
    }
    
    /**
     * A view holds one click listener, so this replaces the built-in one that empties the search
     * field; the host's listener has to clear the text itself if that is still wanted.
     */
    public void setOnClearSearchClickListener(View.OnClickListener listener) {
        clearSearchButton.setOnClickListener(listener);
    }
    
    public void setOnCloseSearchClickListener(View.OnClickListener listener) {
        closeSearchButton.setOnClickListener(listener);
    }
    
    public void setOnForwardClickListener(View.OnClickListener listener) {
        forwardButton.setOnClickListener(listener);
    }
    
    /**
     * Both tab setters hand the host's listener to the tab bar together with a label string
     * resource.
     */
    public void setOnReplaceTabClickListener(View.OnClickListener listener) {
    	searchTabBar.setRightButtonOnClickListener(R.string.find_replace, listener);
    }
    
    public void setOnSearchTabClickListener(View.OnClickListener listener) {
    	searchTabBar.setLeftButtonOnClickListener(R.string.writer_search, listener);
    }
    
    public void setOnSearchTextKeyListener(View.OnKeyListener listener) {
    	searchInput.setOnKeyListener(listener);
    }
}
