package unnamed;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The open spreadsheet document, backed by an Apache POI workbook (HSSF for .xls, XSSF for
 * .xlsx). It keeps the sheet wrappers, the active sheet, the modified flag and an undo history
 * made of whole-workbook snapshots taken when an edit transaction starts.
 */
public class Workbook {
  private org.apache.poi.ss.usermodel.Workbook poi;
  private final List<Worksheet> sheets = new ArrayList<Worksheet>();
  private final List<WorkbookListener> listeners = new ArrayList<WorkbookListener>();
  private final LinkedList<byte[]> undoStack = new LinkedList<byte[]>();
  private final LinkedList<byte[]> redoStack = new LinkedList<byte[]>();
  private final UndoTransaction transaction = new UndoTransaction(this);
  private final Encryption encryption = new Encryption();
  private final WorkbookEditor editor = new WorkbookEditor(this);
  private FormulaEvaluator evaluator;
  private boolean modified;
  private boolean readOnly;
  private int activeIndex;
  private static final int MAX_UNDO = 20;

  public Workbook(org.apache.poi.ss.usermodel.Workbook poi) { attach(poi); }

  private void attach(org.apache.poi.ss.usermodel.Workbook wb) {
    poi = wb;
    evaluator = wb.getCreationHelper().createFormulaEvaluator();
    sheets.clear();
    for (int i = 0; i < wb.getNumberOfSheets(); i++) sheets.add(new Worksheet(this, wb.getSheetAt(i)));
    activeIndex = Math.max(0, Math.min(wb.getActiveSheetIndex(), sheets.size() - 1));
  }

  public org.apache.poi.ss.usermodel.Workbook poi() { return poi; }

  FormulaEvaluator evaluator() { return evaluator; }

  /** 1 for the xlsx format, 0 for xls. */
  public int getFormat() { return poi instanceof XSSFWorkbook ? 1 : 0; }

  public boolean isNewFormat() { return getFormat() == 1; }

  public int getSheetCount() { return sheets.size(); }

  public Worksheet getSheet(int index) { return sheets.get(index); }

  public int getSheetIndex(String name) {
    for (int i = 0; i < sheets.size(); i++) if (sheets.get(i).name().equals(name)) return i;
    return -1;
  }

  public int getActiveSheetIndex() { return activeIndex; }

  public int getActiveIndex() { return activeIndex; }

  public Worksheet getActiveSheet() { return sheets.get(activeIndex); }

  public Worksheet getSelectedSheet() { return getActiveSheet(); }

  public void selectSheet(int index) {
    if (index < 0 || index >= sheets.size()) return;
    activeIndex = index;
    poi.setActiveSheet(index);
    poi.setSelectedTab(index);
  }

  public void setActiveSheet(int index) { selectSheet(index); }

  /** Appends an empty sheet named SheetN with the first free N. */
  public void addSheet() {
    int n = sheets.size() + 1;
    while (poi.getSheet("Sheet" + n) != null) n++;
    sheets.add(new Worksheet(this, poi.createSheet("Sheet" + n)));
    setModified(true);
  }

  /** Removes the sheet at index; the sheet that takes its place (or the new last one) becomes active. */
  public void deleteSheet(int index) {
    // formulas on other sheets that read it read #REF! (HSSF's read the sheet that took its place, XSSF's kept its name): parse them anew
    String gone = "(?i)(?<![\\w.'])" + java.util.regex.Pattern.quote(org.apache.poi.ss.formula.SheetNameFormatter.format(sheets.get(index).name())) + "![$\\w:]+";
    java.util.Map<org.apache.poi.ss.usermodel.Cell, String> formulas = new java.util.HashMap<>();
    for (org.apache.poi.ss.usermodel.Cell c : formulaCells()) {
      String f = c.getCellFormula(), g = f.replaceAll(gone, "#REF!");
      if (c.getSheet() != sheets.get(index).sheet && !g.equals(f)) formulas.put(c, g);
    }
    poi.removeSheetAt(index);
    formulas.forEach(org.apache.poi.ss.usermodel.Cell::setCellFormula);
    sheets.remove(index);
    selectSheet(Math.min(index, sheets.size() - 1));
    setModified(true);
  }

  /** Recomputes every formula of the workbook. */
  public void recalculate() {
    evaluator.clearAllCachedResultValues();
    // one POI can't compute keeps its last result (evaluateAll threw at it, on the UI thread after Save and Save as wrote)
    for (org.apache.poi.ss.usermodel.Cell c : formulaCells()) try { evaluator.evaluateFormulaCell(c); } catch (RuntimeException e) { }
  }

  public boolean isModified() { return modified; }

  public void setModified(boolean modified) {
    this.modified = modified;
    if (modified) evaluator.clearAllCachedResultValues();
    for (WorkbookListener l : new ArrayList<WorkbookListener>(listeners)) l.onUpdate();
  }

