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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 001 engine's save with passwords: PresentationSaver over the session's document. */
@RunWith(RobolectricTestRunner.class)
public class PresentationSaverTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final class Templates extends TemplateSource {
		@Override
		public InputStream openBlank() {
			return new ByteArrayInputStream(new byte[0]);
		}
	}

	@Test
	public void savesWithOpenAndModifyPasswordsAndReopens() throws Exception {
		File deck = tmp.newFile("deck.pptx");
		XMLSlideShow show = new XMLSlideShow();
		show.createSlide();
		show.createSlide();
		try (FileOutputStream out = new FileOutputStream(deck)) {
			show.write(out);
		}
		PresentationSession session = new PresentationSession(NativeBridge.wrap(NativeFactory.create(null)), new Templates());
		assertTrue(session.openFile(deck.getPath()));
		PresentationDocument document = session.getDocument();
		// saved over the file it was read from: written to a temp file, then copied back
		session.setAuthor("Ann");
		session.setTitle("Q2");
		assertTrue(session.save());
		try (OPCPackage pkg = OPCPackage.open(deck)) {
			assertEquals("Q2", pkg.getPackageProperties().getTitleProperty().orElse(null));
		}

		File locked = new File(tmp.getRoot(), "locked.pptx");
		assertTrue(new PresentationSaver(document).save(locked.getPath(), "open1", "edit1"));

		assertNull(new FileHandlerFactory(document).open(locked.getPath(), "wrong"));
		PptxFileHandler handler = (PptxFileHandler) new FileHandlerFactory(document).open(locked.getPath(), "open1");
		assertNotNull(handler);
		assertEquals("open1", handler.getOpenPassword());
		try (XMLSlideShow reopened = new XMLSlideShow(new FileInputStream(handler.getOpenedPath()))) {
			assertEquals(2, reopened.getSlides().size());
			assertEquals("Ann", reopened.getProperties().getCoreProperties().getCreator());
			String xml = reopened.getCTPresentation().xmlText();
			assertTrue(xml, xml.contains("modifyVerifier") && xml.contains("saltData=") && xml.contains("cryptAlgorithmSid=\"4\""));
		}

		// opened with its password, the file is saved again without one: "" drops the encryption
		document.setFileHandler(handler);
		document.setFilePath(locked.getPath());
		File open = new File(tmp.getRoot(), "open.pptx");
		assertTrue(new PresentationSaver(document).save(open.getPath(), "", null));
		try (OPCPackage pkg = OPCPackage.open(open)) {
			assertEquals("Ann", pkg.getPackageProperties().getCreatorProperty().orElse(null));
		}
	}
}
