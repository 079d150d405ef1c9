package unnamed;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 001 engine's session: open a deck, save it as another file with author and title. */
@RunWith(RobolectricTestRunner.class)
public class PresentationSessionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final class Templates extends TemplateSource {
		@Override
		public InputStream openBlank() {
			return new ByteArrayInputStream(new byte[0]);
		}
	}

	@Test
	public void opensAndSavesAsWithAuthorAndTitle() throws Exception {
		File deck = tmp.newFile("deck.pptx");
		XMLSlideShow show = new XMLSlideShow();
		show.createSlide();
		show.createSlide();
		try (FileOutputStream out = new FileOutputStream(deck)) {
			show.write(out);
		}
		PresentationSession session = new PresentationSession(NativeBridge.wrap(NativeFactory.create(null)), new Templates());
		assertTrue(session.openFile(deck.getPath()));
		assertEquals(2, session.getSlideCount());
		assertTrue(session.checkFileFormat("pptx"));
		assertTrue(session.checkPassword("any"));

		File copy = new File(tmp.getRoot(), "copy.pptx");
		session.setAuthor("Ann");
		session.setTitle("Quarterly");
		assertTrue(session.saveAs(copy.getPath()));
		assertFalse(session.isSaving());
		try (OPCPackage pkg = OPCPackage.open(copy)) {
			assertEquals("Ann", pkg.getPackageProperties().getCreatorProperty().orElse(null));
			assertEquals("Quarterly", pkg.getPackageProperties().getTitleProperty().orElse(null));
		}
		try (XMLSlideShow reopened = new XMLSlideShow(new java.io.FileInputStream(copy))) {
			assertEquals(2, reopened.getSlides().size());
		}
	}

	@Test
	public void saveFailsWithoutAFile() {
		PresentationSession session = new PresentationSession(NativeBridge.wrap(NativeFactory.create(null)), new Templates());
		assertFalse(session.saveAs(new File(tmp.getRoot(), "none.pptx").getPath()));
		assertTrue(session.isSaving());
	}
}
