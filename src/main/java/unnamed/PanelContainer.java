package unnamed;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

/** Hosts the tool panels: the font panel takes the taps of the typeface bar. */
public class PanelContainer {
  public void addPanel(FontStylePanel panel) {
    if (SpreadsheetLayoutManager.typefaceBarView != null) SpreadsheetLayoutManager.typefaceBarView.setListener(panel);
  }
}
