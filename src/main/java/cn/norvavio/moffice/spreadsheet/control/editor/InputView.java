/*
 * Wraps FormulaInputController as the spreadsheet formula bar and gives this package's listeners
 * the views, fields and helpers they use. Extra keyboard keys go to a fresh CustomKeyHandler that
 * holds keyAction, which commits the text and moves the grid selection down. Typed prefixes arrive
 * through filterSuggestions and are filtered by SuggestionAdapter, and updateCandidates records
 * the word range wordStart..wordEnd, which resetState clears. switchKeyboard slides the custom
 * keyboard out or in while the system keyboard is shown or hidden, and SheetTabs reads and sets
 * the active sheet of the first workbook.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.RecordPopWindow;
import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.view.DigitKeyboardView;
import cn.norvavio.moffice.spreadsheet.view.FormulaInputController;
import cn.norvavio.moffice.spreadsheet.view.edithint.DropDownListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtil;
import unnamed.KeyAction;
import unnamed.OptionDialog;
import unnamed.SuggestionItem;

/**
 * The formula bar under the name its 003 listeners (CustomKeyHandler and the rest) give it: the built
 * FormulaInputController with the fields and members those listeners use. It takes the keyboard's
 * extra keys (clear, time, line break, delete, >=, <=, hide), and edit-focus loss.
 */
public class InputView extends FormulaInputController {
  /**
   * Static, so one flag is shared by every InputView; when true, dismissing the enter options
   * stops keyListener but keeps the word range and name.
   */
  static boolean skipReset = false;

  final Context mContext;
  final EditText editText;
  final EditText anchorView;
  final KeyboardView keyboardView;
  final View animatedView;
  final View rootContainer;
  final InputMethodManager inputMethodManager;
  final KeyEvent enterKey = KeyEvent.changeFlags(new KeyEvent(0, 66), 65536);
  /**
   * Kept as one fixed instance, because the enter-options dismiss listener cancels and releases
   * this exact Runnable through ThreadRunner.
   */
  final Runnable keyListener = new SelectionUpdateTask(this);
  final TextWatcher textWatcher;
  /**
   * Ignores the Kind it is given: every perform moves the grid selection down one step and commits
   * the formula text, run through commitAndRun.
   */
  private final KeyAction keyAction;

  /** Name suggestions: their own popup, list and adapter, filled by updateCandidates. */
  final LinearLayout suggestionContainer;
  final DropDownListView suggestionList;
  final SuggestionAdapter suggestionAdapter;
  RecordPopWindow suggestionPopup;
  PopupWindow helpPopup;
  View helpView;
  /**
   * When both are -1, no word is being completed; updateCandidates sets them and resetState puts
   * them back.
   */
  int wordStart = -1;
  int wordEnd = -1;
  String name;

  /**
   * The pad's compound sheet bar (PadCompoundSheet, listened to by SheetTabSelectedListener): sheet mode
   * follows Sheet_mode_change; its tabs are the open workbook's sheets, the current one active.
   */
  static final class SheetSwitcher implements unnamed.AppMessenger.Listener {
    private boolean sheetMode;

    SheetSwitcher() { unnamed.AppMessenger.getInstance().register(unnamed.AppMessenger.Event.Sheet_mode_change, this); }

    /**
     * Only a Boolean.TRUE first argument turns sheet mode on; a null or empty array, or any other
     * first value, turns it off.
     */
    public void onEvent(Object[] args) { sheetMode = args != null && args.length > 0 && Boolean.TRUE.equals(args[0]); }

    boolean isSheetMode() { return sheetMode; }
  }

  static final class SheetTabs {
    /**
     * Looked up afresh on each call and always taken from the workbook at index 0, so results
     * follow its current sheets.
     */
    private unnamed.SheetRef book() { return new unnamed.SheetRef(unnamed.ExcelApp.getInstance().getBooks().getBook(0)); }

