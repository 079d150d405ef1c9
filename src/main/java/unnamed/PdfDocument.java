package unnamed;

import android.graphics.Path;
import android.graphics.RectF;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.pdmodel.font.PDCIDFontType0;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDSimpleFont;
import com.tom_roush.pdfbox.pdmodel.font.PDTrueTypeFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.rendering.PageDrawer;
import com.tom_roush.pdfbox.rendering.PageDrawerParameters;
import com.tom_roush.pdfbox.util.Matrix;
import com.tom_roush.pdfbox.util.Vector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * An open PDF file, read by pdfbox-android. Pages are numbered from 1 to {@link #getPageCount()}.
 * The page loader and the tile renderer use it from their own threads, so every access to the
 * pdfbox document is made under this object's lock.
 */
public final class PdfDocument {
    private final PDDocument document;
    final PDFRenderer renderer;
    private final Map<Integer, PdfPage> pages = new HashMap<Integer, PdfPage>();

    public PdfDocument(ByteBufferSource source, PdfPassword password, DocumentCallback callback)
            throws PasswordRequiredException, IOException {
        try {
            document = PDDocument.load(source.toByteArray(), password == null ? "" : password.password);
        } catch (InvalidPasswordException e) {
            throw new PasswordRequiredException(e);
        }
        renderer = new PDFRenderer(document) {
            @Override
            protected PageDrawer createPageDrawer(PageDrawerParameters parameters) throws IOException {
                return new PageDrawer(parameters) {
                    // The library's drawGlyph2D transforms the glyph's path in place, and for Type 1 and
                    // CFF fonts that path is the font's cached one: each later draw of the glyph landed
                    // off the page. The path is put back after each glyph.
                    @Override
                    protected void showFontGlyph(Matrix matrix, PDFont font, int code, Vector displacement)
                            throws IOException {
                        Path path = null;
                        if (font instanceof PDSimpleFont && !(font instanceof PDTrueTypeFont)) {
                            path = ((PDSimpleFont) font).getPath(((PDSimpleFont) font).getEncoding().getName(code));
                        } else if (font instanceof PDType0Font
                                && ((PDType0Font) font).getDescendantFont() instanceof PDCIDFontType0) {
                            path = ((PDType0Font) font).getPath(code);
                        }
                        Path copy = path == null ? null : new Path(path);
                        super.showFontGlyph(matrix, font, code, displacement);
                        if (copy != null) {
                            path.set(copy);
                        }
                    }
                };
            }
        };
    }

    public synchronized int getPageCount() {
        return document.getNumberOfPages();
    }

    /**
     * Returns the page, reading it on first use. The page loader asks with wait = true from its
     * own thread; the page is read at once either way, so the result is never null for a page
     * in range.
     */
    public synchronized PdfPage getCachedPage(int pageNumber, boolean wait) {
        PdfPage page = pages.get(pageNumber);
        if (page == null) {
            PDPage p = document.getPage(pageNumber - 1);
            RectF size = displaySize(p);
            page = new PdfPage(this, pageNumber, size.width(), size.height());
            pages.put(pageNumber, page);
        }
        return page;
    }

    /** The page's size in page units (1/72 inch) as displayed, without keeping the page. */
    public synchronized RectF getPageBounds(int pageNumber) throws IOException {
        if (pageNumber < 1 || pageNumber > document.getNumberOfPages()) {
            throw new IOException("no page " + pageNumber);
        }
        return displaySize(document.getPage(pageNumber - 1));
    }

    /** The crop box size, turned when the page is shown rotated by 90 or 270 degrees. */
    private static RectF displaySize(PDPage page) {
        float w = page.getCropBox().getWidth();
        float h = page.getCropBox().getHeight();
        if (page.getRotation() % 180 != 0) {
            return new RectF(0, 0, h, w);
        }
        return new RectF(0, 0, w, h);
    }
}
