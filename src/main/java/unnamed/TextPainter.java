package unnamed;

import cn.norvavio.moffice.spreadsheet.view.CellTextDrawer;

/** The grid layers' label drawer: a text centred in a box (CellTextDrawer.drawText). */
public class TextPainter extends CellTextDrawer {
}
