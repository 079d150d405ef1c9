/*
 * Opens a deck made in a temporary folder in the editor under Robolectric, has the print dialog
 * print only the current slide, then reads the written PDF back with PDFBox to check that it has
 * one page.
 */
package cn.norvavio.moffice.presentation;

import android.app.Dialog;
import android.widget.RadioButton;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.ui.print.PrintDialog;
import cn.norvavio.moffice.presentation.ui.print.PrintSettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationPrintTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void reset() {
		// The static field outlives a test in the same JVM, so it is cleared before each test
		// opens a deck.
		Presentation.sPrevious = null;
	}

	/** The print dialog (PtPrintTabHost with its options and slides tabs) prints the current slide to a PDF. */
	@Test
	public void printCurrentSlideToPdf() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		// Waits until the editor reaches EDIT_NORMAL, so the deck is loaded before printing
		// starts.
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);

		new PrintDialog(p).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.ppt_print_current)).setChecked(true);
		dialog.findViewById(R.id.ppt_print_confirm).performClick();
		// The radio button's choice is kept in the shared PrintSettings instance.
		assertEquals(PrintSettings.PageRangeType.CurrentPages, PrintSettings.getInstance().pageRangeType);
		// The PDF is expected beside the deck, named deck.pdf.
		File pdf = new File(tmp.getRoot(), "deck.pdf");
		assertTrue(pdf.isFile() && pdf.length() > 0);
		com.tom_roush.pdfbox.pdmodel.PDDocument doc = com.tom_roush.pdfbox.pdmodel.PDDocument.load(pdf);
		// One page, because only the current slide is printed.
		assertEquals(1, doc.getNumberOfPages());
		doc.close();
	}
}
