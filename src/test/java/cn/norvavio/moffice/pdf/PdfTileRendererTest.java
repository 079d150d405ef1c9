package cn.norvavio.moffice.pdf;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import unnamed.ByteBufferSource;
import unnamed.PdfDocument;
import unnamed.PdfPage;

/** The render thread: whole pages at fit scale, and sharp tiles of a part at the zoom scale. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PdfTileRendererTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tileOfAPartMatchesTheWholePageAtTheSameScale() throws Exception {
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File f = PdfTestFiles.make(tmp.getRoot(), "a.pdf", 1, 200, 300, null);
        FileChannel ch = new RandomAccessFile(f, "r").getChannel();
        PdfPage page = new PdfDocument(ByteBufferSource.wrap(ch.map(FileChannel.MapMode.READ_ONLY, 0, ch.size())),
                null, null).getCachedPage(1, true);

        final List<TileRenderer.RenderedTile> pages = new ArrayList<>();
        final List<TileRenderer.RenderedTile> tiles = new ArrayList<>();
        TileRenderer renderer = new TileRenderer();
        renderer.setListener(new TileRenderer.RenderListener() {
            @Override
            public void onTileRendered(TileRenderer.RenderedTile tile) {
                pages.add(tile);
            }

            @Override
            public void onOverlayRendered(TileRenderer.RenderedTile tile) {
                tiles.add(tile);
            }
        });
        renderer.start();

        // The part from (10, 10) to (110, 60) at scale 2, as the reading view asks for it:
        // the matrix scales by 2 and moves the part's corner to (0, 0).
        RectF part = new RectF(10, 10, 110, 60);
        Matrix m = new Matrix();
        m.setScale(2, 2);
        m.postTranslate(-20, -20);
        renderer.renderPage(page, 1, 2f);
        renderer.renderTile(page, 1, m, part, 2f, 200, 100);
        part.set(0, 0, 0, 0); // the view reuses its rect; the request keeps its own
        PdfReaderRun.waitFor(() -> pages.size() == 1 && tiles.size() == 1);

        Bitmap whole = pages.get(0).bitmap;
        TileRenderer.RenderedTile tile = tiles.get(0);
        assertEquals(400, whole.getWidth());
        assertEquals(new RectF(10, 10, 110, 60), tile.bounds);
        assertEquals(2f, tile.scale, 0f);
        assertEquals(200, tile.bitmap.getWidth());
        assertEquals(100, tile.bitmap.getHeight());
        // white margin and coloured block (page units 20 on) at the same places
        for (int[] p : new int[][] { { 5, 5 }, { 30, 30 }, { 150, 90 } }) {
            assertEquals(whole.getPixel(20 + p[0], 20 + p[1]) | 0xff000000, tile.bitmap.getPixel(p[0], p[1]) | 0xff000000);
        }

        // A later tile still has a white page: the page's drawing, which ends in black, leaves
        // no colour behind for the next background.
        m.setScale(1, 1);
        renderer.renderTile(page, 1, m, new RectF(0, 0, 50, 50), 1f, 50, 50);
        PdfReaderRun.waitFor(() -> tiles.size() == 2);
        assertEquals(Color.WHITE, tiles.get(1).bitmap.getPixel(2, 2));
    }
}
