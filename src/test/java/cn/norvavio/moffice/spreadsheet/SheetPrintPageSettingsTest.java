/*
 * Builds the page setup panel on an inflated layout outside any dialog and feeds it a working
 * PrintController and an empty backup one. It then sets radio buttons and calls save and restore
 * directly. The test checks that save writes orientation, margins and fit-to-page into the active
 * sheet's POI print setup, and that restore brings back portrait and the earlier margin.
 */
package cn.norvavio.moffice.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.ui.print.PrintSettingsPanel;
import unnamed.PrintController;
import unnamed.Worksheet;

/** 002's page setup page: the chosen orientation, margins and scaling are written to the sheet; cancel goes back. */
@RunWith(RobolectricTestRunner.class)
public class SheetPrintPageSettingsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void savedChoicesReachTheSheet() throws Exception {
    File f = SheetTestSupport.makeWorkbook(tmp.getRoot(), "setup.xlsx");
    Spreadsheet s = SheetTestSupport.open(f.getPath()).get();
    Worksheet ws = s.getBook().getActiveSheet();
    // The sheet's own header is given the same code as working.headerValue, so the later assertion
    // shows that save keeps that header choice.
    ws.getPoiSheet().getHeader().setCenter("&F");
    View root = LayoutInflater.from(s).inflate(R.layout.et_print_page_settings, null);
    PrintSettingsPanel page = new PrintSettingsPanel(root);
    PrintController working = new PrintController();
    working.headerValue = "&F";
    page.init(s.getBook(), working, new PrintController(), null, null);
    page.onShow();
    // Before any change, onShow must show A4 on the paper size button.
    assertEquals("A4", ((Button) root.findViewById(R.id.paper_size_button)).getText().toString());

    ((RadioButton) root.findViewById(R.id.orientation_landscape)).setChecked(true);
    ((RadioButton) root.findViewById(R.id.margin_wide)).setChecked(true);
    ((RadioButton) root.findViewById(R.id.do_not_scale_print)).setChecked(true);
    // The wide margin choice must become a left margin of 1.0. The do-not-scale choice must become
    // fit-to-page with a fit width of 1.
    page.save();

    Sheet poi = ws.getPoiSheet();
    assertTrue(poi.getPrintSetup().getLandscape());
    assertEquals(1.0, poi.getMargin(Sheet.LeftMargin), 1e-6);
    assertTrue("fit to one page", poi.getFitToPage());
    assertEquals(1, poi.getPrintSetup().getFitWidth());
    assertEquals("the sheet's own header is an option, kept", "&F", working.headerValue);

    // After restore, the working settings and the radio buttons are back to portrait, and the left
    // margin reads 0.7 again.
    page.restore();
    assertTrue(working.portrait);
    assertTrue(((RadioButton) root.findViewById(R.id.orientation_portrait)).isChecked());
    assertEquals(0.7, poi.getMargin(Sheet.LeftMargin), 1e-3);
  }
}
