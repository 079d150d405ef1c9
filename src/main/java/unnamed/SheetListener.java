package unnamed;

/** Told when a sheet's content, layout, cursor or identity changes. */
public interface SheetListener {
  default void refresh() { }
  default void onCursorMoved() { }
  default void onLayoutChanged() { }
  default void onCellChanged() { }
  default void onSheetChanged() { }
}
