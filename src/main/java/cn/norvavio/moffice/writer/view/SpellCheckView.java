/*
 * Runs a background spell check over an edit session of the editor's document and drives a panel
 * that lists misspelled words, shows each word's occurrences in context with suggestions, and
 * replaces one or all occurrences as undoable edit groups. startCheck starts a SpellCheckThread
 * whose listener copies results into errorList under this view's monitor and posts codes to the
 * handler, which updates the views. A document listener turns edits into a delayed code 2 that
 * restarts or nudges the checker, and ignoreChanges skips the recheck after the panel's own
 * replacement. stopCheck detaches all of this.
 */
package cn.norvavio.moffice.writer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.Command;
import unnamed.DisplayUtil;
import unnamed.Document;
import unnamed.DocumentEvent;
import unnamed.WriterSelectionManager;
import unnamed.EditSession;
import unnamed.TextUtil;
import unnamed.Range;
import unnamed.SpellError;
import unnamed.SpellErrorList;
import unnamed.SpellCheckThread;

/**
 * Laid out beside the editor; its width follows the editor zoom in onMeasure, and it implements
 * the configuration listener only to reset the cached display scale.
 */
public class SpellCheckView extends LinearLayout implements ActivityController.ConfigurationListener {
    private ActivityController activityController;
    private DividerView divider;
    private EditSession document;
    /**
     * Word-to-error map from the last finished run, written by onFinished on the checker thread;
     * null or empty makes handler code 1 report that nothing was found.
     */
    private Map<String, SpellError> errorMap;
    /**
     * Listener passed to every SpellCheckThread, including ones restarted by handler code 2, so
     * startCheck creates it before the first thread.
     */
    private SpellCheckThread.Listener checkListener;
    private boolean spellCheckEnabled;
    private TextEditor textEditor;
    /**
     * Shared between the checker callback and the UI listeners; it is replaced or cleared only
     * under this view's monitor, and null means there are no results or the run was stopped.
     */
    private ArrayList<SpellError> errorList; // All spell error words
    private LinearLayout tipsLayout;
    private TextView tipsText;
    private ListView allErrorList; // Display All spell error words
    private LinearLayout nothingTipsLayout; // Not find error words
    private TextView nothingTipsText; // Not find error words tips
    private Button notErrorButton; // ignore error words button
    private MyScrollView scrollView;
    private LinearLayout errorTextLayout;
    private View backButton;
    private TextView errorText;
    private ListView errorTextList;
    private MyAutoCompleteTextView dictionaryInput;
    private ImageView tipsShow;
    private Button replaceButton;
    private Button replaceAllButton;
    private ProgressBar progressBar;
    /**
     * Result object from the latest onResult; lock and unlock delegate to it.
     */
    private SpellErrorList currentResult;
    /**
     * Word whose occurrence screen is open; both replace buttons act on it.
     */
    private SpellError currentError;
	private DocumentListener documentListener = null;
	private SpellCheckThread checkThread;
	/**
	 * Set when a run finishes; tells handler code 2 to start a fresh thread instead of messaging
	 * the finished one.
	 */
	private boolean checkPending = false;
	/**
	 * False only between a panel replacement and the next handler code 2, which resets it and
	 * skips the recheck that the replacement's edit would trigger.
	 */
	private boolean ignoreChanges = true;
    /**
     * Set when the panel's own replacements empty the list, so the next handler code 1 shows the
     * finish text instead of the nothing-found text, then cleared there.
     */
    private boolean noMoreErrors;
    
