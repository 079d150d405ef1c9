/*
 * One shared panel is wired by attach to a search bar, its previous and next buttons and the
 * replace bar, and each action reads the query and options from that bar when it runs. Without a
 * bar, searches still run with default options, wrapping and going by rows. Every search goes
 * through build, which turns the query and options into a CellQuery starting at a given cell. The
 * scan loops feed each match back as the next start, so they walk a sheet's matches in order.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.ui.SearchView2;

/**
 * Find and replace for the search bar (mode 3): finds the next or previous cell whose text (or
 * formula) matches the query from the active cell, in the sheet or the whole workbook, wrapping
 * when asked, and selects it; replace writes the replacement into the found cell; replace all
 * changes every match of the sheet in one undoable step.
 */
public class SearchPanel implements SearchView2.SearchViewListener {
  /**
   * Created lazily by getInstance and cleared by onDestroy, so the next call builds a fresh panel.
   */
  private static SearchPanel instance;
  private SearchView2 view;

  public static SearchPanel getInstance() {
    if (instance == null) instance = new SearchPanel();
    return instance;
  }

  /** Ties the panel to the screen's search bar and its previous/next buttons. */
  public void attach(SearchView2 searchView, cn.norvavio.moffice.spreadsheet.ui.SearchView2FindTool findTool) {
    view = searchView;
    if (searchView != null) searchView.setSearchViewListener(this);
    if (findTool != null) findTool.setListener(new View.OnClickListener() {
      public void onClick(View v) { onFindPrevious(); }
    }, new View.OnClickListener() {
      public void onClick(View v) { onFindNext(); }
    });
    // The replace bar in the find panel: search finds the next match, replace writes the replacement into it.
    cn.norvavio.moffice.spreadsheet.ui.ReplaceOperationBar bar = SpreadsheetLayoutManager.replaceOperationBar;
    if (bar != null) {
      bar.searchItem.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) { onFindNext(); }
      });
      bar.replaceItem.setOnClickListener(new View.OnClickListener() {
        // Replace reports through found, so a replace that finds nothing shows the same toast as a
        // failed search; with no bar the replacement is empty text.
        public void onClick(View v) { found(replace(view == null ? "" : view.replaceEdit.getText().toString())); }
      });
    }
  }

  /** Says so when a search found nothing. */
  private void found(boolean any) {
    if (!any && view != null) android.widget.Toast.makeText(view.getContext(), cn.norvavio.moffice.R.string.sheetui_find_none, android.widget.Toast.LENGTH_SHORT).show();
  }

  public int getVisibility() { return view == null ? View.GONE : view.getVisibility(); }

  public void setVisibility(int v) { if (view != null) view.setVisibility(v); }

  public void onDestroy() { view = null; instance = null; }

  private Workbook book() { return ExcelApp.getInstance().getBooks().getBook(0); }

  private String query() { return view == null || view.searchEdit == null ? "" : view.searchEdit.getText().toString(); }

  private CellQuery build(Worksheet ws, int row, int col) {
    CellQuery q = new CellQuery();
    String text = query();
    // With no bar a default options object is used, and byRows is then forced on below.
    SearchView2.SearchOptions o = view == null ? new SearchView2.SearchOptions() : view.options;
    q.pattern = o.wholeWord ? text : text;
    q.wholeCell = o.wholeWord;
    q.matchCase = o.matchCase;
    q.byRows = o.searchByRows || view == null;
    // Values are searched unless the target is formulas; a comment search sets searchComments but
    // keeps the VALUES scope.
    q.searchValues = o.lookIn != SearchView2.SearchOptions.SearchTarget.formula;
    q.searchFormulas = o.lookIn == SearchView2.SearchOptions.SearchTarget.formula;
    q.searchComments = o.lookIn == SearchView2.SearchOptions.SearchTarget.comment;
    q.scope = q.searchFormulas ? CellQuery.Scope.FORMULAS : CellQuery.Scope.VALUES;
    q.row = row;
    q.col = col;
    return q;
  }

  /** Finds and selects the next match; false when there is none. */
  public boolean findNext() {
    // An empty query or a missing workbook reports no match and leaves the selection as it is.
    Workbook b = book();
    if (b == null || query().isEmpty()) return false;
    boolean wrap = view == null || view.options.wrapAround;
    boolean book = view != null && view.options.scope == SearchView2.SearchOptions.SearchScope.book;
    int start = b.getActiveSheetIndex();
    Worksheet ws = b.getActiveSheet();
    SheetSelection s = ws.getSelection();
    int row = s.getActiveRow(), col = s.getActiveColumn();
    // Sheet indexes wrap modulo the sheet count, so with three sheets and sheet 2 active the first
    // passes visit sheets 2, 0 and 1.
    for (int k = 0; k <= (book ? b.getSheetCount() : 1); k++) {
      int si = (start + k) % b.getSheetCount();
      Worksheet w = b.getSheet(si);
      CellMatch m = w.getSearchContext().getFinder().find(build(w, row, col), null);
      if (!m.isEnd()) {
        // The tab bar is switched only when the match lies on another sheet.
        if (si != b.getActiveSheetIndex()) SheetTabController.getInstance().selectTab(si);
        b.selectSheet(si);
        w.select(new CellRange(m.getRow(), m.getCol(), m.getRow(), m.getCol()), m.getRow(), m.getCol());
        w.fireChanged();
        return true;
      }
      if (!book && !wrap) return false;
      // After the first pass, searches start before the first cell (row 0, column -1), so later
      // sheets and the wrapped retry cover the whole sheet.
      row = 0;
      col = -1;
      // Within one sheet, wrapping is a single new search from the top; if that also finds
      // nothing, the sheet has no match.
      if (!book) {
        m = w.getSearchContext().getFinder().find(build(w, 0, -1), null);
        if (m.isEnd()) return false;
        w.select(new CellRange(m.getRow(), m.getCol(), m.getRow(), m.getCol()), m.getRow(), m.getCol());
        w.fireChanged();
        return true;
      }
    }
    return false;
  }

  /** Finds and selects the previous match of the sheet (the last one before the active cell, in the search order). */
  public boolean findPrevious() {
    Workbook b = book();
    if (b == null || query().isEmpty()) return false;
    Worksheet ws = b.getActiveSheet();
    SheetSelection s = ws.getSelection();
    int ar = s.getActiveRow(), ac = s.getActiveColumn();
    // last holds the latest match before the active cell; lastAny holds the latest match overall,
    // the wrap-around target when nothing lies before.
    int[] last = null, lastAny = null;
    int row = 0, col = -1;
    boolean byRows = view == null || view.options.searchByRows;
    while (true) {
      CellMatch m = ws.getSearchContext().getFinder().find(build(ws, row, col), null);
      if (m.isEnd()) break;
      // By rows, the row is compared first and then the column, otherwise the reverse. With the
      // active cell at (5,2) and matches at (1,0), (5,1) and (7,3), searching by rows picks (5,1);
      // with the active cell at (0,0) nothing lies before it, so (7,3) is taken.
      if (byRows ? m.getRow() < ar || (m.getRow() == ar && m.getCol() < ac) : m.getCol() < ac || (m.getCol() == ac && m.getRow() < ar)) last = new int[] { m.getRow(), m.getCol() };
      lastAny = new int[] { m.getRow(), m.getCol() };
      row = m.getRow();
      col = m.getCol();
    }
    int[] hit = last != null ? last : lastAny;
    if (hit == null) return false;
    ws.select(new CellRange(hit[0], hit[1], hit[0], hit[1]), hit[0], hit[1]);
    ws.fireChanged();
    return true;
  }

  /** Replaces the query in the active cell when it matches, then finds the next match. */
  public boolean replace(String replacement) {
    Workbook b = book();
    if (b == null) return false;
    Worksheet ws = b.getActiveSheet();
    SheetSelection s = ws.getSelection();
    String f = ws.getFormula(s.getActiveRow(), s.getActiveColumn());
    boolean notes = inComments();
    // The compared text is the comment text in a comment search, "=" plus the formula when looking
    // in formulas and the cell has one, and otherwise the cell's shown text.
    String text = notes ? Finder.noteText(ws, s.getActiveRow(), s.getActiveColumn()) : f != null && view != null && view.options.lookIn == SearchView2.SearchOptions.SearchTarget.formula ? "=" + f : ws.getCellText(s.getActiveRow(), s.getActiveColumn());
    java.util.regex.Pattern p = Finder.compile(query(), view != null && view.options.matchCase, view != null && view.options.wholeWord);
    // The whole text must match the pattern; otherwise nothing is written and the call just moves
    // to the next match and returns that result.
    if (text == null || !p.matcher(text).matches()) return findNext();
    if (notes) CommentCommand.setText(ws, s.getActiveRow(), s.getActiveColumn(), replaceIn(text, replacement));
    else CellInput.writeStep(ws, s.getActiveRow(), s.getActiveColumn(), replaceIn(text, replacement));
    // Once a write has happened the result is true even if no further match is found.
    findNext();
    return true;
  }

  /** Replaces every match of the active sheet; returns how many cells changed. */
  public int replaceAll(String replacement) {
    Workbook b = book();
    if (b == null || query().isEmpty()) return 0;
    Worksheet ws = b.getActiveSheet();
    // The transaction is started before the first write and committed after the last, with a
    // single change notice after the loop.
    Transaction t = b.getTransaction();
    t.start();
    // Each match becomes the start of the next search, and n counts the cells written.
    int n = 0, row = 0, col = -1;
    while (true) {
      CellMatch m = ws.getSearchContext().getFinder().find(build(ws, row, col), null);
      if (m.isEnd()) break;
      if (inComments()) CommentCommand.setText(ws, m.getRow(), m.getCol(), replaceIn(Finder.noteText(ws, m.getRow(), m.getCol()), replacement));
      else CellInput.write(ws, m.getRow(), m.getCol(), replaceIn(ws.getFormula(m.getRow(), m.getCol()) != null && view != null && view.options.lookIn == SearchView2.SearchOptions.SearchTarget.formula ? "=" + ws.getFormula(m.getRow(), m.getCol()) : ws.getCellText(m.getRow(), m.getCol()), replacement));
      n++;
      row = m.getRow();
      col = m.getCol();
    }
    t.commit();
    ws.fireChanged();
    return n;
  }

  private boolean inComments() { return view != null && view.options.lookIn == SearchView2.SearchOptions.SearchTarget.comment; }

  private String replaceIn(String text, String replacement) {
    String q = query();
    // With whole-word on, the cell's entire text becomes the replacement.
    if (view != null && view.options.wholeWord) return replacement;
    // quoteReplacement keeps the replacement literal, so "$1" or a backslash is written as typed
    // rather than read as a group reference.
    return Finder.compile(q, view != null && view.options.matchCase, true).matcher(text).replaceAll(java.util.regex.Matcher.quoteReplacement(replacement));
  }

  @Override public void onQueryChanged() { }
  @Override public void onFind() { found(findNext()); }
  @Override public void onFindNext() { found(findNext()); }
  @Override public void onFindPrevious() { found(findPrevious()); }
  @Override public void onDismiss() { }
}