    /** The sheets in tab order; without includeHidden only the shown ones. */
    unnamed.SheetEditor[] getSheetEditors(boolean includeHidden) {
      unnamed.SheetRef book = book();
      List<unnamed.SheetEditor> list = new ArrayList<unnamed.SheetEditor>();
      for (int i = 0; i < book.getSheetCount(); i++) {
        unnamed.SheetEditor sheet = book.getSheet(i);
        // Tab positions are positions in this list, not sheet indices: with sheets 0 shown, 1
        // hidden and 2 shown, the call without hidden sheets gives [0, 2], so tab 1 is sheet 2.
        if (includeHidden || !sheet.isHidden()) list.add(sheet);
      }
      return list.toArray(new unnamed.SheetEditor[0]);
    }

    int getCurrentIndex() { return book().getActiveIndex(); }

    void setCurrentIndex(int index) { book().setActiveIndex(index); }
  }

  final SheetSwitcher sheetSwitcher = new SheetSwitcher();
  final SheetTabs sheetTabs = new SheetTabs();

  public InputView(DigitKeyboardView keyboard, LinearLayout layout) {
    super(keyboard, layout);
    mContext = keyboard.getContext();
    // editText and anchorView are the same formulaEdit, and keyboardView and animatedView are the
    // same keyboard, so the listeners may use either name.
    editText = formulaEdit;
    anchorView = formulaEdit;
    keyboardView = keyboard;
    animatedView = keyboard;
    rootContainer = layout;
    textWatcher = super.textWatcher;
    inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    keyAction = new KeyAction() {
      public void perform(Kind kind) {
        commitAndRun(new Runnable() {
          public void run() {
            SpreadsheetLayoutManager.gridView.getSelectionController().moveDown();
            commitFormulaText(null);
          }
        });
      }
    };
    // Inflated without a parent; the list is found inside it and bound to the adapter here, before
    // any prefix can be filtered.
    suggestionContainer = (LinearLayout) LayoutInflater.from(mContext).inflate(2130903137, null);
    suggestionList = (DropDownListView) suggestionContainer.findViewById(2131231107);
    suggestionAdapter = new SuggestionAdapter(mContext);
    suggestionList.setAdapter(suggestionAdapter);
    editText.setOnFocusChangeListener(new EditorFocusListener(this));
  }

  @Override
  protected void onCustomKey(int primaryCode, int[] keyCodes) {
    // A new handler is made for each key, so nothing carries over in the handler from one key to
    // the next.
    new CustomKeyHandler(this, keyAction).onKey(primaryCode, keyCodes);
  }

  /** The bar's names go to its own list (updateCandidates, CandidateFilterListener). */
  @Override
  protected void filterSuggestions(String prefix, int caret) { updateCandidates(prefix); }

  @Override
  protected void closeSuggestionList() { dismissSuggestions(); }

  void onEditorLostFocus() {
    hideSuggestionsAndTooltip();
    dismissSuggestions();
  }

  /** The cell's text as it was when editing began. */
  String getDefaultText() { return savedFormula; }

  int getTopOffset() { return getStatusBarHeight(); }

  /** Slides the custom keyboard out (true) for the system keyboard, or back in (false). */
  void switchKeyboard(boolean toSystem) {
    // The height is read at call time: if the keyboard has not been laid out yet it is 0 and the
    // animation moves nothing.
    int h = animatedView.getHeight();
    // Sliding out moves from 0 down by h, and sliding in comes up from h to 0, both over 200 ms.
    Animation a = toSystem ? new TranslateAnimation(0, 0, 0, h) : new TranslateAnimation(0, 0, h, 0);
    a.setDuration(200);
    a.setAnimationListener(toSystem ? new KeyboardSlideOutListener(this) : new KeyboardSlideInListener(this));
    animatedView.startAnimation(a);
    // The system keyboard is shown at once, while hiding is posted to run later on editText's
    // queue.
    if (toSystem) DeviceUtil.showKeyboard(editText);
    else editText.post(new HideKeyboardTask(this));
  }

