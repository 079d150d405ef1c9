/*
 * Builds a PDF in memory with one page per JPEG path added to images, and writes it to path on
 * close. Adding reads the file at once and wraps any I/O failure in an IllegalStateException.
 * close copies title, author, keywords, dates and locale from metadata, saves, and releases the
 * document even when saving fails.
 */
package unnamed;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A PDF file of page pictures: each JPEG added to images becomes a page of its size (at 96 dpi),
 * read at once, so the file may go right after; close writes the file with the metadata.
 */
public final class ExportPackage {
    private final String path;
    private final PDDocument pdf = new PDDocument();
    public final Metadata metadata = new Metadata();
    public final ArrayList<String> images = new ArrayList<String>() {
        @Override
        public boolean add(String image) {
            try (InputStream in = new FileInputStream(image)) {
                PDImageXObject picture = JPEGFactory.createFromStream(pdf, in);
                // Scales pixels to PDF points at 96 pixels per inch (72/96): a 1280×720 picture
                // gives a 960×540 point page, drawn to fill it from the origin.
                float w = picture.getWidth() * 0.75F;
                float h = picture.getHeight() * 0.75F;
                PDPage page = new PDPage(new PDRectangle(w, h));
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.drawImage(picture, 0, 0, w, h);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The path is listed only once its page is drawn; a failed read throws before this
            // line, so the path is not listed.
            return super.add(image);
        }
    };

    public ExportPackage(String path) {
        this.path = path;
    }

    public void close() throws IOException {
        try {
            PDDocumentInformation info = pdf.getDocumentInformation();
            info.setTitle(metadata.title);
            info.setAuthor(metadata.author);
            info.setKeywords(metadata.tag);
            info.setCreationDate(calendar(metadata.created));
            info.setModificationDate(calendar(metadata.modified));
            // The language is set only when a locale is given, as a tag such as en-US.
            if (metadata.locale != null) {
                pdf.getDocumentCatalog().setLanguage(metadata.locale.toLanguageTag());
            }
            pdf.save(path);
        } finally {
            pdf.close();
        }
    }

    /**
     * Wraps a Date in a Calendar of the default time zone; a null date stays null.
     */
    private static Calendar calendar(java.util.Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
