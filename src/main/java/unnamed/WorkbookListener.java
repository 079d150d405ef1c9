package unnamed;

/** Told about a workbook's life: updates, the end of loading, disposal. */
public class WorkbookListener {
  public void onUpdate() { }
  public void onLoadComplete() { }
  public void onLoadEnd() { }
  public void onDispose() { }

  // --- sheet tabs (SheetRef) ---
  public void onSheetRenamed() { }
  public void onActiveSheetChanged() { }
  public void onSheetsChanged() { }
  public void onSheetMoved() { }
}