  void hideKeyboardView() {
    hideKeyboard();
    editText.post(new HideKeyboardTask(this));
  }

  void showEnterOptions(OptionDialog.Callback callback) {
    // The callback gets the picked option's position in et_enter_options; the dismiss listener
    // then stops keyListener.
    OptionDialog.show(mContext, mContext.getResources().getStringArray(R.array.et_enter_options), callback)
        .setOnDismissListener(new EnterOptionsDismissListener(this));
  }

  void showFunctionList(DialogInterface.OnDismissListener onDismiss) {
    functionMenu.show(onDismiss);
  }

  void resetState() {
    wordStart = -1;
    wordEnd = -1;
    name = null;
  }

  /** Offers the names starting with the word before the caret; null closes the list. */
  void updateCandidates(String prefix) {
    // A null or empty prefix only closes the popup and leaves wordStart and wordEnd as they were.
    if (prefix == null || prefix.length() == 0) {
      dismissSuggestions();
      return;
    }
    int caret = editText.getSelectionStart();
    // The word ends at the caret: caret 7 with prefix "SU" gives wordStart 5 and wordEnd 7.
    wordEnd = caret;
    wordStart = caret - prefix.length();
    // Android's Filter runs asynchronously; CandidateFilterListener gets the caret and prefix as
    // they were at this call.
    suggestionAdapter.getFilter().filter(prefix, new CandidateFilterListener(this, caret, prefix));
  }

  void dismissSuggestions() {
    if (suggestionPopup != null && suggestionPopup.isShowing()) suggestionPopup.dismiss();
  }

  /**
   * These static helpers let the same-package listeners reach inherited members of the controller.
   */
  static void setUserEdited(InputView v, boolean edited) { v.userEdited = edited; }

  static void setCursorVisible(InputView v, boolean visible) { v.editText.setCursorVisible(visible); }

  /** Keys do nothing while the box is disabled (a protected cell). */
  static boolean isInputDisabled(InputView v) { return !v.editText.isEnabled(); }

  static void setSuggestionPicked(InputView v, boolean picked) { v.suggestionPicked = picked; }

  static boolean isFormulaStart(InputView v, char first) { return first == '='; }

  static void spanSelectionChanged(InputView v, Object span, int start, int end) { v.onSpanSelectionChanged(span, start, end); }

  static void highlightReferences(InputView v, Editable text, int start, int end) {
    if (text instanceof SpannableStringBuilder) v.highlightReferences((SpannableStringBuilder) text);
  }

  /** The function names (not full names: a pick adds "()"), filtered by prefix. */
  static final class SuggestionAdapter extends ArrayAdapter<SuggestionItem> {
    private int maxWidth;

    SuggestionAdapter(Context context) {
      // ArrayAdapter shows each item's toString in the row's TextView; the items come from a
      // string array, one SuggestionItem per entry, each flagged false.
      super(context, 2130903136, 2131231106, items(context));
    }

    private static List<SuggestionItem> items(Context context) {
      List<SuggestionItem> l = new ArrayList<SuggestionItem>();
      for (String f : context.getResources().getStringArray(2131165185)) l.add(new SuggestionItem(f, false));
      return l;
    }

    SuggestionItem getSuggestion(int position) { return getItem(position); }

    /**
     * Zero or less means no cap; notifyDataSetChanged rebinds the shown rows so the new width
     * applies.
     */
    void setMaxWidth(int width) { maxWidth = width; notifyDataSetChanged(); }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
      View v = super.getView(position, convertView, parent);
      // Set on every bind because rows are recycled, and a reused view must pick up the current
      // cap.
      if (maxWidth > 0) ((android.widget.TextView) v.findViewById(2131231106)).setMaxWidth(maxWidth);
      return v;
    }
  }
}
