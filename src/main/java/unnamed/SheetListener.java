package unnamed;

/** Told when a sheet's content, layout, cursor, selection or identity changes. */
public interface SheetListener {
  default void refresh() { }
  default void refreshStats() { }
  default void onCursorMoved() { }
  default void onLayoutChanged() { }
  default void onCellChanged() { }
  default void onSheetChanged() { }
  default void onSelectionChanged(int reason) { }
  default void onDataChanged() { }
  default void onCellEdited() { }
  default void onCellSelected() { }

  // --- sheet tabs (SheetTabsController) ---
  default void onSheetIndexChanged(int index) { }
  default void onWorkbookAttached(SheetRef workbook) { }
  default void onRebuild() { }
  default void onColorsChanged() { }
}
