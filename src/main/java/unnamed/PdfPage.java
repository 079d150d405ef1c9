package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;

/** One page of a {@link PdfDocument}: its size in page units and its rendering. */
public final class PdfPage {
    private final PdfDocument document;
    private final int pageNumber;
    private final float width;
    private final float height;

    PdfPage(PdfDocument document, int pageNumber, float width, float height) {
        this.document = document;
        this.pageNumber = pageNumber;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** Renders the whole page into a new bitmap, scale pixels per page unit. */
    public Bitmap render(float scale) throws IOException {
        synchronized (document) {
            return document.renderer.renderImage(pageNumber - 1, scale);
        }
    }

    /**
     * Draws the page on a canvas whose matrix maps page units (origin at the top left) to its
     * pixels. The paint fills the page background, so it must be white.
     */
    public void draw(Canvas canvas, Paint background) throws IOException {
        synchronized (document) {
            document.renderer.renderPageToGraphics(pageNumber - 1, background, canvas);
        }
    }
}
