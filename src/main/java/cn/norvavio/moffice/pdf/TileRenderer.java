package cn.norvavio.moffice.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;

import java.util.LinkedList;

import unnamed.PdfPage;

/**
 * The reader's render thread (PDFReader calls it its cache service). Whole pages are rendered at
 * their fit scale, and tiles of the visible part of a page at the current zoom; each result goes
 * to the listener on the thread that built the renderer. A whole-page request for a page already
 * waiting is dropped, and a new tile request replaces one still waiting, since only the latest
 * view of the page matters.
 */
public class TileRenderer extends Thread {

    public interface RenderListener {
        void onTileRendered(RenderedTile tile);

        void onOverlayRendered(RenderedTile tile);
    }

    /** A rendered page or part of a page. */
    public static final class RenderedTile {
        public Bitmap bitmap;
        public int pageNumber;
        /** The rendered part in page units; the whole page for a page render. */
        public RectF bounds;
        /** Pixels per page unit. */
        public float scale;
    }

    private static final class Job {
        PdfPage page;
        int pageNumber;
        float scale;
        /** Null for a whole page. */
        Matrix matrix;
        RectF bounds;
        int width;
        int height;
    }

    private final Handler callbackHandler = new Handler();
    private final LinkedList<Job> queue = new LinkedList<Job>();
    private RenderListener listener;

    public TileRenderer() {
        super("TileRenderer");
        setDaemon(true);
    }

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    public void renderPage(PdfPage page, int pageNumber, float scale) {
        synchronized (queue) {
            for (Job job : queue) {
                if (job.matrix == null && job.pageNumber == pageNumber && job.scale == scale) {
                    return;
                }
            }
            Job job = new Job();
            job.page = page;
            job.pageNumber = pageNumber;
            job.scale = scale;
            queue.addLast(job);
            queue.notifyAll();
        }
    }

    /**
     * Renders the part pageRegion of a page at scale; matrix maps page units to the tile's pixels
     * (width by height).
     */
    public void renderTile(PdfPage page, int pageNumber, Matrix matrix, RectF pageRegion,
            float scale, float width, float height) {
        Job job = new Job();
        job.page = page;
        job.pageNumber = pageNumber;
        job.scale = scale;
        // The view reuses its matrix and rect, so the job keeps copies.
        job.matrix = new Matrix(matrix);
        job.bounds = new RectF(pageRegion);
        job.width = Math.max(1, (int) Math.ceil(width));
        job.height = Math.max(1, (int) Math.ceil(height));
        synchronized (queue) {
            for (int i = queue.size() - 1; i >= 0; i--) {
                if (queue.get(i).matrix != null) {
                    queue.remove(i);
                }
            }
            queue.addLast(job);
            queue.notifyAll();
        }
    }

    @Override
    public void run() {
        while (true) {
            Job job;
            synchronized (queue) {
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                job = queue.removeFirst();
            }
            final RenderedTile tile = new RenderedTile();
            tile.pageNumber = job.pageNumber;
            tile.scale = job.scale;
            final boolean overlay = job.matrix != null;
            try {
                if (overlay) {
                    tile.bounds = job.bounds;
                    Bitmap bitmap = Bitmap.createBitmap(job.width, job.height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.concat(job.matrix);
                    // pdfbox fills the page background with this paint and then draws the page's
                    // content with it, leaving it in the content's last colour; so each tile gets
                    // a new white one.
                    Paint background = new Paint();
                    background.setColor(Color.WHITE);
                    background.setStyle(Paint.Style.FILL);
                    job.page.draw(canvas, background);
                    tile.bitmap = bitmap;
                } else {
                    tile.bounds = new RectF(0, 0, job.page.getWidth(), job.page.getHeight());
                    tile.bitmap = job.page.render(job.scale);
                }
            } catch (Exception e) {
                // A page that can't be drawn is delivered without a bitmap, so the view stops
                // waiting for it and keeps its white placeholder.
                tile.bitmap = null;
            }
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (overlay) {
                        listener.onOverlayRendered(tile);
                    } else {
                        listener.onTileRendered(tile);
                    }
                }
            });
        }
    }
}