  public boolean isReadOnly() { return readOnly; }

  public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

  /** True while a sheet is protected, which stops structural edits. */
  public boolean isLocked() { return getActiveSheet().getProtection().enabled; }

  /** True when the active sheet is protected. */
  public boolean isProtected() { return isLocked(); }

  public void addWorkbookListener(WorkbookListener l) { listeners.add(l); }

  void fireLoaded() {
    for (WorkbookListener l : new ArrayList<WorkbookListener>(listeners)) { l.onLoadComplete(); l.onLoadEnd(); }
  }

  public UndoTransaction getTransaction() { return transaction; }

  public TransactionManager getTransactionManager() { return new TransactionManager(transaction); }

  public Encryption getEncryption() { return encryption; }

  public WorkbookEditor getEditor() { return editor; }

  public Palette getPalette() { return new Palette(); }

  public Settings getSettings() { return new Settings(this); }

  public SheetLimits getLimits() { return new SheetLimits(poi().getSpreadsheetVersion()); }

  private final RangeListenerManager rangeListeners = new RangeListenerManager();

  /** Who watches blocks of the book's sheets (told of edits, moves, inserted and deleted rows and columns). */
  public RangeListenerManager getRangeListeners() { return rangeListeners; }

  /** Settings.isSelectionVisible. */
  boolean selectionVisible;

  public PrintOptions getPrintOptions() { return getActiveSheet().getPrintOptions(); }

