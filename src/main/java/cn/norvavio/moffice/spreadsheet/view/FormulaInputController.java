/*
 * Runs the spreadsheet's formula entry bar. It loads a cell's text into an EditText, marks cell
 * references and names with spans, offers function-name completions and argument tooltips in
 * popups, switches between the system input method and its own KeyboardView, and hands the
 * finished text to an InputCallback. Every edit starts in beginEdit, which checks protection,
 * switches the layout manager to mode 1 and fills the box. Edits end in commitAndRun,
 * commitAndRunSwitch or exitEditMode. The text watcher, span watcher and key listeners feed each
 * change back into highlightReferences and updateSuggestions, and all of them share cellRow,
 * cellColumn, sheetIndex and the edit flags.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.spreadsheet.MessageToast;
import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.ui.ToastHelper;
import cn.norvavio.moffice.spreadsheet.view.edithint.DropDownListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ViewRefresher;
import unnamed.CellStyleFlags;
import unnamed.SelectableSpan;
import unnamed.NamedRangeSpan;
import unnamed.ReferenceSpan;
import unnamed.SpanState;
import unnamed.FunctionListMenu;
import unnamed.SelectionController;
import unnamed.DeviceUtil;
import unnamed.ExcelApp;
import unnamed.Workbook;
import unnamed.AppConfig;
import unnamed.Worksheet;
import unnamed.FormulaRefUtil;
import cn.norvavio.moffice.spreadsheet.CellInfo;
import unnamed.FormulaToken;
import unnamed.FormulaParser;
import unnamed.SheetSelection;
import unnamed.FormulaContext;
import unnamed.CellRange;
import unnamed.FormulaResolver;
import unnamed.FileFormat;
import unnamed.FormulaCompiler;
import unnamed.ParseConfig;
import unnamed.ParsedToken;

public class FormulaInputController
  implements ActivityController.OrientationListener, SpecialFrameLayout.KeyboardListener
{
  /**
   * Matches an unquoted sheet name that ends the prefix with '!'. Group 1 is the name. Its first
   * character may be an underscore but not other punctuation, a digit or an operator.
   */
  private static final Pattern sheetNamePattern = Pattern.compile("([_[[^\\p{Punct}]&&[^0-9]&&[^\\+\\-\\*/=]]][_[^\\p{Punct}]]*)!$");
  /**
   * Matches a quoted sheet name ending the prefix with "'!". Group 1 is the text inside the
   * quotes, which may not contain ^ : \ / ? [ or ].
   */
  private static final Pattern quotedSheetPattern = Pattern.compile("'([^'\\^\\:\\\\/\\?\\[\\]][^\\^\\:\\\\/\\?\\[\\]]*[^'\\^\\:\\\\/\\?\\[\\]]?)'!$");
  /**
   * True while the custom keyboard is meant to be up. showKeyboard and the toggle button set it,
   * and hideKeyboard clears it. The touch and key listeners, canShowSuggestions and
   * insertFunctionName all read it, and it is static, so every instance shares it.
   */
  public static boolean keyboardShown = false;
  /**
   * Always one of the four layouts below. Shift key -13 swaps a layout with its shifted twin, and
   * restoreKeyboardLayout drops back to the unshifted one.
   */
  private Keyboard currentKeyboard;
  private FormulaChangeListener formulaListener;
  private CustomDialog helpDialog;
  /**
   * Text the user had typed when the confirm button swapped the cell's stored formula into the
   * box, kept so the cancel button can put it back.
   */
  private Editable savedText;
  /**
   * Cell text as stored when editing began. It is "" for a null or protected hidden cell, and the
   * confirm button restores it.
   */
  protected String savedFormula;
  /**
   * Unresolved names found by detectFormulaKind. uiHandler message 3 joins them into the hint
   * text.
   */
  private Set<String> referencedNames;
  private Keyboard letterKeyboard;
  private Keyboard letterShiftKeyboard;
  private Keyboard symbolKeyboard;
  private Keyboard symbolShiftKeyboard;
  /**
   * Cell and sheet under edit. beginEdit sets them, and every commit sends the text to this cell,
   * even if another sheet has since become active.
   */
  int cellRow;
  int cellColumn;
  int sheetIndex;
  InputMethodManager inputMethodManager;
  private InputCallback inputCallback;
  // Enter carrying this flag is not taken as a commit by the key listener
  private KeyEvent enterKeyEvent = KeyEvent.changeFlags(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER), 65536);
  /**
   * True while the confirm button runs confirmClickListener, false while it runs
   * cancelClickListener; setConfirmMode keeps this in step with the listener.
   */
  private boolean confirmMode = true;
  ArrayAdapter<String> suggestionAdapter = null;
  LinearLayout suggestionContainer = null;
  DropDownListView suggestionList = null;
  public PopupWindow suggestionPopup = null;
  /**
   * Character range of the function-name prefix that a picked suggestion replaces, or -1 when no
   * list is open. dismissSuggestions resets it.
   */
  int suggestionStart = -1;
  int suggestionEnd = -1;
  /**
   * Set after a suggestion is picked so that the text change it causes does not reopen the list at
   * once. dismissSuggestions clears it.
   */
  protected boolean suggestionPicked = false;
  private boolean suggestionWasShowing = false;
  PopupWindow tooltipPopup = null;
  private LinearLayout tooltipContainer = null;
  TextView tooltipText = null;
  /**
   * Index of the '(' of the function call the caret belongs to, or -1 when there is none. The
   * tooltip code and layoutPopups position from it.
   */
  private int functionArgStart = -1;
  /**
   * The edited cell had empty text. Together with keyboardAutoOpen it decides which keyboard
   * beginEdit opens.
   */
  boolean cellEmpty = false;
  /**
   * For empty cells only: true opens the system input method, false opens the custom keyboard. The
   * toggle button flips it to the user's last choice.
   */
  private boolean keyboardAutoOpen = true;
  /**
   * One-shot flag from beginFormulaEdit: the supplied text gets reference highlighting and the
   * custom keyboard is forced open. beginEdit clears it.
   */
  private boolean commitOnSet = false;
  /**
   * Becomes true once the user touches or types. While it is false, beginEdit selects the whole
   * text with a hidden cursor so the first keystroke replaces it, and insertFunctionName clears
   * the box first.
   */
  protected boolean userEdited = false;
  /**
   * True when the edit began with supplied text rather than the cell's own text. Only then do the
   * arrow keys commit and move the grid selection.
   */
  private boolean hasFormulaText = false;
  /**
   * Whether the reflective setSoftInputShownOnFocus call succeeded.
   */
  private boolean softInputSuppressed = false;
  /**
   * Text changed since the edit began. The confirm button only reverts when this is true;
   * otherwise it just shows a toast.
   */
  private boolean textDirty = false;
  /**
   * Set by hide(), so the next beginEdit chooses a keyboard afresh and then clears it.
   */
  private boolean needsRelayout = true;
  /**
   * sheetPanelsHidden and the three flags below record the toolbar, content frame and back-board
   * state before hideSheetPanels hides them in landscape, so that portrait can restore each one as
   * it was.
   */
  private boolean sheetPanelsHidden = false;
  private boolean sheetBarWasVisible = true;
  private boolean tabBarWasVisible = true;
  private boolean sheetPanelWasShowing = true;
  /**
   * Marks the edit as user-driven on any touch. On ACTION_UP (1), while the custom keyboard is up
   * and soft input was not suppressed, it cancels the pending long press. It returns false so the
   * EditText still handles the touch.
   */
  private View.OnTouchListener touchListener = new View.OnTouchListener()
  {
    public final boolean onTouch(View view, MotionEvent event)
    {
      FormulaInputController.this.userEdited = true;
      if ((!FormulaInputController.this.softInputSuppressed) && (FormulaInputController.keyboardShown) && (event.getAction() == MotionEvent.ACTION_UP)) {
        FormulaInputController.this.formulaEdit.cancelLongPress();
      }
      return false;
    }
  };
  /**
   * When the text has changed, reverts the box to the cell's stored formula and turns the button
   * into a cancel button that brings the edited text back. Unchanged text only gets an
   * informational toast.
   */
  private View.OnClickListener confirmClickListener = new View.OnClickListener()
  {
    public final void onClick(View view)
    {
      if (!FormulaInputController.this.textDirty)
      {
        int[] location = new int[2];
        FormulaInputController.this.confirmButton.getLocationOnScreen(location);
        ToastHelper.showTextAtCorner(2131100434, Toast.LENGTH_SHORT, location[0] + FormulaInputController.this.confirmButton.getWidth() / 2, location[1] - FormulaInputController.this.confirmButton.getHeight() * 2);
        return;
      }
      FormulaInputController.this.savedText = FormulaInputController.this.formulaEdit.getText();
      FormulaInputController.this.functionArgStart = -1;
      int selectionEnd = FormulaInputController.this.formulaEdit.getSelectionEnd();
      int selectionStart = FormulaInputController.this.formulaEdit.getSelectionStart();
      // When the selection covers exactly the active reference span, the span is deselected and
      // forgotten so that the saved text keeps no selected reference.
      if ((ReferenceSpan.activeSpan != null) && (selectionStart == FormulaInputController.this.savedText.getSpanStart(ReferenceSpan.activeSpan)) && (selectionEnd == FormulaInputController.this.savedText.getSpanEnd(ReferenceSpan.activeSpan)))
      {
        if (ReferenceSpan.activeSpan.isSelected()) {
          ReferenceSpan.activeSpan.setSelected(false, FormulaInputController.this.formulaEdit);
        }
        ReferenceSpan.activeSpan = null;
      }
      // Collapses the saved text's selection to its end before the box gets the stored formula.
      Selection.setSelection(FormulaInputController.this.savedText, selectionEnd);
      FormulaInputController.this.setFormulaText(FormulaInputController.this.savedFormula);
      FormulaInputController.this.formulaEdit.setSelection(FormulaInputController.this.savedFormula.length());
      // After the revert the same button undoes it through cancelClickListener.
      FormulaInputController.this.setConfirmMode(false);
      int[] location = new int[2];
      FormulaInputController.this.confirmButton.getLocationOnScreen(location);
      ToastHelper.showTextAtCorner(2131100436, Toast.LENGTH_SHORT, location[0] + FormulaInputController.this.confirmButton.getWidth() / 2, location[1] - FormulaInputController.this.confirmButton.getHeight() * 2);
      Editable text = FormulaInputController.this.formulaEdit.getText();
      // Clears any reference highlight left in the restored text, then repaints the grid so the
      // reference outlines match.
      SelectableSpan[] spans = text.getSpans(0, text.length(), SelectableSpan.class);
      for (SelectableSpan span : spans)
      {
        if (span.isSelected()) {
          span.setSelected(false, FormulaInputController.this.formulaEdit);
        }
      }
      ReferenceSpan.activeSpan = null;
      ViewRefresher.getInstance().refresh();
    }
  };
  /**
   * Undoes the confirm button's revert: the edited text comes back with the caret at its end, and
   * the button returns to confirm mode.
   */
  private View.OnClickListener cancelClickListener = new View.OnClickListener()
  {
    public final void onClick(View view)
    {
      FormulaInputController.this.functionArgStart = -1;
      // setText also runs the text watcher, which marks the text dirty and keeps the button in
      // confirm mode.
      FormulaInputController.this.formulaEdit.setText(FormulaInputController.this.savedText);
      FormulaInputController.this.formulaEdit.setSelection(FormulaInputController.this.formulaEdit.getText().length());
      FormulaInputController.this.setConfirmMode(true);
      int[] location = new int[2];
      FormulaInputController.this.confirmButton.getLocationOnScreen(location);
      ToastHelper.showTextAtCorner(2131100435, Toast.LENGTH_SHORT, location[0] + FormulaInputController.this.confirmButton.getWidth() / 2, location[1] - FormulaInputController.this.confirmButton.getHeight() * 2);
      Editable text = FormulaInputController.this.formulaEdit.getText();
      SelectableSpan[] spans = text.getSpans(0, text.length(), SelectableSpan.class);
      for (SelectableSpan span : spans)
      {
        if (span.isSelected()) {
          span.setSelected(false, FormulaInputController.this.formulaEdit);
        }
      }
      ReferenceSpan.activeSpan = null;
      ViewRefresher.getInstance().refresh();
    }
  };
  /**
   * Commits like Tab. The runnable moves the grid selection right and then opens editing on the
   * newly selected cell with its own text. It runs only after the callback has applied the input.
   */
  private View.OnClickListener closeClickListener = new View.OnClickListener()
  {
    public final void onClick(View view)
    {
      FormulaInputController.this.commitAndRun(new Runnable()
      {
        public final void run()
        {
          SpreadsheetLayoutManager.gridView.getSelectionController().moveRight(true);
          FormulaInputController.this.commitFormulaText(null);
        }
      });
    }
  };
  /**
   * Switches between the custom keyboard and the system input method, closing the popups first.
   */
  private View.OnClickListener toggleClickListener = new View.OnClickListener()
  {
    public final void onClick(View view)
    {
      FormulaInputController.this.hideSuggestionsAndTooltip();
      // The custom keyboard is visible (0 is VISIBLE), so it is hidden. hideKeyboard then posts
      // showKeyboardTask, which brings up the system input method.
      if (FormulaInputController.this.keyboardView.getVisibility() == View.VISIBLE)
      {
        FormulaInputController.keyboardShown = false;
        FormulaInputController.this.hideKeyboard();
        // For an empty cell the choice is remembered, so the next empty cell opens the same kind
        // of keyboard.
        if (FormulaInputController.this.cellEmpty) {
          FormulaInputController.this.keyboardAutoOpen = true;
        }
        FormulaInputController.this.formulaEdit.requestFocus();
      }
      else
      {
        FormulaInputController.keyboardShown = true;
        // The system input method is hidden and a relayout requested first. The custom keyboard
        // follows 100 ms later.
        FormulaInputController.this.inputMethodManager.hideSoftInputFromWindow(FormulaInputController.this.formulaEdit.getWindowToken(), 0);
        FormulaInputController.this.relayoutTask.run();
        FormulaInputController.this.rootView.postDelayed(new Runnable()
        {
          public final void run()
          {
            FormulaInputController.this.showKeyboard();
          }
        }, 100L);
        if (FormulaInputController.this.cellEmpty) {
          FormulaInputController.this.keyboardAutoOpen = false;
        }
      }
      // Reopens suggestions once the keyboard switch has settled, after a delay of 500 or 1000 ms.
      FormulaInputController.this.scheduleSuggestionRefresh();
    }
  };
  private View rootView;
  public EditText formulaEdit;
  protected final TextWatcher textWatcher = new FormulaTextWatcher();
  private KeyboardView keyboardView;
  private Button toggleButton;
  private Button confirmButton;
  private Button closeButton;
  TextView hintView;
  public FunctionListMenu functionMenu;
  private Handler uiHandler = new Handler()
  {
    // Message 1 dismisses the help dialog. Message 2 rebuilds the keyboard for the orientation in
    // arg1. Message 3 slides the hint in, filled with the unresolved names. Message 4 slides the
    // hint out.
    public final void handleMessage(Message message)
    {
      switch (message.what)
      {
      case 1: 
        if (FormulaInputController.this.helpDialog.isShowing()) {
          FormulaInputController.this.helpDialog.dismiss();
        }
        break;
      case 2: 
        FormulaInputController.this.updateKeyboardForOrientation(message.arg1);
        break;
      case 3: 
        if (FormulaInputController.this.hintView.getVisibility() != View.VISIBLE)
        {
          if (FormulaInputController.this.referencedNames != null)
          {
            // Joins the names with ", ", so {Rate, Tax} becomes "Rate, Tax" in the set's iteration
            // order.
            StringBuilder names = new StringBuilder();
            Iterator<String> iterator = FormulaInputController.this.referencedNames.iterator();
            while (iterator.hasNext())
            {
              names.append(iterator.next());
              if (iterator.hasNext()) {
                names.append(", ");
              }
            }
            String hint = String.format(FormulaInputController.this.rootView.getContext().getString(2131100439), names.toString());
            FormulaInputController.this.hintView.setText(hint);
          }
          int height = FormulaInputController.this.hintView.getHeight();
          // Slides the hint up from one view height below its place. TooltipShowAnimationListener
          // makes it visible when the slide begins.
          Animation animation = new TranslateAnimation(0.0F, 0.0F, height, 0.0F);
          animation.setDuration(100L);
          animation.setAnimationListener(new TooltipShowAnimationListener(FormulaInputController.this));
          FormulaInputController.this.hintView.startAnimation(animation);
        }
        break;
      case 4: 
        if (FormulaInputController.this.hintView.getVisibility() == View.VISIBLE)
        {
          int height = FormulaInputController.this.hintView.getHeight();
          // Slides the hint down by its own height. TooltipHideAnimationListener sets it to GONE
          // when the slide ends.
          Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, height);
          animation.setDuration(100L);
          animation.setAnimationListener(new TooltipHideAnimationListener(FormulaInputController.this));
          FormulaInputController.this.hintView.startAnimation(animation);
        }
        break;
      default: 
        break;
      }
    }
  };
  /**
   * Opens the system input method for the box and then requests a relayout. hideKeyboard posts it
   * after the custom keyboard goes away.
   */
  private Runnable showKeyboardTask = new Runnable()
  {
    public final void run()
    {
      FormulaInputController.this.inputMethodManager.showSoftInput(FormulaInputController.this.formulaEdit, 0);
      FormulaInputController.this.relayoutTask.run();
    }
  };
  /**
   * Requests a layout of the root view 500 ms later, so the bar is measured again once the input
   * method has changed size.
   */
  private Runnable relayoutTask = new Runnable()
  {
    public final void run()
    {
      FormulaInputController.this.rootView.postDelayed(new Runnable()
      {
        public final void run()
        {
          FormulaInputController.this.rootView.requestLayout();
        }
      }, 500L);
    }
  };
  private Handler keyEventHandler = null;
  /**
   * Attached over the whole text with SPAN_INCLUSIVE_INCLUSIVE (18), so it keeps covering the text
   * as it grows. Caret movements arrive as changes of the SELECTION_START and SELECTION_END spans;
   * one that leaves the name being completed closes the suggestion list; each re-evaluates the
   * function tooltip.
   */
  private SpanWatcher spanWatcher = new SpanWatcher()
  {
    public final void onSpanAdded(Spannable spannable, Object span, int start, int end)
    {
      Log.d("spanWatcher", "onSpanAdded");
    }
    
    public final void onSpanChanged(Spannable spannable, Object span, int oldStart, int oldEnd, int newStart, int newEnd)
    {
      // Only a caret that leaves the name being completed closes the list (the caret typing moves
      // reaches this watcher after the text watcher has refreshed the list).
      if (((span == Selection.SELECTION_START) || (span == Selection.SELECTION_END)) && ((newStart < FormulaInputController.this.suggestionStart) || (newStart > FormulaInputController.this.suggestionEnd))) {
        FormulaInputController.this.dismissSuggestions();
      }
      FormulaInputController.this.onSpanSelectionChanged(span, newStart, newEnd);
    }
    
    public final void onSpanRemoved(Spannable spannable, Object span, int start, int end)
    {
      Log.d("spanWatcher", "onSpanRemoved");
    }
  };
  
  /**
   * Finds the bar's views in the layout, sets IME options, builds the keyboards for the current
   * orientation, fills the suggestion list from a string array and wires all listeners. The
   * keyboard view's context must be an ActivityController for the function menu cast.
   */
  public FormulaInputController(DigitKeyboardView keyboardView, LinearLayout layout)
  {
    Context context = keyboardView.getContext();
    this.inputMethodManager = ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE));
    this.rootView = layout;
    this.formulaEdit = ((EditText)layout.findViewById(2131231068));
    // Every focus direction points back at the box itself, so D-pad focus search never leaves it.
    this.formulaEdit.setNextFocusDownId(2131231068);
    this.formulaEdit.setNextFocusUpId(2131231068);
    this.formulaEdit.setNextFocusLeftId(2131231068);
    this.formulaEdit.setNextFocusRightId(2131231068);
    // Above SDK 10 the box adds IME_FLAG_NO_FULLSCREEN (0x2000000). Every version adds
    // IME_ACTION_DONE (6), which the editor action listener treats as a commit.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
      this.formulaEdit.setImeOptions(this.formulaEdit.getImeOptions() | 0x2000000);
    }
    this.formulaEdit.setImeOptions(this.formulaEdit.getImeOptions() | 0x6);
    this.keyboardView = keyboardView;
    this.toggleButton = ((Button)layout.findViewById(2131231067));
    this.confirmButton = ((Button)layout.findViewById(2131231070));
    this.closeButton = ((Button)layout.findViewById(2131231069));
    this.closeButton.setOnClickListener(this.closeClickListener);
    this.toggleButton.setOnClickListener(this.toggleClickListener);
    this.hintView = ((TextView)layout.findViewById(2131231066));
    // Screen categories above 2 get a 30 dp minimum hint height. The same categories also get
    // different letter layouts in updateKeyboardForOrientation.
    if (DeviceUtil.getScreenCategory(this.keyboardView.getContext()) > 2) {
      this.hintView.setMinHeight(DensityUtil.dpToPx(30));
    }
    setConfirmMode(true);
    this.functionMenu = new FunctionListMenu((ActivityController)this.keyboardView.getContext());
    onOrientationChanged(context.getResources().getConfiguration().orientation);
    this.suggestionContainer = ((LinearLayout)LayoutInflater.from(this.keyboardView.getContext()).inflate(2130903137, null));
    this.suggestionList = ((DropDownListView)this.suggestionContainer.findViewById(2131231107));
    this.suggestionList.setFocusable(true);
    this.suggestionList.setFocusableInTouchMode(true);
    this.suggestionList.setBackgroundResource(2130839047);
    List<String> functionNames = Arrays.asList(this.formulaEdit.getContext().getResources().getStringArray(2131165185));
    // The function names are reversed from their order in the string array before the adapter and
    // its filter use them.
    Collections.reverse(functionNames);
    this.suggestionAdapter = new ArrayAdapter<String>(this.keyboardView.getContext(), 2130903136, 2131231106, functionNames) {};
    this.suggestionList.setAdapter(this.suggestionAdapter);
    // Losing focus closes both the suggestion list and the function tooltip.
    this.formulaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      public final void onFocusChange(View view, boolean hasFocus)
      {
        if (!hasFocus) {
          FormulaInputController.this.hideSuggestionsAndTooltip();
        }
      }
    });
    this.tooltipContainer = ((LinearLayout)LayoutInflater.from(this.keyboardView.getContext()).inflate(2130903135, null));
    this.tooltipText = ((TextView)this.tooltipContainer.findViewById(2131231105));
    // The tooltip wraps its content in both directions (-2 is WRAP_CONTENT).
    this.tooltipPopup = new PopupWindow(this.tooltipContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.keyboardView.setEnabled(true);
    this.keyboardView.setPreviewEnabled(true);
    this.formulaEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
      {
        boolean handled;
        // IME action Done commits and moves the grid selection down, then the runnable opens
        // editing on the next cell.
        if (actionId == 6)
        {
          FormulaInputController.this.commitAndRun(new Runnable()
          {
            public final void run()
            {
              SpreadsheetLayoutManager.gridView.getSelectionController().moveDown();
              FormulaInputController.this.commitFormulaText(null);
            }
          });
          handled = true;
        }
        else
        {
          handled = false;
        }
        return handled;
      }
    });
    this.formulaEdit.setMovementMethod(android.text.method.ArrowKeyMovementMethod.getInstance());
    this.formulaEdit.setOnTouchListener(this.touchListener);
    // Every key-up is consumed. On key-down, Enter without the 0x10000 flag commits and moves
    // down, and Tab commits and moves right. Search and Menu are swallowed. Arrows commit and pass
    // to the grid only for edits begun with supplied text. Backspace and Back get the
    // reference-selection handling below, and everything else goes to the EditText.
    this.formulaEdit.setOnKeyListener(new View.OnKeyListener()
    {
      public final boolean onKey(View view, final int keyCode, final KeyEvent event)
      {
        int action = event.getAction();
        boolean handled;
        if (action == KeyEvent.ACTION_UP)
        {
          handled = true;
        }
        else if ((keyCode == KeyEvent.KEYCODE_ENTER) && ((event.getFlags() & 0x10000) == 0))
        {
          FormulaInputController.this.commitAndRun(new Runnable()
          {
            public final void run()
            {
              SpreadsheetLayoutManager.gridView.getSelectionController().moveDown();
              FormulaInputController.this.commitFormulaText(null);
            }
          });
          handled = true;
        }
        else if ((keyCode != KeyEvent.KEYCODE_SEARCH) && (keyCode != KeyEvent.KEYCODE_MENU))
        {
          if (keyCode == KeyEvent.KEYCODE_TAB)
          {
            FormulaInputController.this.commitAndRun(new Runnable()
            {
              public final void run()
              {
                SpreadsheetLayoutManager.gridView.getSelectionController().moveRight(true);
                FormulaInputController.this.commitFormulaText(null);
              }
            });
            handled = true;
          }
          else if ((FormulaInputController.this.hasFormulaText) && ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) || (keyCode == KeyEvent.KEYCODE_DPAD_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)))
          {
            FormulaInputController.this.commitAndRunSwitch(new Runnable()
            {
              public final void run()
              {
                SpreadsheetLayoutManager.gridView.onKeyDown(keyCode, event);
              }
            });
            handled = true;
          }
          else
          {
            int selectionStart = FormulaInputController.this.formulaEdit.getSelectionStart();
            int selectionEnd = FormulaInputController.this.formulaEdit.getSelectionEnd();
            Editable text = FormulaInputController.this.formulaEdit.getText();
            // Backspace right after a reference selects the whole reference first
            if ((keyCode == KeyEvent.KEYCODE_DEL) && (action == KeyEvent.ACTION_DOWN) && (selectionStart == selectionEnd))
            {
              // For "=A1+B2" with the caret at 6, the span for B2 ends at 6. The first Backspace
              // therefore only selects "B2" and hides the cursor, and the next Backspace deletes
              // the whole reference.
              for (ReferenceSpan span : text.getSpans(selectionStart, selectionEnd, ReferenceSpan.class))
              {
                if (text.getSpanEnd(span) == selectionEnd)
                {
                  span.markSelected(true, FormulaInputController.this.formulaEdit, true);
                  Selection.setSelection(text, text.getSpanStart(span), text.getSpanEnd(span));
                  FormulaInputController.this.formulaEdit.setCursorVisible(false);
                  ViewRefresher.getInstance().refresh();
                  return true;
                }
              }
            }
            // Back (4) with the custom keyboard visible. With a collapsed caret it leaves edit
            // mode without committing. With a selected reference it deselects the reference and
            // puts the caret after it, keeping the edit open.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (FormulaInputController.keyboardShown) && (FormulaInputController.this.keyboardView.getVisibility() == View.VISIBLE))
            {
              if (selectionStart == selectionEnd)
              {
                FormulaInputController.this.exitEditMode();
                return true;
              }
              for (ReferenceSpan span : text.getSpans(selectionStart, selectionEnd, ReferenceSpan.class))
              {
                if (span.isSelected())
                {
                  span.setSelected(false, null);
                  Selection.setSelection(text, text.getSpanEnd(span), text.getSpanEnd(span));
                  FormulaInputController.this.formulaEdit.setCursorVisible(true);
                  ViewRefresher.getInstance().refresh();
                  return true;
                }
              }
            }
            // Any other key shows the cursor again and lets the EditText handle the key.
            FormulaInputController.this.formulaEdit.setCursorVisible(true);
            handled = false;
          }
        }
        else
        {
          handled = true;
        }
        return handled;
      }
    });
    // Custom keyboard codes: -3 hides it, -5 deletes, -13 toggles the shifted layout, 10 is Enter,
    // -10 opens the function menu, -11 sends Tab, and -12 inserts a string resource. Any other
    // code is inserted as a character.
    this.keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener()
    {
      public final void onKey(int primaryCode, int[] keyCodes)
      {
        Editable text = FormulaInputController.this.formulaEdit.getText();
        int selectionStart = FormulaInputController.this.formulaEdit.getSelectionStart();
        int selectionEnd = FormulaInputController.this.formulaEdit.getSelectionEnd();
        if (primaryCode == -3)
        {
          FormulaInputController.this.hideKeyboard();
        }
        else if (primaryCode == -5)
        {
          if ((text != null) && (text.length() > 0)) {
            // The delete goes through dispatchKeyEvent, so the key listener's reference selection
            // for Backspace still applies.
            FormulaInputController.this.formulaEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
          }
        }
        else if (primaryCode == -13)
        {
          if (FormulaInputController.this.currentKeyboard == FormulaInputController.this.letterKeyboard)
          {
            FormulaInputController.this.keyboardView.setKeyboard(FormulaInputController.this.letterShiftKeyboard);
            FormulaInputController.this.currentKeyboard = FormulaInputController.this.letterShiftKeyboard;
          }
          else if (FormulaInputController.this.currentKeyboard == FormulaInputController.this.letterShiftKeyboard)
          {
            FormulaInputController.this.keyboardView.setKeyboard(FormulaInputController.this.letterKeyboard);
            FormulaInputController.this.currentKeyboard = FormulaInputController.this.letterKeyboard;
          }
          else if (FormulaInputController.this.currentKeyboard == FormulaInputController.this.symbolKeyboard)
          {
            FormulaInputController.this.keyboardView.setKeyboard(FormulaInputController.this.symbolShiftKeyboard);
            FormulaInputController.this.currentKeyboard = FormulaInputController.this.symbolShiftKeyboard;
          }
          else if (FormulaInputController.this.currentKeyboard == FormulaInputController.this.symbolShiftKeyboard)
          {
            FormulaInputController.this.keyboardView.setKeyboard(FormulaInputController.this.symbolKeyboard);
            FormulaInputController.this.currentKeyboard = FormulaInputController.this.symbolKeyboard;
          }
        }
        else if (primaryCode == 10)
        {
          // A shifted Enter sends enterKeyEvent, whose flag makes the key listener pass it to the
          // EditText. An unshifted Enter commits and moves down.
          if (FormulaInputController.this.currentKeyboard.isShifted()) {
            FormulaInputController.this.formulaEdit.dispatchKeyEvent(FormulaInputController.this.enterKeyEvent);
          } else {
            FormulaInputController.this.commitAndRun(new Runnable()
            {
              public final void run()
              {
                SpreadsheetLayoutManager.gridView.getSelectionController().moveDown();
                FormulaInputController.this.commitFormulaText(null);
              }
            });
          }
        }
        else if (primaryCode == -10)
        {
          FormulaInputController.this.functionMenu.show();
        }
        else if ((primaryCode <= -14) && (primaryCode >= -24))
        {
          FormulaInputController.this.onCustomKey(primaryCode, keyCodes);
        }
        else if (primaryCode == -11)
        {
          FormulaInputController.this.formulaEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB));
        }
        else if (primaryCode == -12)
        {
          String inserted = FormulaInputController.this.keyboardView.getContext().getResources().getString(2131100283);
          // Replaces the current selection with the string and puts the caret after it.
          text.replace(selectionStart, selectionEnd, inserted);
          Selection.setSelection(text, inserted.length() + selectionStart);
          FormulaInputController.this.formulaEdit.setCursorVisible(true);
        }
        else
        {
          if ((selectionStart >= 0 ? selectionStart : 0) > text.length()) {
            text.length();
          }
          // Replaces the selection with a single character. For example, "=A1" with "A1" selected
          // (1 to 3) and code '5' becomes "=5" with the caret at 2.
          text.replace(selectionStart, selectionEnd, Character.toString((char)primaryCode));
          Selection.setSelection(text, selectionStart + 1);
          FormulaInputController.this.formulaEdit.setCursorVisible(true);
        }
      }
      
      public final void onPress(int primaryCode) {}
      
      public final void onRelease(int primaryCode) {}
      
      public final void onText(CharSequence text) {}
      
      public final void swipeDown() {}
      
      public final void swipeLeft() {}
      
      public final void swipeRight() {}
      
      public final void swipeUp() {}
    });
  }
  
  /**
   * Despite returning a Workbook, this is the first book in the application. Callers use it for
   * sheet lookups and for setActiveSheet.
   */
  private static Workbook getCurrentSheet()
  {
    return ExcelApp.getInstance().getBooks().getBook(0);
  }
  
  /**
   * Only text starting with '=' is processed. Area references (kind 1) get a ReferenceSpan, with
   * sheet-qualified ones also covering their sheet prefix, and names (kind 2) get a
   * NamedRangeSpan. previousEnd holds the end of the previous token, so the text between tokens
   * can be searched for a sheet name.
   */
  protected void highlightReferences(SpannableStringBuilder builder)
  {
    if (builder.toString().startsWith("="))
    {
      List<FormulaToken> tokens = FormulaParser.tokenize(builder.toString());
      builder.setSpan(this.spanWatcher, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      int previousEnd = 0;
      for (FormulaToken token : tokens)
      {
        if (token.ref.kind == 1)
        {
          // A '!' just before the token means a sheet-qualified reference. The sheet name is
          // looked for in the text between the previous token and this one.
          if (builder.charAt(token.offset - 1) == '!')
          {
            int sheet = -1;
            String prefix = builder.subSequence(previousEnd, token.offset).toString();
            FunctionRefToken sheetRef;
            // Prefixes containing '[' or ']' are not matched, and their reference gets no span.
            if ((!prefix.contains("[")) && (!prefix.contains("]")))
            {
              boolean quoted;
              Matcher matcher;
              // The character before the trailing '!' decides the pattern. For the prefix "+'My
              // Sheet'!", that character is a quote, group 1 is "My Sheet", and refStart is the
              // index of 'M', so getTokenStart points at the quote.
              if (prefix.charAt(prefix.length() - 2) == '\'')
              {
                quoted = true;
                matcher = quotedSheetPattern.matcher(prefix);
              }
              else
              {
                quoted = false;
                matcher = sheetNamePattern.matcher(prefix);
              }
              if (matcher.find())
              {
                sheetRef = new FunctionRefToken();
                sheetRef.refText.append(matcher.group(1));
                sheetRef.refQuoted = quoted;
                sheetRef.refStart = matcher.start(1);
              }
              else
              {
                sheetRef = null;
              }
            }
            else
            {
              sheetRef = null;
            }
            // An unknown sheet name gives -1, and the token then gets no span at all.
            if (sheetRef != null) {
              sheet = getCurrentSheet().getSheetIndex(sheetRef.refText.toString());
            }
            if (sheet != -1) {
              // The span runs from the sheet name, or its opening quote, to the end of the token.
              // Match positions are relative to the prefix, so previousEnd is added. With
              // previousEnd 5 and a prefix "Sheet2!", the span starts at 5.
              builder.setSpan(new ReferenceSpan(token.ref.getAreaRef().range, sheet, true, builder.subSequence(sheetRef.getTokenStart() + previousEnd, token.offset + token.length).toString(), builder.subSequence(token.offset, token.offset + token.length).toString()), sheetRef.getTokenStart() + previousEnd, token.offset + token.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
          }
          else
          {
            // Unqualified references are tied to the sheet being edited.
            builder.setSpan(new ReferenceSpan(token.ref.getAreaRef().range, this.sheetIndex, false, builder.subSequence(token.offset, token.offset + token.length).toString()), token.offset, token.offset + token.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
        else if (token.ref.kind == 2)
        {
          String name = token.ref.getNameRef().name;
          NamedRangeSpan namedRangeSpan = new NamedRangeSpan(name);
          int start = token.offset;
          int offset = token.offset;
          // The named span reaches two characters past the name, but never past the end of the
          // text. The name "Rate" at offset 1 gets a span from 1 to 7.
          builder.setSpan(namedRangeSpan, start, Math.min(name.length() + offset + 2, builder.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        previousEnd = token.offset + token.length;
      }
    }
  }
  
  /**
   * Returns false when editing is not allowed. That happens in layout modes other than 0, 1 or 3,
   * for cells whose style flags pass isFlagTypeB, or when the lock, restriction, editability or
   * protected-formula checks fail, each failure with its own toast. On success it enters mode 1
   * and loads either the supplied text or the cell's text, then picks a keyboard and scrolls the
   * cell into view.
   */
  private boolean beginEdit(int row, int column, String text)
  {
    if ((SpreadsheetLayoutManager.getInstance().getMode() != 0) && (SpreadsheetLayoutManager.getInstance().getMode() != 1) && (SpreadsheetLayoutManager.getInstance().getMode() != 3)) {
      return false;
    }
    if (SpreadsheetLayoutManager.getInstance().getMode() == 0)
    {
      if (SpreadsheetLayoutManager.gridView.controller.popupHelper.isPopupShowing()) {
        SpreadsheetLayoutManager.gridView.controller.popupHelper.hidePopup();
      }
      if (SpreadsheetLayoutManager.gridView.controller.popupHelper.isMenuShowing()) {
        SpreadsheetLayoutManager.gridView.controller.popupHelper.hideMenu();
      }
    }
    if (CellStyleFlags.isFlagTypeB(SpreadsheetLayoutManager.gridView.controller.popupHelper.activeCell.styleFlags)) {
      return false;
    }
    hideSuggestionsAndTooltip();
    this.cellRow = row;
    this.cellColumn = column;
    boolean editable = false;
    Workbook workbook = null;
    Worksheet worksheet = null;
    // Any exception during the checks also shows the lock toast and counts as not editable. A null
    // worksheet leaves editable false without a toast.
    try
    {
      workbook = ExcelApp.getInstance().getBooks().getBook(0);
      worksheet = workbook.getSheet(workbook.getActiveSheetIndex());
      if (workbook.isLocked()) {
        MessageToast.show(2131100343, Toast.LENGTH_LONG);
      } else if (worksheet != null) {
        if (worksheet.getRestrictions().isRestricted(this.cellRow, this.cellColumn)) {
          MessageToast.show(2131100437, Toast.LENGTH_LONG);
        } else if (!FormulaRefUtil.isEditable(worksheet, this.cellRow, this.cellColumn)) {
          MessageToast.showWithOffset(2131100475, Toast.LENGTH_LONG, 0);
        } else if (FormulaParser.isProtectedFormula(worksheet.getCellText(this.cellRow, this.cellColumn))) {
          MessageToast.show(2131100438, Toast.LENGTH_LONG);
        } else {
          editable = true;
        }
      }
    }
    catch (Exception e)
    {
      MessageToast.show(2131100343, Toast.LENGTH_LONG);
    }
    finally
    {
      // A refused edit leaves edit mode, unless the layout is already in mode 0.
      if ((!editable) && (SpreadsheetLayoutManager.getInstance().getMode() != 0)) {
        exitEditMode();
      }
    }
    if (!editable) {
      return false;
    }
    this.cellRow = row;
    this.cellColumn = column;
    // The sheet is captured here, so later commits and reference labels still target it after
    // another sheet becomes active while references are picked.
    this.sheetIndex = workbook.getActiveSheetIndex();
    SpreadsheetLayoutManager.getInstance().switchMode(1);
    // The watcher is detached while the text is replaced, so loading it does not set textDirty or
    // userEdited or re-arm confirm mode.
    this.formulaEdit.removeTextChangedListener(this.textWatcher);
    String formula = worksheet.getFormula(this.cellRow, this.cellColumn); // a formula cell is edited as its formula
    String cellText = formula != null ? "=" + formula : worksheet.getCellText(this.cellRow, this.cellColumn);
    this.savedFormula = (cellText == null ? "" : cellText);
    ReferenceSpan.activeSpan = null;
    int numeric;
    // Supplied text is new input. It counts as numeric when Double.parseDouble accepts it, for
    // example "12.5", and it is marked dirty because it differs from the cell.
    if (text != null)
    {
      SpannableStringBuilder builder = new SpannableStringBuilder(text);
      if (this.commitOnSet) {
        highlightReferences(builder);
      }
      this.formulaEdit.setText(builder);
      if (text.startsWith("=")) {
        this.formulaListener.onFormulaChanged();
      }
      numeric = 0;
      try
      {
        Double.parseDouble(text);
        numeric = 1;
      }
      catch (Exception e) {}
      this.textDirty = true;
    }
    else
    {
      // The cell's own text: number cells (Worksheet's type 1) and formulas count as numeric. Under
      // sheet protection a hidden cell shows "" and its stored formula is treated as "" too.
      this.cellEmpty = (cellText.length() == 0);
      int cellType = worksheet.getCellType(this.cellRow, this.cellColumn);
      numeric = (cellType == 1) || (worksheet.getFormula(this.cellRow, this.cellColumn) != null) ? 1 : 0;
      CellInfo cellInfo = worksheet.getCellInfo(row, column);
      if ((worksheet.getProtection().enabled) && (cellInfo.isHidden()))
      {
        cellText = "";
        this.savedFormula = "";
      }
      setFormulaText(cellText);
      this.textDirty = false;
    }
    // Attaches the span watcher again over the new text, because highlightReferences attaches it
    // only to text starting with '='.
    this.formulaEdit.getText().setSpan(this.spanWatcher, 0, this.formulaEdit.getText().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    // Kind 2 means the formula names things that cannot be resolved, so the hint slides in. Any
    // other kind hides it.
    if (getFormulaKind() == 2) {
      this.uiHandler.sendEmptyMessage(3);
    } else {
      this.uiHandler.sendEmptyMessage(4);
    }
    if (text != null)
    {
      this.hasFormulaText = true;
      this.formulaEdit.setSelection(this.formulaEdit.getText().length());
    }
    else
    {
      this.hasFormulaText = false;
      this.formulaEdit.setSelection(this.formulaEdit.getText().length());
    }
    // A forced show from beginFormulaEdit consumes needsRelayout, so the choice below is skipped.
    if (this.commitOnSet)
    {
      this.needsRelayout = false;
      showKeyboard();
      this.commitOnSet = false;
    }
    // First edit after hide(): an empty cell follows keyboardAutoOpen, where false opens the
    // custom keyboard. A numeric cell opens the custom keyboard, and anything else gets the system
    // input method through hideKeyboard.
    if (this.needsRelayout)
    {
      if (this.cellEmpty)
      {
        if (!this.keyboardAutoOpen) {
          showKeyboard();
        } else {
          hideKeyboard();
        }
      }
      else if (numeric != 0) {
        showKeyboard();
      } else {
        hideKeyboard();
      }
      this.needsRelayout = false;
    }
    // Editing an existing cell untouched by the user selects all its text with a hidden cursor, so
    // typing replaces it. Otherwise the caret stays visible at the end.
    if ((!this.userEdited) && (!this.hasFormulaText))
    {
      this.formulaEdit.setCursorVisible(false);
      this.formulaEdit.setSelection(0, this.formulaEdit.getText().length());
    }
    else
    {
      this.formulaEdit.setCursorVisible(true);
      this.userEdited = true;
    }
    this.formulaEdit.addTextChangedListener(this.textWatcher);
    final SelectionController selectionController = SpreadsheetLayoutManager.gridView.getSelectionController();
    final CellRange range = new CellRange(this.cellRow, this.cellColumn, this.cellRow, this.cellColumn);
    // After 500 ms the grid scrolls the edited cell to the centre if it is not visible.
    this.rootView.postDelayed(new Runnable()
    {
      public final void run()
      {
        if (!selectionController.isRangeVisible(range)) {
          selectionController.scrollTo(range, SelectionController.Alignment.CENTER);
        }
      }
    }, 500L);
    return true;
  }
  
  /**
   * Counts the commas outside double quotes and nested calls between functionArgStart and the caret. In
   * =IF(A1>0,"a,b",C1 with '(' at 3 and the caret at the end, the comma inside "a,b" is skipped,
   * which gives 2. The result is -1 when the caret lies before the '('.
   */
  private int getFunctionArgIndex()
  {
    int quotes = 0;
    int index;
    if (this.functionArgStart > this.formulaEdit.getSelectionStart())
    {
      index = -1;
    }
    else
    {
      char[] chars = this.formulaEdit.getText().toString().substring(this.functionArgStart, this.formulaEdit.getSelectionStart()).toCharArray();
      index = 0;
      int depth = 0; // chars starts at the call's '(': its own commas are at depth 1, a nested call's deeper
      for (char c : chars)
      {
        if (c == '"') {
          quotes++;
        }
        if ((quotes % 2 == 0) && (c == '(' || c == ')')) {
          depth += c == '(' ? 1 : -1;
        }
        if ((quotes % 2 == 0) && (c == ',') && (depth == 1)) {
          index++;
        }
      }
    }
    return index;
  }
  
  /**
   * The top of the visible display frame, which is the status bar height. It falls back to 40 px
   * when the frame top is 0 or the context is not an Activity.
   */
  protected final int getStatusBarHeight()
  {
    Context context = this.keyboardView.getContext();
    Rect frame = new Rect();
    if ((context instanceof Activity))
    {
      ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      if (frame.top > 0) {
        return frame.top;
      }
    }
    return 40;
  }
  
  /**
   * Marks the custom keyboard as shown, hides the system input method and reveals the keyboard
   * view. On SDK 7 and lower the view is shown directly, or after 200 ms if it is not measured
   * yet; newer versions slide it up. The toggle button then reads "123", and the EditText is told
   * not to raise soft input on focus.
   */
  private void showKeyboard()
  {
    int visibility = this.keyboardView.getVisibility();
    keyboardShown = true;
    this.inputMethodManager.hideSoftInputFromWindow(this.formulaEdit.getWindowToken(), 0);
    if (visibility != 0)
    {
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1)
      {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) && (this.keyboardView.getHeight() == 0))
        {
          updateKeyboardForOrientation(this.keyboardView.getContext().getResources().getConfiguration().orientation);
          this.toggleButton.setText("123");
          this.keyboardView.postDelayed(new Runnable()
          {
            public final void run()
            {
              FormulaInputController.this.keyboardView.setVisibility(View.VISIBLE);
            }
          }, 200L);
        }
        else
        {
          this.toggleButton.setText("123");
          this.keyboardView.setVisibility(View.VISIBLE);
        }
      }
      else
      {
        int height = this.keyboardView.getHeight();
        Animation animation = new TranslateAnimation(0.0F, 0.0F, height, 0.0F);
        animation.setDuration(100L);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
          public final void onAnimationEnd(Animation animation) {}
          
          public final void onAnimationRepeat(Animation animation) {}
          
          public final void onAnimationStart(Animation animation)
          {
            FormulaInputController.this.toggleButton.setText("123");
            FormulaInputController.this.keyboardView.setVisibility(View.VISIBLE);
          }
        });
        // A view that is not shown never starts its animation, so the keyboard is shown first.
        this.keyboardView.setVisibility(View.VISIBLE);
        this.keyboardView.startAnimation(animation);
      }
    }
    this.toggleButton.setText("123");
    // Passes false so that focusing the box no longer opens the system input method while the
    // custom keyboard is up.
    this.softInputSuppressed = setSoftInputShownOnFocusCompat(false);
  }
  
  private int getFormulaKind()
  {
    return detectFormulaKind(this.formulaEdit.getText().toString());
  }
  
  /**
   * Builds the help dialog on first use; its positive button cancels any pending auto-dismiss
   * message 1. While the dialog shows, its window uses soft input mode 16
   * (SOFT_INPUT_ADJUST_RESIZE), and the previous mode is restored on dismiss.
   */
  private void showWarningDialog()
  {
    if (this.helpDialog == null)
    {
      this.helpDialog = new CustomDialog(this.rootView.getContext());
      this.helpDialog.setTitleById(2131100430).setMessageById(2131100431).setIconById(2130837519).setPositiveButton(2131100237, new DialogInterface.OnClickListener()
      {
        public final void onClick(DialogInterface dialog, int which)
        {
          if (FormulaInputController.this.uiHandler.hasMessages(1)) {
            FormulaInputController.this.uiHandler.removeMessages(1);
          }
        }
      });
    }
    if (this.helpDialog != null)
    {
      DeviceUtil.hideSoftInput(this.formulaEdit);
      final int softInputMode = this.helpDialog.getWindow().getAttributes().softInputMode;
      this.helpDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      this.helpDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
      {
        public final void onDismiss(DialogInterface dialog)
        {
          FormulaInputController.this.helpDialog.getWindow().setSoftInputMode(softInputMode);
        }
      });
      this.helpDialog.show();
    }
  }
  
  private void scheduleSuggestionRefresh()
  {
    // The suggestion refresh waits 1000 ms before SDK 11 and 500 ms from SDK 11 on.
    int delay = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 1000 : 500;
    this.rootView.postDelayed(new Runnable()
    {
      public final void run()
      {
        FormulaInputController.this.updateSuggestions();
      }
    }, delay);
  }
  
  /**
   * Drops a shifted layout back to its unshifted twin; an unshifted layout is left as it is.
   */
  private void restoreKeyboardLayout()
  {
    if (this.currentKeyboard == this.symbolShiftKeyboard)
    {
      this.keyboardView.setKeyboard(this.symbolKeyboard);
      this.currentKeyboard = this.keyboardView.getKeyboard();
    }
    else if (this.currentKeyboard == this.letterShiftKeyboard)
    {
      this.keyboardView.setKeyboard(this.letterKeyboard);
      this.currentKeyboard = this.keyboardView.getKeyboard();
    }
  }
  
  /**
   * Starts a background HandlerThread (priority 10, THREAD_PRIORITY_BACKGROUND) once and binds
   * SendKeyHandler to it. Instrumentation's synchronous send methods block until their events are
   * handled, so they run here rather than on the UI thread.
   */
  private void initKeyEventThread()
  {
    if (this.keyEventHandler == null)
    {
      HandlerThread thread = new HandlerThread("sendKeyEventThread", 10);
      thread.start();
      this.keyEventHandler = new SendKeyHandler(thread.getLooper());
    }
  }
  
  /**
   * Always true while the custom keyboard is shown. Otherwise the text must start with '=', and a
   * fullscreen input method with the root frame on screen (y >= 0) blocks the popups.
   */
  private boolean canShowSuggestions()
  {
    boolean result = true;
    if (!keyboardShown)
    {
      if (!this.formulaEdit.getText().toString().startsWith("="))
      {
        result = false;
      }
      else
      {
        int[] location = new int[2];
        SpreadsheetLayoutManager.rootFrame.getLocationInWindow(location);
        if ((this.inputMethodManager.isFullscreenMode()) && (location[1] >= 0)) {
          result = false;
        }
      }
    }
    return result;
  }
  
  /**
   * Also resets the prefix range and the picked flag, so the next typed prefix can open the list
   * again.
   */
  final void dismissSuggestions()
  {
    if ((this.suggestionPopup != null) && (this.suggestionPopup.isShowing())) {
      this.suggestionPopup.dismiss();
    }
    this.suggestionPicked = false;
    this.suggestionStart = -1;
    this.suggestionEnd = -1;
    closeSuggestionList();
  }

  /** Filters the function names by the typed prefix and shows the matches above the caret. */
  protected void filterSuggestions(String prefix, int caret)
  {
    this.suggestionAdapter.getFilter().filter(prefix, new SuggestionFilterListener(this, caret));
  }

  /** Closes a subclass's own suggestion list along with this one. */
  protected void closeSuggestionList() {}
  
  private void dismissTooltip()
  {
    if ((this.tooltipPopup != null) && (this.tooltipPopup.isShowing())) {
      this.tooltipPopup.dismiss();
    }
    // Resetting the argument start to -1 stops layoutPopups from moving the closed tooltip.
    this.functionArgStart = -1;
  }
  
  /**
   * For a collapsed caret it finds the innermost '(' before the caret that is still open, skipping
   * parentheses inside quotes, and shows the tooltip with the current argument bold. In
   * "=SUM(A1,MAX(B1" with the caret at the end, the stack holds 4 and 11, so MAX's tooltip
   * appears. With no open call, the first '(' at or after the caret bolds the function name
   * instead. A range selection closes both popups.
   */
  protected void onSpanSelectionChanged(Object span, int start, int end)
  {
    if ((canShowSuggestions()) && ((span == Selection.SELECTION_START) || (span == Selection.SELECTION_END)))
    {
      if (start == end)
      {
        String text = this.formulaEdit.getText().toString();
        Stack<Integer> openParens = new Stack<Integer>();
        char[] chars = text.toCharArray();
        // Clamps the scan so that a caret position beyond the text cannot overrun the array.
        int limit = start > chars.length ? chars.length : start;
        int quotes = 0;
        for (int i = 0; i < limit; i++)
        {
          char c = chars[i];
          if (c == '"') {
            quotes++;
          }
          if (quotes % 2 == 0) {
            if (c == '(') {
              openParens.push(i);
            } else if ((c == ')') && (!openParens.empty())) {
              openParens.pop();
            }
          }
        }
        this.functionArgStart = (openParens.empty() ? -1 : openParens.pop().intValue());
        if (this.functionArgStart >= 0)
        {
          showFunctionTooltip(false);
        }
        else
        {
          this.functionArgStart = findOpenParen(this.formulaEdit.getText().toString(), start);
          if (this.functionArgStart >= 0) {
            showFunctionTooltip(true);
          } else {
            dismissTooltip();
          }
        }
      }
      else
      {
        hideSuggestionsAndTooltip();
      }
    }
  }
  
  /**
   * Swaps the confirm button's listener and keeps confirmMode in step with it.
   */
  private void setConfirmMode(boolean confirm)
  {
    if (confirm)
    {
      this.confirmButton.setOnClickListener(this.confirmClickListener);
      this.confirmMode = true;
    }
    else
    {
      this.confirmButton.setOnClickListener(this.cancelClickListener);
      this.confirmMode = false;
    }
  }
  
  /**
   * Looks the method up on the class two levels above the box's runtime class and invokes it.
   * Returns false if the lookup or the call throws, true otherwise.
   */
  private boolean setSoftInputShownOnFocusCompat(boolean show)
  {
    boolean result = true;
    try
    {
      this.formulaEdit.getClass().getSuperclass().getSuperclass().getDeclaredMethod("setSoftInputShownOnFocus", boolean.class).invoke(this.formulaEdit, show);
    }
    catch (Exception e)
    {
      result = false;
    }
    return result;
  }
  
  /**
   * Walks back from the '(' over letters, digits and dots to find the function name, then loads
   * the string resource named "et_function_list_info_" plus the name in upper case. Depending on
   * highlightName, it bolds either the name or the argument under the caret, and places the
   * tooltip above the name.
   */
  private void showFunctionTooltip(boolean highlightName)
  {
    String text = this.formulaEdit.getText().toString();
    int argStart = this.functionArgStart;
    int nameStart = argStart - 1;
    for (int i = nameStart; (i >= 0) && (i < text.length()); i--)
    {
      char c = text.charAt(i);
      if ((!Character.isLetter(c)) && (!Character.isDigit(c)) && (c != '.')) {
        break;
      }
      nameStart = i;
    }
    // Leading digits are dropped from the name. In "=2SUM(" the walk stops at '=' with nameStart
    // 1, then skips '2', giving "SUM". nameStart 0 is rejected.
    for (; (nameStart < argStart) && (Character.isDigit(text.charAt(nameStart))); nameStart++) {}
    String name;
    if ((nameStart > 0) && (nameStart < argStart)) {
      name = text.substring(nameStart, argStart);
    } else {
      name = null;
    }
    if (name != null)
    {
      // A caret at or before the start of the name hides the tooltip.
      if (this.formulaEdit.getSelectionStart() <= this.functionArgStart - name.length())
      {
        this.tooltipPopup.dismiss();
      }
      else
      {
        Resources resources = this.keyboardView.getContext().getResources();
        String upperName = name.toUpperCase();
        String info;
        try
        {
          info = resources.getString(resources.getIdentifier("et_function_list_info_" + upperName, "string", this.keyboardView.getContext().getPackageName()));
        }
        catch (Resources.NotFoundException e)
        {
          this.tooltipPopup.dismiss();
          return;
        }
        SpannableString styledInfo = new SpannableString(info);
        if (highlightName)
        {
          styledInfo.setSpan(new StyleSpan(Typeface.BOLD), info.indexOf(upperName), info.indexOf(upperName) + upperName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else
        {
          // Bold the argument the caret is currently in
          int argIndex = getFunctionArgIndex();
          if (argIndex >= 0)
          {
            // The argument list is the info text between its first '(' and first ')', split on
            // commas. For info "X(a,b,c)" and argument index 1, "b" is bolded.
            String args = info.substring(info.indexOf('(') + 1, info.indexOf(')'));
            if (args.length() != 0)
            {
              String[] argNames = args.split(",");
              if (argIndex < argNames.length) {
                styledInfo.setSpan(new StyleSpan(Typeface.BOLD), info.indexOf(argNames[argIndex]), info.indexOf(argNames[argIndex]) + argNames[argIndex].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              }
            }
          }
        }
        this.tooltipText.setText(styledInfo);
        // The tag keeps the name, so layoutPopups can find the name's start again from
        // functionArgStart minus its length.
        this.tooltipText.setTag(upperName);
        Layout layout = this.formulaEdit.getLayout();
        if (layout != null)
        {
          // Horizontal position of the name's first character. The popup sits above the box by the
          // tooltip's measured height plus the container's bottom padding.
          float x = layout.getPrimaryHorizontal(this.functionArgStart - upperName.length());
          this.tooltipText.measure(0, 0);
          int[] location = new int[2];
          this.formulaEdit.getLocationOnScreen(location);
          if (!this.tooltipPopup.isShowing()) {
            this.tooltipPopup.showAtLocation(this.formulaEdit, Gravity.NO_GRAVITY, (int)x + location[0], location[1] - this.tooltipText.getMeasuredHeight() - this.tooltipContainer.getPaddingBottom());
          } else {
            this.tooltipPopup.update((int)x + location[0], location[1] - this.tooltipText.getMeasuredHeight() - this.tooltipContainer.getPaddingBottom(), -1, -1);
          }
        }
      }
    }
  }
  
  // 0 for plain text or a valid formula, 1 if parsing fails, 2 if the resolver reports names
  private int detectFormulaKind(String text)
  {
    Workbook workbook = ExcelApp.getInstance().getBooks().getBook(0);
    int kind;
    if (!text.startsWith("="))
    {
      kind = 0;
    }
    else if (text.length() == 1)
    {
      kind = 0;
    }
    else
    {
      // Starts at 1, so any exception from the parser reports a broken formula. referencedNames is
      // only updated when kind 2 is found.
      kind = 1;
      try
      {
        FormulaContext context = new FormulaContext(workbook);
        ParsedToken[] tokens = FormulaCompiler.parse(text.substring(1), context, 0, this.sheetIndex, FileFormat.EXCEL97, ParseConfig.from(AppConfig.getDefault()));
        if (FormulaResolver.hasUnresolvedNames(tokens, context))
        {
          this.referencedNames = FormulaResolver.getUnresolvedNames(tokens, context);
          kind = 2;
        }
        else
        {
          kind = 0;
        }
      }
      catch (Exception e) {}
    }
    return kind;
  }
  
  /**
   * Resets the shared reference colour counter, so the spans of a freshly loaded formula start
   * from the first colour.
   */
  private void setFormulaText(String text)
  {
    SpanState.colorIndex = 0;
    SpannableStringBuilder builder = new SpannableStringBuilder(text);
    highlightReferences(builder);
    this.formulaEdit.setText(builder);
    // Formulas notify the listener; other text only repaints the grid.
    if ((this.formulaListener != null) && (builder.toString().startsWith("="))) {
      this.formulaListener.onFormulaChanged();
    } else {
      ViewRefresher.getInstance().refresh();
    }
  }
  
  /**
   * Keeps the current shift state across the swap. Landscape (2) uses the symbol pair, created
   * when missing and rebuilt on every landscape change from SDK 14. Portrait uses the letter pair,
   * built once, and larger screens load the same keyboard XML as landscape.
   */
  private void updateKeyboardForOrientation(int orientation)
  {
    boolean shifted = false;
    hideSheetPanels(orientation);
    if (this.currentKeyboard != null) {
      shifted = this.currentKeyboard.isShifted();
    }
    if (orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      if ((this.symbolKeyboard != null) && (this.symbolShiftKeyboard != null))
      {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
          this.symbolKeyboard = new Keyboard(this.keyboardView.getContext(), 2131034112);
          this.symbolShiftKeyboard = new Keyboard(this.keyboardView.getContext(), 2131034113);
          this.symbolShiftKeyboard.setShifted(true);
        }
      }
      else
      {
        this.symbolKeyboard = new Keyboard(this.keyboardView.getContext(), 2131034112);
        this.symbolShiftKeyboard = new Keyboard(this.keyboardView.getContext(), 2131034113);
        this.symbolShiftKeyboard.setShifted(true);
      }
      if (shifted) {
        this.keyboardView.setKeyboard(this.symbolShiftKeyboard);
      } else {
        this.keyboardView.setKeyboard(this.symbolKeyboard);
      }
    }
    else
    {
      if (this.letterKeyboard == null) {
        if (DeviceUtil.getScreenCategory(this.keyboardView.getContext()) > 2)
        {
          this.letterKeyboard = new Keyboard(this.keyboardView.getContext(), 2131034112);
          this.letterShiftKeyboard = new Keyboard(this.keyboardView.getContext(), 2131034113);
          this.letterShiftKeyboard.setShifted(true);
        }
        else
        {
          this.letterKeyboard = new Keyboard(this.keyboardView.getContext(), 2131034114);
          this.letterShiftKeyboard = new Keyboard(this.keyboardView.getContext(), 2131034115);
          this.letterShiftKeyboard.setShifted(true);
        }
      }
      if (shifted) {
        this.keyboardView.setKeyboard(this.letterShiftKeyboard);
      } else {
        this.keyboardView.setKeyboard(this.letterKeyboard);
      }
    }
    this.currentKeyboard = this.keyboardView.getKeyboard();
  }
  
  private void hideSheetPanels(int orientation)
  {
    // Acts only in edit mode 1 on screen categories up to 2. Landscape records, then hides the
    // toolbar and content frame and locks the back board. Portrait restores them only if landscape
    // hid them earlier.
    if ((SpreadsheetLayoutManager.getInstance() != null) && (SpreadsheetLayoutManager.getInstance().getMode() == 1) && (DeviceUtil.getScreenCategory(this.keyboardView.getContext()) <= 2))
    {
      if (orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
        this.sheetPanelsHidden = true;
        this.sheetBarWasVisible = (SpreadsheetLayoutManager.toolbarRoot.getVisibility() == View.VISIBLE);
        this.tabBarWasVisible = (SpreadsheetLayoutManager.contentFrame.getVisibility() == View.VISIBLE);
        this.sheetPanelWasShowing = SpreadsheetLayoutManager.backBoardView.isShowing();
        SpreadsheetLayoutManager.toolbarRoot.setVisibility(View.GONE);
        SpreadsheetLayoutManager.contentFrame.setVisibility(View.GONE);
        SpreadsheetLayoutManager.backBoardView.setCollapsed(false);
        SpreadsheetLayoutManager.backBoardView.setShowing(false);
        SpreadsheetLayoutManager.backBoardView.setLocked(true);
      }
      else if (this.sheetPanelsHidden)
      {
        SpreadsheetLayoutManager.toolbarRoot.setVisibility(this.sheetBarWasVisible ? View.VISIBLE : View.GONE);
        SpreadsheetLayoutManager.contentFrame.setVisibility(this.tabBarWasVisible ? View.VISIBLE : View.GONE);
        SpreadsheetLayoutManager.backBoardView.setCollapsed(!this.sheetBarWasVisible);
        SpreadsheetLayoutManager.backBoardView.setShowing(this.sheetPanelWasShowing);
        this.sheetPanelsHidden = false;
      }
    }
  }
  
  /**
   * Counts '(' minus ')' before the position; a positive depth means the position is inside a
   * call. "=SUM(A1" at 7 gives depth 1, so the result is true. Quotes are not tracked here.
   */
  private static boolean isInsideFunctionCall(String text, int position)
  {
    char[] chars = text.toCharArray();
    if (position > chars.length) {
      position = chars.length;
    }
    int depth = 0;
    for (int i = 0; i < position; i++)
    {
      char c = chars[i];
      if (c == '(') {
        depth++;
      } else if (c == ')') {
        depth--;
      }
    }
    return depth > 0;
  }
  
  // First '(' outside quotes at or after the caret, or -1 if the caret sits inside a string
  private static int findOpenParen(String text, int position)
  {
    char[] chars = text.toCharArray();
    if (position > chars.length) {
      position = chars.length;
    }
    // For "=A1+SUM(B1)" with position 4, the scan passes the caret at index 4 and returns 7, the
    // '(' of SUM.
    boolean reached = false;
    int quotes = 0;
    for (int i = 0; i < chars.length; i++)
    {
      char c = chars[i];
      if (position == i)
      {
        if (quotes % 2 != 0) {
          return -1;
        }
        reached = true;
      }
      if (c == '"') {
        quotes++;
      }
      if ((quotes % 2 == 0) && (c == '(') && (reached)) {
        return i;
      }
    }
    return -1;
  }
  
  private static boolean isOperatorChar(char c)
  {
    // Characters after which a new operand can follow directly, without an added separator.
    return "+-*/^<>=&:".contains(String.valueOf(c));
  }
  
  /**
   * Sends text for any cell straight to the callback, with no follow-up runnable.
   */
  /** The keyboard's other keys (time, line break, >=, <=, hide, ...); the edit bar's InputView handles them. */
  protected void onCustomKey(int primaryCode, int[] keyCodes) {}

  public final void commitInput(int row, int column, int sheet, String text)
  {
    if (this.inputCallback != null) {
      this.inputCallback.onCellInput(row, column, sheet, text, null);
    }
  }
  
  public final void setInputCallback(InputCallback inputCallback)
  {
    this.inputCallback = inputCallback;
  }
  
  public final void setFormulaListener(FormulaChangeListener formulaListener)
  {
    this.formulaListener = formulaListener;
  }
  
  /**
   * Opens editing on the active cell with empty text, then replays the string (message 1) or the
   * key's code (message 0) through Instrumentation on the background thread, so it arrives as
   * typing in the box. Returns false, and sends nothing, when editing is refused.
   */
  public final boolean handleKeyInput(String text, KeyEvent event)
  {
    boolean handled = false;
    if (beginFormulaEdit("", false))
    {
      if (event == null)
      {
        if (this.keyEventHandler == null) {
          initKeyEventThread();
        }
        this.keyEventHandler.sendMessage(Message.obtain(this.keyEventHandler, 1, text));
      }
      else
      {
        if (this.keyEventHandler == null) {
          initKeyEventThread();
        }
        this.keyEventHandler.sendMessage(Message.obtain(this.keyEventHandler, 0, event));
      }
      handled = true;
    }
    return handled;
  }
  
  public final void hideSuggestionsAndTooltip()
  {
    dismissTooltip();
    dismissSuggestions();
  }
  
  /**
   * Only formulas get suggestions. It first refreshes the tooltip through onSpanSelectionChanged.
   * Then, unless a suggestion was just picked, it extracts the name being typed before the caret
   * and filters the function list. For "=SUM(A1,VL" with the caret at 10, the walk stops at ','
   * and gives the prefix "VL", covering 8 to 10.
   */
  public final void updateSuggestions()
  {
    boolean stopped = false;
    Editable editable = this.formulaEdit.getText();
    if ((editable.length() > 0) && (editable.charAt(0) == '='))
    {
      onSpanSelectionChanged(Selection.SELECTION_START, this.formulaEdit.getSelectionStart(), this.formulaEdit.getSelectionEnd());
      if ((canShowSuggestions()) && (!this.suggestionPicked))
      {
        String text = this.formulaEdit.getText().toString();
        int selectionStart = this.formulaEdit.getSelectionStart();
        int selectionEnd = this.formulaEdit.getSelectionEnd();
        // Needs a collapsed caret with at least one character after the '='.
        if ((selectionStart == selectionEnd) && (selectionStart > 1))
        {
          String typed = text.substring(1, selectionStart);
          int nameStart = typed.length();
          int quotes = 0;
          // Walk back over the name being typed, counting quotes over the whole text
          for (int i = typed.length() - 1; (i >= 0) && (i < typed.length()); i--)
          {
            char c = typed.charAt(i);
            if (c == '"') {
              quotes++;
            }
            if (((!Character.isLetter(c)) && (!Character.isDigit(c)) && (c != '.')) || (stopped)) {
              stopped = true;
            } else {
              nameStart--;
            }
          }
          // Leading digits are dropped, as in the tooltip: the typed text "12AB" gives the prefix
          // "AB". An odd quote count means the caret is inside a string, and no prefix is taken.
          for (; (nameStart < typed.length()) && (Character.isDigit(typed.charAt(nameStart))); nameStart++) {}
          String prefix;
          if ((nameStart != typed.length()) && (quotes % 2 == 0)) {
            prefix = typed.substring(nameStart, typed.length());
          } else {
            prefix = null;
          }
          if ((prefix != null) && (prefix.length() > 0))
          {
            this.suggestionStart = (selectionEnd - prefix.length());
            this.suggestionEnd = selectionEnd;
            int caret = this.formulaEdit.getSelectionStart();
            filterSuggestions(prefix, caret);
          }
          else
          {
            dismissSuggestions();
          }
        }
        else
        {
          dismissSuggestions();
        }
      }
    }
  }
  
  /**
   * Re-places both popups above the box after a layout change. The suggestion list goes at the
   * caret's x and the tooltip at the function name's x, the list stacked above the tooltip.
   */
  public final void layoutPopups()
  {
    int[] location = new int[2];
    this.formulaEdit.getLocationOnScreen(location);
    Layout layout = this.formulaEdit.getLayout();
    if (layout != null)
    {
      float x = layout.getPrimaryHorizontal(this.formulaEdit.getSelectionEnd());
      if (this.suggestionPopup != null)
      {
        int count = this.suggestionAdapter.getCount();
        int itemHeight = this.suggestionList.getItemHeight();
        int listHeight;
        // At most five rows are shown. Seven items of height 40 with a divider of 1 give 205 px.
        if (count > 5) {
          listHeight = (this.suggestionList.getDividerHeight() + itemHeight) * 5;
        } else {
          listHeight = count * (itemHeight + this.suggestionList.getDividerHeight());
        }
        int[] rootLocation = new int[2];
        int tooltipHeight;
        if ((this.tooltipPopup != null) && (this.tooltipPopup.isShowing())) {
          tooltipHeight = this.tooltipText.getMeasuredHeight();
        } else {
          tooltipHeight = 0;
        }
        SpreadsheetLayoutManager.rootFrame.getLocationInWindow(rootLocation);
        if (rootLocation[1] < 0) {
          rootLocation[1] = getStatusBarHeight();
        }
        int available = location[1] - rootLocation[1];
        // The list is capped to the space between the root frame's top and the box, less the
        // tooltip. With 205 px wanted, 150 px available and a 30 px tooltip, it gets 120 px.
        int height = (listHeight > available - tooltipHeight) && (available > 0) ? available - tooltipHeight : listHeight;
        this.suggestionPopup.setHeight(height + this.suggestionContainer.getPaddingBottom() + this.suggestionContainer.getPaddingTop());
        this.suggestionPopup.update(location[0] + (int)x, location[1] + -this.suggestionPopup.getHeight() - tooltipHeight - this.suggestionContainer.getPaddingBottom() - this.suggestionContainer.getPaddingTop(), -1, -1, true);
      }
      if ((this.tooltipPopup != null) && (this.tooltipText != null) && (this.tooltipText.getTag() != null) && (this.functionArgStart >= 0))
      {
        float tooltipX = layout.getPrimaryHorizontal(this.functionArgStart - this.tooltipText.getTag().toString().length());
        // A negative x means the name's offset is invalid, so the tooltip is left where it is.
        if (!(tooltipX < 0.0F))
        {
          this.tooltipText.measure(0, 0);
          this.tooltipPopup.update((int)tooltipX + location[0], location[1] - this.tooltipText.getMeasuredHeight() - this.tooltipContainer.getPaddingBottom(), -1, -1);
        }
      }
    }
  }
  
  /**
   * Clears the shown flag. A visible keyboard slides down and is then hidden; a hidden one goes
   * through the same steps after 100 ms. Either way showKeyboardTask is posted to bring up the
   * system input method, and the toggle button reads "T". Soft input on focus is re-enabled.
   */
  public final void hideKeyboard()
  {
    int visibility = this.keyboardView.getVisibility();
    keyboardShown = false;
    if (visibility == 0)
    {
      int height = this.keyboardView.getHeight();
      Animation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, height);
      animation.setDuration(100L);
      animation.setAnimationListener(new Animation.AnimationListener()
      {
        public final void onAnimationEnd(Animation animation)
        {
          FormulaInputController.this.rootView.post(FormulaInputController.this.showKeyboardTask);
          FormulaInputController.this.toggleButton.setText("T");
          FormulaInputController.this.keyboardView.setVisibility(View.GONE);
        }
        
        public final void onAnimationRepeat(Animation animation) {}
        
        public final void onAnimationStart(Animation animation) {}
      });
      this.keyboardView.startAnimation(animation);
    }
    else
    {
      this.formulaEdit.postDelayed(new Runnable()
      {
        public final void run()
        {
          FormulaInputController.this.rootView.post(FormulaInputController.this.showKeyboardTask);
          FormulaInputController.this.toggleButton.setText("T");
          FormulaInputController.this.keyboardView.setVisibility(View.GONE);
        }
      }, 100L);
    }
    this.softInputSuppressed = setSoftInputShownOnFocusCompat(true);
  }
  
  /**
   * Leaves editing without committing. For a formula, the edited sheet becomes active again, since
   * picking references can switch sheets. The layout returns to mode 3 if that was the previous
   * mode, otherwise to mode 0.
   */
  public final void exitEditMode()
  {
    Editable text = this.formulaEdit.getText();
    if ((text.length() > 0) && (text.charAt(0) == '=')) {
      getCurrentSheet().setActiveSheet(this.sheetIndex);
    }
    if (this.formulaListener != null) {
      this.formulaListener.onFormulaCleared();
    }
    restoreKeyboardLayout();
    hideSuggestionsAndTooltip();
    this.userEdited = false;
    this.hintView.setVisibility(View.GONE);
    if (SpreadsheetLayoutManager.getInstance().getPreviousMode() == 3) {
      SpreadsheetLayoutManager.getInstance().switchMode(3);
    } else {
      SpreadsheetLayoutManager.getInstance().switchMode(0);
    }
    if (this.inputCallback != null) {
      InputCallback callback = this.inputCallback;
    }
  }
  
  public final int getViewHeight()
  {
    return this.rootView.getHeight();
  }
  
  public final void onLayoutChanged(int value)
  {
    // Any layout change closes both popups, because their positions are tied to the old layout.
    hideSuggestionsAndTooltip();
  }
  
  public final void onOrientationChanged(int orientation)
  {
    updateKeyboardForOrientation(orientation);
    // The popups are refreshed after the delay, once the new keyboard is laid out.
    scheduleSuggestionRefresh();
  }
  
  public final boolean editCellAt(int row, int column)
  {
    return beginEdit(row, column, null);
  }
  
  /**
   * Adds a picked range to a formula the user is editing; otherwise it returns false. The
   * reference gets a sheet prefix when the active sheet differs from the edited one. A separator
   * is added before it if needed, and one after it when text follows. "=SUM(A1" with the caret at
   * 7 and B2 becomes "=SUM(A1,B2".
   */
  public final boolean insertRange(CellRange range)
  {
    boolean inserted = false;
    String reference = ReferenceSpan.formatReference(range, getCurrentSheet().getActiveSheetIndex(), getCurrentSheet().getActiveSheetIndex() != this.sheetIndex);
    Editable text = SpreadsheetLayoutManager.keyboardPanelController.formulaEdit.getText();
    if ((text.toString().startsWith("=")) && (this.userEdited))
    {
      int selectionEnd = this.formulaEdit.getSelectionEnd();
      int selectionStart = this.formulaEdit.getSelectionStart();
      if ((ReferenceSpan.activeSpan != null) && (selectionStart == text.getSpanStart(ReferenceSpan.activeSpan)) && (selectionEnd == text.getSpanEnd(ReferenceSpan.activeSpan)))
      {
        if (ReferenceSpan.activeSpan.isSelected()) {
          ReferenceSpan.activeSpan.setSelected(false, this.formulaEdit);
        }
        ReferenceSpan.activeSpan = null;
      }
      Selection.setSelection(text, selectionEnd);
      // Separate the new reference from what precedes it
      if (selectionEnd != 0) {
        if (isInsideFunctionCall(text.toString(), selectionEnd))
        {
          if ((!isOperatorChar(text.charAt(selectionEnd - 1))) && (text.charAt(selectionEnd - 1) != ',') && (text.charAt(selectionEnd - 1) != '('))
          {
            text.insert(selectionEnd, ",");
            selectionEnd++;
          }
        }
        else if ((!isOperatorChar(text.charAt(selectionEnd - 1))) && (text.charAt(selectionEnd - 1) != ',') && (text.charAt(selectionEnd - 1) != '='))
        {
          text.insert(selectionEnd, "+");
          selectionEnd++;
        }
      }
      text.insert(selectionEnd, reference);
      // The new span covers exactly the inserted reference and keeps the sheet it was picked on,
      // not necessarily the edited sheet.
      text.setSpan(new ReferenceSpan(new CellRange(range.first.row, range.first.column, range.last.row, range.last.column), getCurrentSheet().getActiveSheetIndex(), getCurrentSheet().getActiveSheetIndex() != this.sheetIndex, text.subSequence(selectionEnd, reference.length() + selectionEnd).toString()), selectionEnd, reference.length() + selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      int end = selectionEnd + reference.length();
      // Text after the reference that does not start with ')', ',' or an operator gets a comma
      // inside a call, otherwise a '+'.
      if ((text.length() > end) && (text.charAt(end) != ')') && (text.charAt(end) != ',') && (!isOperatorChar(text.charAt(end)))) {
        if (isInsideFunctionCall(text.toString(), end)) {
          text.insert(end, ",");
        } else {
          text.insert(end, "+");
        }
      }
      this.formulaEdit.setCursorVisible(true);
      inserted = true;
    }
    return inserted;
  }
  
  public final void clearText()
  {
    this.formulaEdit.getText().clear();
  }
  
  @Override
  public final void onKeyboardVisibilityChanged(boolean visible)
  {
    // Acts only in edit mode 1 while the custom keyboard is flagged as shown. A call with true
    // hides the custom keyboard. A call with false shows it again, after 200 ms on SDK versions
    // before 8 if it is not measured yet, and hides the system input method. Either way a relayout
    // follows 200 ms later.
    if ((SpreadsheetLayoutManager.getInstance().getMode() == 1) && (keyboardShown))
    {
      if (visible)
      {
        this.keyboardView.setVisibility(View.GONE);
        hideKeyboard();
      }
      else
      {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) && (this.keyboardView.getHeight() == 0))
        {
          updateKeyboardForOrientation(this.keyboardView.getContext().getResources().getConfiguration().orientation);
          this.keyboardView.postDelayed(new Runnable()
          {
            public final void run()
            {
              FormulaInputController.this.keyboardView.setVisibility(View.VISIBLE);
              FormulaInputController.this.showKeyboard();
            }
          }, 200L);
        }
        else
        {
          this.keyboardView.setVisibility(View.VISIBLE);
          showKeyboard();
        }
        this.inputMethodManager.hideSoftInputFromWindow(this.formulaEdit.getWindowToken(), 0);
      }
      this.keyboardView.postDelayed(new Runnable()
      {
        public final void run()
        {
          FormulaInputController.this.keyboardView.requestLayout();
        }
      }, 200L);
    }
  }
  
  public final void hide()
  {
    // Set so that the next beginEdit picks the keyboard afresh. The back board locked by
    // hideSheetPanels is unlocked here.
    this.needsRelayout = true;
    this.keyboardView.setVisibility(View.GONE);
    this.rootView.setVisibility(View.GONE);
    this.formulaEdit.setText(null);
    this.inputMethodManager.hideSoftInputFromWindow(this.formulaEdit.getWindowToken(), 0);
    SpreadsheetLayoutManager.backBoardView.setLocked(false);
  }
  
  /**
   * Starts editing the active cell; it commits nothing itself. null loads the cell's own text, any
   * other text replaces it. The commit runnables call it to open the next cell after moving.
   */
  public final boolean commitFormulaText(String text)
  {
    return beginFormulaEdit(text, false);
  }
  
  /**
   * Inserts "NAME()" with the caret between the parentheses, adding '+' first if the caret does
   * not follow an operator, '(' or '=', and a leading '=' if missing. "=A1" with the caret at 3
   * and SUM gives "=A1+SUM()" with the caret at 8. Untouched text is cleared first, so SUM alone
   * gives "=SUM()".
   */
  public final void insertFunctionName(String name)
  {
    Editable text = this.formulaEdit.getText();
    if (!this.userEdited) {
      text.clear();
    }
    int selectionEnd = Selection.getSelectionEnd(text);
    int selectionStart = this.formulaEdit.getSelectionStart();
    if ((ReferenceSpan.activeSpan != null) && (selectionStart == text.getSpanStart(ReferenceSpan.activeSpan)) && (selectionEnd == text.getSpanEnd(ReferenceSpan.activeSpan)))
    {
      if (ReferenceSpan.activeSpan.isSelected()) {
        ReferenceSpan.activeSpan.setSelected(false, this.formulaEdit);
      }
      ReferenceSpan.activeSpan = null;
    }
    Selection.setSelection(text, selectionEnd);
    if ((selectionEnd != 0) && (!isOperatorChar(text.charAt(selectionEnd - 1))) && (text.charAt(selectionEnd - 1) != '(') && (text.charAt(selectionEnd - 1) != '='))
    {
      text.insert(selectionEnd, "+");
      selectionEnd++;
    }
    text.insert(selectionEnd, name + "()");
    Selection.setSelection(text, selectionEnd + name.length() + 1);
    if (text.charAt(0) != '=') {
      text.insert(0, "=");
    }
    this.formulaEdit.setCursorVisible(true);
    // When the custom keyboard is not up, the system input method opens 200 ms later.
    if (!keyboardShown) {
      this.formulaEdit.postDelayed(new Runnable()
      {
        public final void run()
        {
          DeviceUtil.showSoftInput(FormulaInputController.this.formulaEdit);
        }
      }, 200L);
    }
  }
  
  public final boolean beginEditReset(int row, int column, boolean reset)
  {
    if (reset) {
      // reset makes the cell open as an untouched edit, with all its text selected.
      this.userEdited = false;
    }
    return beginEdit(row, column, null);
  }
  
  /**
   * For a formula, the edited sheet becomes active again first. A parse failure (kind 1) shows the
   * warning dialog, keeps editing and returns false. Otherwise the edit state is cleared and the
   * text goes to the callback with the follow-up runnable, and the result is true even without a
   * callback. The layout mode is not changed here.
   */
  public final boolean commitAndRun(Runnable runnable)
  {
    boolean committed = false;
    Editable text = this.formulaEdit.getText();
    if ((text.length() > 0) && (text.charAt(0) == '=')) {
      getCurrentSheet().setActiveSheet(this.sheetIndex);
    }
    if (getFormulaKind() == 1)
    {
      showWarningDialog();
    }
    else
    {
      if (this.formulaListener != null) {
        this.formulaListener.onFormulaCleared();
      }
      this.userEdited = false;
      this.hintView.setVisibility(View.GONE);
      if (this.inputCallback != null) {
        this.inputCallback.onCellInput(this.cellRow, this.cellColumn, this.sheetIndex, this.formulaEdit.getText().toString(), runnable);
      }
      committed = true;
    }
    return committed;
  }
  
  public final boolean beginFormulaEdit(String text, boolean commitOnSet)
  {
    // Saved before beginEdit reads it. beginEdit clears it when it opens the keyboard.
    this.commitOnSet = commitOnSet;
    Workbook workbook = ExcelApp.getInstance().getBooks().getBook(0);
    SheetSelection selection = workbook.getSheet(workbook.getActiveSheetIndex()).getSelection();
    return beginEdit(selection.getActiveRow(), selection.getActiveColumn(), text);
  }
  
  /**
   * Same as commitAndRun, except that it also returns the layout to mode 0 and unshifts the
   * keyboard before the callback runs.
   */
  public final boolean commitAndRunSwitch(Runnable runnable)
  {
    boolean committed = false;
    Editable text = this.formulaEdit.getText();
    if ((text.length() > 0) && (text.charAt(0) == '=')) {
      getCurrentSheet().setActiveSheet(this.sheetIndex);
    }
    if (getFormulaKind() == 1)
    {
      showWarningDialog();
    }
    else
    {
      if (this.formulaListener != null) {
        this.formulaListener.onFormulaCleared();
      }
      this.userEdited = false;
      this.hintView.setVisibility(View.GONE);
      SpreadsheetLayoutManager.getInstance().switchMode(0);
      restoreKeyboardLayout();
      if (this.inputCallback != null) {
        this.inputCallback.onCellInput(this.cellRow, this.cellColumn, this.sheetIndex, this.formulaEdit.getText().toString(), runnable);
      }
      committed = true;
    }
    return committed;
  }
  
  public final void show()
  {
    this.rootView.setVisibility(View.VISIBLE);
    this.formulaEdit.requestFocus();
    // The panels are re-evaluated from a clean state, so landscape hides them again on every show.
    this.sheetPanelsHidden = false;
    hideSheetPanels(this.keyboardView.getContext().getResources().getConfiguration().orientation);
    setConfirmMode(true);
  }
  
  public interface FormulaChangeListener
  {
    /**
     * onFormulaChanged follows loading or re-highlighting text that starts with '='.
     * onFormulaCleared follows commits, exits and text that stops being a formula.
     */
    void onFormulaChanged();
    
    void onFormulaCleared();
  }
  
  /**
   * Keeps spans and popups in step with typing. beforeTextChanged notes whether the text was
   * already a formula, and afterTextChanged uses that to decide between a full re-highlight and a
   * repaint.
   */
  private final class FormulaTextWatcher
    implements TextWatcher
  {
    boolean formulaMode;
    
    private FormulaTextWatcher() {}
    
    public final void afterTextChanged(Editable editable)
    {
      if ((editable != null) && (editable.length() > 0) && (editable.charAt(0) == '='))
      {
        // Text that has just become a formula is highlighted in full. Text that already was one
        // keeps its spans, which move with the edit, so a repaint is enough.
        if (!this.formulaMode)
        {
          Editable text = FormulaInputController.this.formulaEdit.getText();
          if ((text instanceof SpannableStringBuilder)) {
            FormulaInputController.this.highlightReferences((SpannableStringBuilder)text);
          }
          if ((FormulaInputController.this.formulaListener != null) && (text.toString().startsWith("="))) {
            FormulaInputController.this.formulaListener.onFormulaChanged();
          }
        }
        else
        {
          ViewRefresher.getInstance().refresh();
        }
        FormulaInputController.this.updateSuggestions();
      }
      else
      {
        // Non-formula text closes both popups and loses every ReferenceSpan.
        FormulaInputController.this.dismissTooltip();
        FormulaInputController.this.dismissSuggestions();
        if (FormulaInputController.this.formulaListener != null) {
          FormulaInputController.this.formulaListener.onFormulaCleared();
        }
        ReferenceSpan[] spans = editable.getSpans(0, editable.length(), ReferenceSpan.class);
        for (ReferenceSpan span : spans) {
          editable.removeSpan(span);
        }
      }
    }
    
    public final void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
      int selectionEnd = FormulaInputController.this.formulaEdit.getSelectionEnd();
      Editable editable = FormulaInputController.this.formulaEdit.getText();
      // A selected reference under the caret loses its span before the change, so replacing or
      // deleting a selected reference leaves no span behind.
      ReferenceSpan[] spans = editable.getSpans(selectionEnd, selectionEnd, ReferenceSpan.class);
      if (spans.length != 0) {
        for (ReferenceSpan span : spans)
        {
          if (span.isSelected())
          {
            editable.removeSpan(span);
            break;
          }
        }
      }
      if ((text != null) && (text.length() > 0) && (text.charAt(0) == '=')) {
        this.formulaMode = true;
      } else {
        this.formulaMode = false;
      }
      // Records whether the suggestion list was open before this change.
      if ((FormulaInputController.this.suggestionPopup != null) && (FormulaInputController.this.suggestionPopup.isShowing())) {
        FormulaInputController.this.suggestionWasShowing = true;
      } else {
        FormulaInputController.this.suggestionWasShowing = false;
      }
    }
    
    public final void onTextChanged(CharSequence text, int start, int before, int count)
    {
      // Any change marks the text dirty, turns the button back into a confirm button, and slides
      // the hint out.
      FormulaInputController.this.textDirty = true;
      if (!FormulaInputController.this.confirmMode) {
        FormulaInputController.this.setConfirmMode(true);
      }
      FormulaInputController.this.formulaEdit.setCursorVisible(true);
      FormulaInputController.this.userEdited = true;
      if (FormulaInputController.this.hintView.getVisibility() == View.VISIBLE) {
        FormulaInputController.this.uiHandler.sendEmptyMessage(4);
      }
    }
  }
  
  /**
   * Runs on the background looper. Message 0 sends a down-up pair for the event's key code, and
   * message 1 types a string. Exceptions from Instrumentation are swallowed.
   */
  private final class SendKeyHandler
    extends Handler
  {
    private Instrumentation instrumentation = new Instrumentation();
    
    public SendKeyHandler(Looper looper)
    {
      super(looper);
    }
    
    public final void handleMessage(Message message)
    {
      try
      {
        if (message.what == 0)
        {
          if ((message.obj instanceof KeyEvent)) {
            this.instrumentation.sendKeyDownUpSync(((KeyEvent)message.obj).getKeyCode());
          }
        }
        else if ((message.what == 1) && ((message.obj instanceof String))) {
          this.instrumentation.sendStringSync((String)message.obj);
        }
      }
      catch (Exception e) {}
    }
  }
  
  /**
   * Sheet name matched before a '!', with its start inside the prefix and whether it was quoted.
   */
  private static final class FunctionRefToken
  {
    public int refStart;
    public boolean refQuoted;
    public StringBuilder refText = new StringBuilder();
    
    // A quoted sheet name starts one character earlier, at the opening quote
    public final int getTokenStart()
    {
      return this.refQuoted ? this.refStart - 1 : this.refStart;
    }
  }
}
