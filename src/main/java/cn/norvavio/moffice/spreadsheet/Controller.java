package cn.norvavio.moffice.spreadsheet;

import unnamed.GridRenderer;

/** Editing side of the grid: its tools, its popups and its renderer. */
public class Controller {
  public final ToolManager toolManager = new ToolManager();
  public final PopupHelper popupHelper = new PopupHelper();
  public final GridRenderer renderer = new GridRenderer();
}