  byte[] snapshot() {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      poi.write(out);
      return out.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  void restore(byte[] data) {
    try {
      // a state from before a save as the other format is read in its own format and goes on in the book's
      org.apache.poi.ss.usermodel.Workbook wb = org.apache.poi.ss.usermodel.WorkbookFactory.create(new ByteArrayInputStream(data));
      if (wb instanceof XSSFWorkbook != poi instanceof XSSFWorkbook) wb = WorkbookCopier.copy(wb, poi instanceof XSSFWorkbook);
      int active = activeIndex;
      List<Worksheet> was = new ArrayList<Worksheet>(sheets);
      attach(wb);
      // each sheet read anew keeps its selection (it went to A1, where the next command then acted)
      for (Worksheet w : was) if (getSheetIndex(w.name()) >= 0)
        getSheet(getSheetIndex(w.name())).select(w.getSelectedRange(), w.getSelection().getActiveRow(), w.getSelection().getActiveColumn());
      selectSheet(Math.min(active, sheets.size() - 1));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  void pushUndo(byte[] state) {
    undoStack.push(state);
    if (undoStack.size() > MAX_UNDO) undoStack.removeLast();
    redoStack.clear();
  }

  void dropUndo() { if (!undoStack.isEmpty()) undoStack.pop(); }

  public boolean canUndo() { return !undoStack.isEmpty(); }

  public boolean canRedo() { return !redoStack.isEmpty(); }

  public void undo() {
    if (undoStack.isEmpty()) return;
    redoStack.push(snapshot());
    restore(undoStack.pop());
    setModified(true);
  }

  public void redo() {
    if (redoStack.isEmpty()) return;
    undoStack.push(snapshot());
    restore(redoStack.pop());
    setModified(true);
  }

  /**
   * Writes the workbook to path: format 0 as .xls, 1 as .xlsx (converting when the document is in
   * the other format), encrypted when a password is set. thumbDir and textDir are the folders the
   * caller prepared for previews; the document itself needs neither.
   */
  public void saveTo(String path, String thumbDir, String textDir, int format) throws IOException {
    // Each formula's saved result is made current (the grid computes only the cells it shows); one POI can't compute keeps its last.
    for (org.apache.poi.ss.usermodel.Cell c : formulaCells()) try { evaluator.evaluateFormulaCell(c); } catch (RuntimeException e) { }
    org.apache.poi.ss.usermodel.Workbook out = format == getFormat() ? poi : WorkbookCopier.copy(poi, format == 1);
    WorkbookFiles.write(out, path, encryption.getPassword());
    if (out != poi) {
      // The book goes on in the written format; its sheets, which the grid and the tabs hold, take the copied ones.
      poi = out;
      evaluator = out.getCreationHelper().createFormulaEvaluator();
      for (int i = 0; i < sheets.size(); i++) sheets.get(i).sheet = out.getSheetAt(i);
    }
    modified = false;
  }

  // --- sheet tabs (SheetRef) ---
  /** Puts a new empty sheet (SheetN, first free N) at index and makes it active. */
  public void insertSheet(int index) {
    addSheet();
    moveSheet(sheets.size() - 1, index);
    selectSheet(index);
  }

  /** Copies the sheet at index (cells, styles, merges) to index + 1 and makes the copy active. */
  public void copySheet(int index) {
    // XSSF's cloneSheet adds the sheet's link relations to the workbook under their ids, over the workbook's own
    // (a sheet with the same id was lost on saving): they are taken off and the workbook's own put back
    List<org.apache.poi.openxml4j.opc.PackageRelationship> own = new ArrayList<>();
    if (poi instanceof XSSFWorkbook) try { ((XSSFWorkbook) poi).getPackagePart().getRelationships().forEach(own::add); } catch (org.apache.poi.openxml4j.exceptions.InvalidFormatException e) { }
    org.apache.poi.ss.usermodel.Sheet copy = poi.cloneSheet(index);
    if (poi instanceof XSSFWorkbook) for (org.apache.poi.ooxml.ReferenceRelationship r : ((XSSFWorkbook) poi).getReferenceRelationships()) {
      ((XSSFWorkbook) poi).removeReferenceRelationship(r.getId());
      for (org.apache.poi.openxml4j.opc.PackageRelationship o : own)
        if (o.getId().equals(r.getId())) ((XSSFWorkbook) poi).getPackagePart().addRelationship(o.getTargetURI(), o.getTargetMode(), o.getRelationshipType(), o.getId());
    }
    sheets.add(new Worksheet(this, copy));
    moveSheet(sheets.size() - 1, index + 1);
    selectSheet(index + 1);
    setModified(true);
  }

  /** The formula cells of every sheet. */
  private List<org.apache.poi.ss.usermodel.Cell> formulaCells() {
    List<org.apache.poi.ss.usermodel.Cell> cells = new ArrayList<org.apache.poi.ss.usermodel.Cell>();
    for (org.apache.poi.ss.usermodel.Sheet s : poi) for (org.apache.poi.ss.usermodel.Row r : s) for (org.apache.poi.ss.usermodel.Cell c : r)
      if (c.getCellType() == org.apache.poi.ss.usermodel.CellType.FORMULA) cells.add(c);
    return cells;
  }

  /** Moves the sheet at from to position to; the active sheet stays the same sheet. */
  public void moveSheet(int from, int to) {
    if (from == to) return;
    Worksheet active = getActiveSheet();
    Worksheet moved = sheets.remove(from);
    sheets.add(to, moved);
    // HSSF's setSheetOrder shifts the formulas' and names' (print areas too) extern-sheet indexes as if they were sheet indexes (#REF!): parse them anew;
    // it moves only the names it lists, not a print area set in this session (setPrintArea lists none): each name record goes back to its sheet
    java.util.Map<org.apache.poi.ss.usermodel.Cell, String> formulas = new java.util.HashMap<>();
    java.util.Map<org.apache.poi.hssf.record.NameRecord, String> names = new java.util.HashMap<>();
    java.util.Map<org.apache.poi.hssf.record.NameRecord, org.apache.poi.ss.usermodel.Sheet> scopes = new java.util.HashMap<>();
    if (poi instanceof HSSFWorkbook) for (org.apache.poi.ss.usermodel.Cell c : formulaCells()) formulas.put(c, c.getCellFormula());
    org.apache.poi.hssf.model.InternalWorkbook records = poi instanceof HSSFWorkbook ? ((HSSFWorkbook) poi).getInternalWorkbook() : null;
    for (int i = 0; records != null && i < records.getNumNames(); i++) {
      org.apache.poi.hssf.record.NameRecord r = records.getNameRecord(i);
      names.put(r, org.apache.poi.hssf.model.HSSFFormulaParser.toFormulaString((HSSFWorkbook) poi, r.getNameDefinition()));
      if (r.getSheetNumber() > 0) scopes.put(r, poi.getSheetAt(r.getSheetNumber() - 1));
    }
    poi.setSheetOrder(moved.name(), to);
    formulas.forEach(org.apache.poi.ss.usermodel.Cell::setCellFormula);
    scopes.forEach((r, sheet) -> r.setSheetNumber(poi.getSheetIndex(sheet) + 1));
    names.forEach((r, f) -> r.setNameDefinition(org.apache.poi.hssf.model.HSSFFormulaParser.parse(f, (HSSFWorkbook) poi, org.apache.poi.ss.formula.FormulaType.NAMEDRANGE, r.getSheetNumber() - 1)));
    for (int i = 0; i < poi.getNumberOfSheets(); i++) poi.getSheetAt(i).setSelected(false);
    selectSheet(sheets.indexOf(active));
    setModified(true);
  }

  /** True when a sheet holds a chart (xlsx drawings). */
  public boolean hasCharts() {
    for (Worksheet ws : sheets) {
      org.apache.poi.xssf.usermodel.XSSFDrawing d = SheetInfo.drawing(ws);
      if (d != null && !d.getCharts().isEmpty()) return true;
    }
    return false;
  }

  public Worksheet getSheetAt(int index) { return getSheet(index); }
}
