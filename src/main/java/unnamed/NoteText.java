/*
 * Reads and writes the text of a slide's notes-page body placeholder through the format-neutral
 * slideshow interfaces. get joins the text of every body text shape, in the order the notes page
 * yields them, and trims the result. set accepts only .pptx shows and writes into the first body
 * shape found. isBody is the shared test both use to pick those shapes.
 */
package unnamed;

import org.apache.poi.sl.usermodel.Notes;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.TextShape;
import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.sl.usermodel.SimpleShape;

/** Reads the speaker notes of a slide as plain text. */
public final class NoteText {
	private NoteText() {
	}

	public static String get(SlideShow<?, ?> show, int index) {
		// A missing show or an index outside 0 to slides minus one returns an empty string rather
		// than throwing.
		if (show == null || index < 0 || index >= show.getSlides().size()) {
			return "";
		}
		Notes<?, ?> notes = show.getSlides().get(index).getNotes();
		if (notes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Shape<?, ?> shape : notes) {
			if (shape instanceof TextShape && isBody(shape)) {
				String text = ((TextShape<?, ?>) shape).getText();
				if (text != null) {
					// The texts are joined with no separator between shapes, so two body shapes
					// holding "a" and "b" read as "ab".
					sb.append(text);
				}
			}
		}
		return sb.toString().trim();
	}

	/** Sets the notes of a .pptx slide, making its notes page when it has none. */
	public static void set(SlideShow<?, ?> show, int index, String text) {
		if (!(show instanceof org.apache.poi.xslf.usermodel.XMLSlideShow)) {
			throw new IllegalStateException("notes are written to .pptx only");
		}
		org.apache.poi.xslf.usermodel.XMLSlideShow pptx = (org.apache.poi.xslf.usermodel.XMLSlideShow) show;
		org.apache.poi.xslf.usermodel.XSLFNotes notes = pptx.getNotesSlide(pptx.getSlides().get(index));
		for (Shape<?, ?> shape : notes) {
			if (shape instanceof org.apache.poi.xslf.usermodel.XSLFTextShape && isBody(shape)) {
				((org.apache.poi.xslf.usermodel.XSLFTextShape) shape).setText(text);
				// Only the first body shape receives the text; if the notes page has no body
				// shape, nothing is written.
				return;
			}
		}
	}

	private static boolean isBody(Shape<?, ?> shape) {
		if (!(shape instanceof SimpleShape)) {
			return false;
		}
		Placeholder ph = ((SimpleShape<?, ?>) shape).getPlaceholder();
		// Only shapes whose placeholder is BODY count; title, slide image and other shapes on the
		// notes page are skipped.
		return ph == Placeholder.BODY;
	}
}
