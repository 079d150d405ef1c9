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
}
