/*
 * Loads print settings from the active sheet and hands them, with the book, to a preview panel
 * built on an inflated layout. The test then checks its page count and its single-page view. After
 * onShow the single-page preview is hidden. setPreviewMode(true, 0) must show it, opened on page
 * 0, with the previous button disabled.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.ui.print.PrintPreviewPanel;
import unnamed.PrintSettings;

/** The preview page (002 generation) lays out the sheet, zooms into a page and steps with its buttons. */
@RunWith(RobolectricTestRunner.class)
public class SheetPrintPreviewPanelTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void previewShowsPagesAndZoomsIntoTheFirst() throws Exception {
    Spreadsheet s = SheetTestSupport.open(SheetTestSupport.makeWorkbook(tmp.getRoot(), "preview.xlsx").getPath()).get();
    View root = LayoutInflater.from(s).inflate(R.layout.et_print_preview_panel, null);
    PrintPreviewPanel panel = new PrintPreviewPanel(root);
    PrintSettings settings = new PrintSettings();
    settings.load(s.getBook().getActiveSheet(), null, false);
    panel.setPrintData(s.getBook(), settings, null);
    panel.onShow();
    assertTrue(panel.getPageCount() >= 1);
    assertEquals(View.GONE, root.findViewById(R.id.print_page_preview).getVisibility());
    panel.setPreviewMode(true, 0);
    assertEquals(View.VISIBLE, root.findViewById(R.id.print_page_preview).getVisibility());
    assertFalse(root.findViewById(R.id.previous_page_button).isEnabled());
    // The next button is enabled exactly when there is a page after the first, so a one-page sheet
    // leaves it off.
    assertEquals(panel.getPageCount() > 1, root.findViewById(R.id.next_page_button).isEnabled());
  }
}