    /**
     * Bound to the looper of the thread that builds the view, so checker callbacks reach the views
     * only through these codes: 0 lists words, 1 ends a run, 2 is the delayed recheck, 3 resets
     * the panel.
     */
    private Handler handler = new Handler() {
    	@Override
    	public final void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0: // 0:add all errors to view
    			List<String> strings = (List<String>) msg.obj;
    			showAllErrors((ArrayList) strings);
    			break;
    		case 1: // 1:show notify
    			progressBar.setVisibility(View.GONE);
    			replaceAllButton.setText(R.string.spell_check_replace_all);
    			// No errors: drop the shared list and redraw the editor layout, then pick the
    			// closing text.
    			if (errorMap == null || errorMap.size() == 0) {
    				synchronized (SpellCheckView.this) {
    					if (errorList != null) {
    						errorList.clear();
    						textEditor.getLayoutManager().invalidate();
    						errorList = null;
    					}
    				}
    				if (!noMoreErrors) {
    					tipsLayout.setVisibility(View.VISIBLE);
    					allErrorList.setVisibility(View.GONE);
    					tipsText.setVisibility(View.GONE);
    					nothingTipsLayout.setVisibility(View.VISIBLE);
    					nothingTipsText.setText(R.string.spell_check_nothing);
    					errorTextLayout.setVisibility(View.GONE);
    				} else {
    					noMoreErrors = false;
    					tipsLayout.setVisibility(View.VISIBLE);
    					allErrorList.setVisibility(View.GONE);
    					tipsText.setVisibility(View.GONE);
    					nothingTipsLayout.setVisibility(View.VISIBLE);
    					nothingTipsText.setText(R.string.spell_check_finish);
    					errorTextLayout.setVisibility(View.GONE);
    				}
    			}  else {
    				// Errors remain: only the editor layout is redrawn, since code 0 has already
    				// filled the word list.
    				textEditor.getLayoutManager().invalidate();
    			}
    			break;
    		case 2:
    			// First code 2 after a panel replacement: consume the flag and skip the recheck.
    			if (!ignoreChanges){
    				ignoreChanges = true;
    				return;
    			}
    			if (checkPending) {
    				checkPending = false;
    				// The old run has ended, so a new thread checks the whole document from
    				// position 0 to its length.
    				checkThread = new SpellCheckThread(document,new Range(0, document.getDocument().getLength()), checkListener);
    				checkThread.start();
    			} else {
    				Message m = Message.obtain();
    				m.what = 4;
    				// A run is still going, so the running thread is sent code 4 instead.
    				checkThread.sendMessage(m);
    			}
    			// Either way the panel returns to its in-progress state.
    			handler.sendEmptyMessage(3);
    			break;
    		case 3: // 3:reset view state
    			progressBar.setVisibility(View.VISIBLE);
    			showAllErrors(new ArrayList<String>());
    			showTips();
    			// Clearing the tag lets the next non-empty word list switch the panel to the list
    			// view again.
    			allErrorList.setTag(null);
    			break;
    		default:
    			break;
    		}
    	}
    };
    
    /**
     * Display scale cached by onMeasure; any negative value means it must be read again, which
     * both configuration callbacks force.
     */
    private float heightRatio = -1.0F;
    
    
    public SpellCheckView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unchecked")
	public SpellCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initial view
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout itself, so the findViewById calls below resolve the panel's
        // own children.
        factory.inflate(R.layout.writer_spellcheckview, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        tipsText = (TextView) findViewById(R.id.tips_text);
        allErrorList = (ListView) findViewById(R.id.all_error_text);
        nothingTipsLayout = (LinearLayout) findViewById(R.id.nothing_tips_layout);
        nothingTipsText = (TextView) findViewById(R.id.nothing_tips_text);
        notErrorButton = (Button) findViewById(R.id.not_error);
        scrollView = (MyScrollView) findViewById(R.id.scrollview);
        errorTextLayout = (LinearLayout) findViewById(R.id.error_text_layout);
        backButton = findViewById(R.id.back);
        errorText = (TextView) findViewById(R.id.error_text);
        errorTextList = (ListView) findViewById(R.id.error_text_lists);
        dictionaryInput = (MyAutoCompleteTextView) findViewById(R.id.tips_dictionary);
        tipsShow = (ImageView) findViewById(R.id.tips_show);
        replaceButton = (Button) findViewById(R.id.replace);
        replaceAllButton = (Button) findViewById(R.id.replace_all);
        
        notErrorButton.setOnClickListener(new OnClickListener() { // ignore error words button
            @Override
            public final void onClick(View v) {
                // Turning checking off hides the panel and stops the run.
                setSpellCheckEnabled(false);
                textEditor.refreshUi();
            }
        });
        allErrorList.setOnItemClickListener(new AdapterView.OnItemClickListener() { // Display All spell error words
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                dictionaryInput.setText(""); // clear last dictionary data
                synchronized (SpellCheckView.this) {
                    // Row positions match errorList because the word list adapter is built from
                    // errorList's words in order, and the replace and undo paths change both
                    // together.
                    currentError = errorList.get(index); // show the error word's suggestions
                }
                showErrorWords(currentError);
            }
        });
        errorTextList.setOnItemClickListener(new AdapterView.OnItemClickListener() { // Display spell error text
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                HighlightAdapter adapter = (HighlightAdapter) parent.getAdapter();
                // Highlighting the row also marks which occurrence the replace button will edit.
                adapter.setHighlightIndex(index);
                // With an empty input the first suggestion is filled in; that text change enables
                // replace through the TextWatcher, since an occurrence is now highlighted.
                if (dictionaryInput.getText().toString().trim().length() <= 0) {
                    if (dictionaryInput.getAdapter().getCount() > 0) {
                        dictionaryInput.setListSelection(0);
                        String word = (String) dictionaryInput.getAdapter().getItem(0);
                        dictionaryInput.setText(word, false); // the arrow's list keeps every suggestion
                    }
                } else {
                    replaceButton.setEnabled(true);
                }
                
                // The occurrence offset is in the checker's text and is mapped to a document
                // position before the word is selected in the editor.
                int start = document.getDocument().getTextMapper().toPosition(currentError.getOffset(index));
                textEditor.getShapeHandler().setSelected(false);
                textEditor.selectObject(document.getDocument().getSubRange(start, start + currentError.getText().length()));
            }
        });
        dictionaryInput.addTextChangedListener(new TextWatcher() { // this TextWatch for button's listener
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replace needs both non-blank text and a highlighted occurrence; replace all
                // needs only the text.
                if (s != null && s.toString().trim().length() > 0) {
                    if (((HighlightAdapter) errorTextList.getAdapter()).getHighlightIndex() >= 0) {
                        replaceButton.setEnabled(true);
                    } 
                    replaceAllButton.setEnabled(true);
                } else {
                    replaceButton.setEnabled(false);
                    replaceAllButton.setEnabled(false);
                }
            }
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public final void afterTextChanged(Editable s) { }
        });
        tipsShow.setOnClickListener(new OnClickListener() { // show dictionaryInput list dialog button listener
            @Override
            public final void onClick(View v) {
                if (!dictionaryInput.isPopupShowing()) {
                    // An empty adapter is refiltered with a null constraint, which for
                    // ArrayAdapter restores all its items, before the drop-down opens.
                    if (dictionaryInput.getAdapter().getCount() == 0) {
                        Filter filter = dictionaryInput.getFilter();
                        filter.filter(null);
                    }
                    dictionaryInput.showDropDown();
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                showErrorList();
            }
        });
        replaceButton.setOnClickListener(new OnClickListener() { // replace button listener
            @Override
            public final void onClick(View v) {
            	// Marks the coming edit as the panel's own, so its delayed recheck is skipped.
            	ignoreChanges = false;
                HighlightAdapter adapter = (HighlightAdapter) errorTextList.getAdapter();
                int index = adapter.getHighlightIndex();
                if (index >= 0) {
                    String word = dictionaryInput.getText().toString();
                    if (word.trim().length() > 0) {
                        // Several occurrences: only the highlighted one is replaced and its offset
                        // leaves the word, and replace stays disabled until another row is picked.
                        if (currentError.getSize() > 1) {
                        	replaceOne(word, currentError, index);
                        	 currentError.getIndexes().removeElementAt(index);
                        	 replaceButton.setEnabled(false);
                        	 showErrorWords(currentError);
                        	 dictionaryInput.clearFocus();
                        } else {
                        	replaceAll(word, currentError);
                        	((HighlightAdapter) allErrorList.getAdapter()).remove(currentError.getText());
                   		 	synchronized (SpellCheckView.this) {
                   		 		errorList.remove(currentError);
                   		 	}
                   		 	if (errorList.size()>0) {
	                   			showErrorList();
	               			} else {
	               				noMoreErrors=true;
	               				tipsLayout.setVisibility(View.VISIBLE);
	                   			allErrorList.setVisibility(View.GONE);
	                   			tipsText.setVisibility(View.GONE);
	                   			nothingTipsLayout.setVisibility(View.VISIBLE);
	                   			nothingTipsText.setText(R.string.spell_check_finish);
	                   			errorTextLayout.setVisibility(View.GONE);
	               			}
                        }
                        // Redraws the editor after the text change.
                        textEditor.refreshUi();
                    }
                }
            }
        });
        replaceAllButton.setOnClickListener(new OnClickListener() { // replace all button listener
            @Override
            public final void onClick(View v) {
            	// Same flow as the last-occurrence path of replace, applied to every occurrence of
            	// the current word.
            	ignoreChanges = false;
                String word = dictionaryInput.getText().toString();
                if (word.trim().length() > 0) {
                	replaceAll(word, currentError);
                	((HighlightAdapter) allErrorList.getAdapter()).remove(currentError.getText());
               		 synchronized (SpellCheckView.this) {
               		 	errorList.remove(currentError);
               		 }
               		 if (errorList.size()>0) {
               			showErrorList();
               		} else {
               			 noMoreErrors=true;
               			tipsLayout.setVisibility(View.VISIBLE);
               			allErrorList.setVisibility(View.GONE);
               			tipsText.setVisibility(View.GONE);
               			nothingTipsLayout.setVisibility(View.VISIBLE);
               			nothingTipsText.setText(R.string.spell_check_finish);
               			errorTextLayout.setVisibility(View.GONE);
               		}
                   	textEditor.refreshUi();
                }
            }
        });
        scrollView.setListView(errorTextList);
        replaceButton.setEnabled(false);
        replaceAllButton.setEnabled(false);
        
        progressBar.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);
        activityController = (ActivityController)context;
    }

    /**
     * Walks the linked errors from head and stops at the tail without adding it: head A linking to
     * B then tail T gives [A, B], head equal to tail gives an empty list, and a null list gives
     * null.
     */
    public static ArrayList<SpellError> toErrorList(SpellErrorList list) {
        ArrayList<SpellError> errorList = null;
        if (list != null) {
            errorList = new ArrayList<SpellError>();
            SpellError error = list.getHead();
            SpellError tail = list.getTail();
            while (error != tail) {
                errorList.add(error);
                error = error.getNext();
            }
        }
        return errorList;
    }

    /**
     * Replaces one occurrence through the editor selection, then shifts the stored offsets of
     * every later listed occurrence by the length change. Example: replacing a 4-letter word at
     * offset 100 with a 5-letter one moves an occurrence at 120 to 121 and leaves those at or
     * before 100 alone. replaceAll relies on this, since the replaced word is itself in errorList
     * and its later offsets are corrected before its loop reaches them. A negative mapped position
     * changes nothing.
     */
    private void replaceInDocument(String replacementText, EditSession document, SpellError error, int index) {
        int size = error.getText().length();
        int start = document.getDocument().getTextMapper().toPosition(error.getOffset(index));
        if (start >= 0) {
            WriterSelectionManager selectionManager = textEditor.getSelectionManager();
            // Selecting the range first makes replaceSelection overwrite exactly the misspelled
            // word.
            selectionManager.select(start, start + size, true);
            selectionManager.replaceSelection(replacementText);
            // the panel skips its recheck after its own edit: the listed words after this one move with the text
            synchronized (this) {
                for (SpellError e : errorList) {
                    for (int j = 0; j < e.getSize(); j++) {
                        if (e.getOffset(j) > error.getOffset(index)) {
                            e.getIndexes().set(j, e.getOffset(j) + replacementText.length() - size);
                        }
                    }
                }
            }
        }
    }

    /**
     * In-progress state: tips text shown; word list, nothing-found text and occurrence screen
     * hidden.
     */
    private void showTips() {
    	tipsLayout.setVisibility(View.VISIBLE);
    	allErrorList.setVisibility(View.GONE);
    	tipsText.setVisibility(View.VISIBLE);
        nothingTipsLayout.setVisibility(View.GONE); 
        errorTextLayout.setVisibility(View.GONE); 
    }
    
    /**
     * Show All errors list view
     */
    private void showErrorList() {
    	tipsLayout.setVisibility(View.VISIBLE);
    	allErrorList.setVisibility(View.VISIBLE);
        nothingTipsLayout.setVisibility(View.GONE); 
        errorTextLayout.setVisibility(View.GONE); 
    }
    /**
     * Get error word's contexts
     */
    private ArrayList<SpannableString> buildContexts(SpellError error) {
        ArrayList<SpannableString> contexts = new ArrayList<SpannableString>();
        // For each occurrence, takes up to 4 characters before and 8 after the word, clamped to
        // its paragraph, and adds ... where text was cut. Example: a 4-letter word at position 50
        // in paragraph 0 to 200 gives the range 46 to 62 with ... on both sides; at position 2 the
        // range starts at 0 with no leading ... .
        for (int i = 0; i < error.getSize(); i++) {
        	Document doc = document.getDocument();
        	int start = doc.getTextMapper().toPosition(error.getOffset(i));
        	Range paraRange = doc.getParagraphs().paragraphAt(start).getRange();
            if (start >= 0) {
                int contextBefore = 4;
                int contextAfter = 8;
                int from = start - contextBefore;
                if (from < paraRange.start) 
                	from = paraRange.start;
                String errorText = error.getText();
                int end = start + errorText.length() + contextAfter;
                if (end > paraRange.end) 
                	end = paraRange.end;
                
                String text = TextUtil.toPlainText(document.getDocument().getSubRange(from, end).getText());
                StringBuffer contextStr = new StringBuffer();
                if (from > paraRange.start)
                	contextStr.append("...").append(text);
                else 
                	contextStr.append(text);
                if (end < paraRange.end)
                 	contextStr.append("...");
                
                // Colors the first match of the word in the built string.
                int index = contextStr.indexOf(errorText, 0);
                SpannableString context = new SpannableString(contextStr.toString());
                ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFC41616);
                context.setSpan(fcs, index, index + errorText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                contexts.add(context);
            }
        }
        return contexts;
    }

    
    /**
     * Undo step recorded by replaceOne. It holds the word and the occurrence offset, not its list
     * position: undo appends it back to that word and redo removes it by value, only while
     * checking is on and errorList exists.
     */
    final class RemoveIndexCommand extends Command {
        
        /**
         * Word whose occurrence offsets this command edits.
         */
        private SpellError error;
        /**
         * Boxed offset value, so removeElement in execute removes by value rather than by
         * position.
         */
        private Integer index;
  
        public RemoveIndexCommand(SpellError error, Integer index){
            this.error = error;
            this.index = index;
        }
        
        @Override
        public final void undo() {
            //if user undos
            if (spellCheckEnabled && errorList != null) {
                // Appends the offset to the end of the word's offsets, then redraws the screen of
                // whichever word is open.
                error.getIndexes().add(index);
                showErrorWords(currentError);
                String string = "CmdRemoveIndex unexecute() " + index;
            }
        }

        @Override
        public final void execute() {
            //if user redoes
            if (spellCheckEnabled && errorList != null) {
                error.getIndexes().removeElement(index);
                showErrorWords(currentError);
                String string = "CmdRemoveIndex execute() " + index;
            }
        }
    }
    
    
    /**
     * Undo step recorded by replaceAll. It re-adds or removes the replaced word in both the word
     * list and errorList, under the same conditions as RemoveIndexCommand.
     */
    final class RemoveStringCommand extends Command {
        
        private SpellError error;
        private String removedText;
  
        public RemoveStringCommand(SpellError error){
            this.error = error;
            // Kept so the word list row can be added or removed by its text.
            this.removedText = error.getText();
        }
        
        @Override
        public final void undo() {
            //if user undos
            if (spellCheckEnabled && errorList != null) {
                ((HighlightAdapter) allErrorList.getAdapter()).add(removedText);
                 // Re-adding appends at the end of both the row list and errorList, keeping row
                 // positions aligned.
                 synchronized (SpellCheckView.this) {
                     errorList.add(error);
                 }
                 showErrorList();
                 String string = "CmdRemoveString unexecute() " + removedText;
            }
            
        }

        @Override
        public final void execute() {
            //if user redoes
            if (spellCheckEnabled && errorList != null) {
                ((HighlightAdapter) allErrorList.getAdapter()).remove(removedText);
                synchronized (SpellCheckView.this) {
                    errorList.remove(error);
                }
                showErrorList();
                String string = "CmdRemoveString execute() " + removedText;
            }
        }
    }

    /**
     * Switches to the occurrence screen for one word: a new context adapter with no row
     * highlighted, and the word's suggestions as the drop-down source when it has any.
     */
    public final void showErrorWords(SpellError error) {
        errorTextLayout.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.GONE);
        
        errorText.setText(error.getText());
        ArrayList<SpannableString> contexts = buildContexts(error);
        HighlightAdapter adapter = new HighlightAdapter<SpannableString>(getContext(),
                R.layout.writer_spellcheckview_item2, R.id.error_words, contexts);
        adapter.setHighlightDrawable(getResources().getDrawable(R.drawable.writer_spellcheck_item_hi));
        errorTextList.setAdapter(adapter);

        ArrayList<String> suggestions = error.getSuggestions();
        if (suggestions != null && suggestions.size() > 0) {
            HighlightAdapter<String> dictionaryAdapter = new HighlightAdapter<String>(getContext(),
                    R.layout.writer_spellcheckview_item2, R.id.error_words, suggestions);
            dictionaryInput.setAdapter(dictionaryAdapter);
        }
    }

     /**
      * Replaces every occurrence inside one locked edit group labeled spell check, recording
      * RemoveStringCommand first so undo restores the word to the lists. The count is read before
      * the loop while replaceInDocument shifts the remaining offsets; a null session does nothing.
      */
     public final void replaceAll(String word, SpellError error) {
        if (document != null) {
            document.lock();
            document.start();
            document.addCommand(new RemoveStringCommand(error));
            int size = error.getSize();
            for (int i = 0; i < size; i++) {
                replaceInDocument(word, document, error, i);
            }
            document.endGroup("spell check");
            document.unlock();
        }
    }
    
    /**
     * Same grouped edit for one occurrence; an index outside 0 to size minus 1 or a null session
     * does nothing. The command stores the occurrence offset, not its index.
     */
    public final void replaceOne(String word, SpellError error, int index) {
        if (document != null && index < error.getSize() && index >= 0) {
            document.lock();
            document.start();
           document.addCommand(new RemoveIndexCommand(error, error.getOffset(index)));
            replaceInDocument(word, document, error, index);
            document.endGroup("spell check");
            document.unlock();
        }
    }
    
    /**
     * Begins a run unless there is no selection manager or the visible progress bar shows one is
     * already running. Each run gets a new edit session, listener and thread over the whole
     * document, plus one document listener that turns edits into the delayed code 2.
     */
    public final void startCheck() {
        WriterSelectionManager selManager = textEditor.getSelectionManager();
        
        if (selManager == null || progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        showTips();
        allErrorList.setTag(null);
        // While running, the replace-all button carries a different label; handler code 1 restores
        // it.
        replaceAllButton.setText(R.string.spell_check_replace_checked);

        // Replacements and their undo commands go through this session.
        document = selManager.getDocument().createSession();
        
        checkListener = new SpellCheckThread.Listener() {
        	@Override
        	public final void onFinished(SpellErrorList result) {
        		// Runs on the checker thread; the finished thread is not reused, so the next code
        		// 2 starts a new one.
        		checkPending = true;
    			if (result != null) {
    				errorMap = result.getErrorMap();
    			} else {
    				errorMap = null;
    			}
    			handler.sendEmptyMessage(1);
        	}
        	
        	@Override
        	public final void onResult(SpellErrorList result) {
        		currentResult = result; 
        		if (result != null) { 
        			// Holds the result lock while its linked errors are copied, and this view's lock
        			// while the error list is replaced, as the UI thread reads and edits that list; the
        			// view update is posted to the handler.
        			currentResult.lock(); 
        			synchronized (SpellCheckView.this) {
        				if (errorList == null) { 
        					errorList = new ArrayList<SpellError>(); 
        				} else { 
        					errorList.clear(); 
        				} 
        				errorList = toErrorList(result); 
        				List<String> strings = new ArrayList<String>(); 
        				for (int i = 0; i < errorList.size(); i++) {
        					strings.add(errorList.get(i).getText()); 
        				} 
        				Message msg = handler.obtainMessage(); 
        				msg.obj = strings;
        				msg.what = 0; 
        				handler.sendMessage(msg); 
        			}
        			currentResult.unlock(); 
        		} 
        	}
        };
        // Cleared so a recheck during this run messages the live thread.
        checkPending = false;
        checkThread = new SpellCheckThread(document,new Range(0, document.getDocument().getLength()), checkListener);
        checkThread.start();

        // Only one document listener is kept; an earlier one is removed before the new one is
        // added.
        if (documentListener != null) {
            document.getDocument().getListeners().removeListener(documentListener);
            documentListener = null;
        }
        documentListener = new DocumentListener() {
            @Override
            public final void onChanged(DocumentEvent event) {
                // During a run, an edit from the panel's own replacement only re-arms the 2-second
                // delay.
                if (progressBar.getVisibility() == View.VISIBLE && !ignoreChanges) {
                    // message 2 still consumes the flag, so that later edits are checked again
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 2000L);
                    return;
                }
                int type = event.getType();
                // Only event types 1 and 2 matter; the running thread gets code 2 at once, and a
                // burst of edits leaves a single delayed handler code 2.
                if (type == 1 || type == 2) {
                    notifyCheckUpdate();
                    // restart the check once the text has been left alone for a while
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 2000L);
                }
            }
        };
        document.getDocument().getListeners().addListener(documentListener);
    }
    
    /**
     * Requires checkThread to exist; sends it code 2 directly rather than through the handler.
     */
    final void notifyCheckUpdate() {
    	Message m = Message.obtain();
		m.what = 2;
    	checkThread.sendMessage(m);
    }

    /**
     * Does nothing unless a thread exists. Cancels a pending recheck and detaches the document
     * listener before telling the thread code 1, so no delayed code 2 restarts checking, then
     * clears the shared list under this view's monitor and redraws the layout.
     */
    public final void stopCheck() {
        if (checkThread != null) {
        	if (handler != null) {
        		handler.removeMessages(2);
        	}
        	
        	if (documentListener != null) {
                document.getDocument().getListeners().removeListener(documentListener);
                documentListener = null;
            }
        	
        	Message m = new Message();
            m.what = 1;
            checkThread.sendMessage(m);
            checkThread = null;
            synchronized (this) {
                if (errorList != null) {
                    errorList.clear();
                    textEditor.getLayoutManager().invalidate();
                    errorList = null;
                }
            }
        }
    }

    /**
     * Returns the shared list itself, which may be null; other threads should read it under this
     * view's monitor.
     */
    public final ArrayList<SpellError> getErrorList() {
        return errorList;
    }

    public final boolean isSpellCheckEnabled() {
        return spellCheckEnabled;
    }

    public final void setDivider(DividerView divider) {
        this.divider = divider;
    }

    public final void setTextEditor(TextEditor editor) {
        this.textEditor = editor;
    }

    /**
     * Both configuration callbacks drop the cached display scale so the next measure reads it
     * again.
     */
    @Override
    public final void onConfigurationChanging(int state) {
        heightRatio = -1.0F;
    }

    @Override
    public final void onConfigurationChanged(int state) {
        heightRatio = -1.0F;
    }

    /**
     * Delegates to the latest result's lock and does nothing before any result; calls should pair
     * with unlock.
     */
    public final void lock() {
        if (currentResult != null) {
            currentResult.lock();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent does not fix the width, it is the editor zoom scale times the display
        // scale, rounded. Example: scale 200 and display scale 1.5 give 300, cut to 250 under
        // AT_MOST 250 and used as is when unspecified; without an editor it is 0. The width is
        // then passed on as EXACTLY.
        int measuredWidth = 0;
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (modeWidth != MeasureSpec.EXACTLY) {
            if (textEditor != null) {
                float zoomScale = textEditor.getZoomController().scale;
                if (heightRatio < 0.0F) {
                    heightRatio = DisplayUtil.getScale(getContext());
                }
                measuredWidth = Math.round(zoomScale * heightRatio);
            }
            if (modeWidth == MeasureSpec.AT_MOST) {
                width = Math.min(measuredWidth, width);
            } else {
                width = measuredWidth;
            }
        }
        getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int presentWidth, int height, int lastWidth, int lastHeight) {
        super.onSizeChanged(presentWidth, height, lastWidth, lastHeight);
    }

    /**
     * ArrayAdapter that paints one row with a highlight drawable; index -1, set in the
     * constructor, means no row.
     */
    static final class HighlightAdapter<T> extends ArrayAdapter<T> {
        
        private Drawable normalDrawable;
        private Drawable highlightDrawable;
        private int highlightIndex;

        public HighlightAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
            super(context, resource, textViewResourceId, objects);
            highlightIndex = -1;
        }

        public final void setHighlightDrawable(Drawable drawable) {
            highlightDrawable = drawable; 
        }

        public final int getHighlightIndex() {
            return highlightIndex;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Adapters without a highlight drawable keep the default backgrounds; otherwise each
            // other row is reset to normalDrawable, since convertView may be a recycled
            // highlighted row.
            if (highlightDrawable != null) {
                if (position == highlightIndex) {
                    view.setBackgroundDrawable(highlightDrawable);
                } else {
                    view.setBackgroundDrawable(normalDrawable);
                }
            }
            return view;

        }

        public final void setHighlightIndex(int index) {
            highlightIndex = index;
            // Redraws the rows so the background change shows.
            notifyDataSetChanged();
        }
    }

    /**
     * Defaults to also hiding or restoring the editor title bar.
     */
    public void setSpellCheckEnabled(boolean checked) {
        setSpellCheckEnabled(checked, true);
    }

    /**
     * No-op when the state is unchanged. Enabling shows the panel and moves the editor out of its
     * way but does not start a run; disabling restores the editor, keeps the divider while the
     * balloon view is attached, and stops the run. The flag is set last.
     */
    public void setSpellCheckEnabled(boolean checked, boolean checkTitle) {
        if (spellCheckEnabled != checked) {
            
            // The panel container is looked up in the activity, so the activity must contain this
            // layout id.
            View  layout = activityController.findViewById(R.id.writer_spellcheckview_layout);
            if (checked) {
                //if not visible
                if (layout.getVisibility() != View.VISIBLE) {
                    layout.setVisibility(View.VISIBLE);
                }
                textEditor.getSelectionHandles().setActive(false, false);
                textEditor.hideSoftInput();
                
                if (checkTitle && textEditor.getTitleBar() != null) { // hide TitleBar
                    textEditor.getTitleBar().setCanShow(false);
                    textEditor.getTitleBar().setVisibility(View.GONE);
                }
                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
            } else {
                layout.setVisibility(View.GONE);
                textEditor.requestFocus();
                
                if (checkTitle && textEditor.getTitleBar() != null) {
                    textEditor.getTitleBar().setCanShow(true);
                    textEditor.getTitleBar().setVisibility(View.VISIBLE);
                }
                if (divider != null && !textEditor.getBalloonView().isAttached()) {
                    divider.setVisibility(View.GONE);
                }
                stopCheck();
            }
            spellCheckEnabled = checked;
        }
    }

  /**
   * Always replaces the adapter, but switches to the list view only on the first non-empty list
   * after a reset, marking that with tag 1, so later updates leave an open occurrence screen in
   * place.
   */
  public final void showAllErrors(ArrayList<String> strings) {
        HighlightAdapter adapter = new HighlightAdapter<String>(getContext(),
                R.layout.writer_spellcheckview_item1, R.id.all_error_words, strings);
        if (allErrorList.getTag() == null && strings != null && strings.size() > 0) {
            showErrorList();
            allErrorList.setTag(1);
        }
        allErrorList.setAdapter(adapter);
    }
    
    public final void unlock() {
        if (currentResult != null) {
            currentResult.unlock();
        }
    }

    /** A shown panel follows every layout of the editor. */
    public final boolean needsLayout() {
        return getVisibility() == View.VISIBLE;
    }
}
