package cn.norvavio.moffice.spreadsheet.view;

/** A watcher registered for show-press events on the grid; EventInteractive walks these without calling them. */
public interface EventInteractive$IGridViewOnShowPressListener {
}
