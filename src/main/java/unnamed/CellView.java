package unnamed;

import cn.norvavio.moffice.spreadsheet.ui.common.CellSelectView;

/** The cell-range pick bar (mode 6) as the load handler names it. */
public class CellView {
  private final CellSelectView view;

  public CellView(CellSelectView view) { this.view = view; }

  public void setCellSelectListener(CellSelectionHandler handler) {
    if (view != null) view.setCellSelectListener(handler);
  }
}
