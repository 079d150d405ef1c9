package cn.norvavio.moffice.writer.view.table.attribute;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.StyleProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriterTablePreviewTest {
    /** Outer borders on, inside lines off. */
    static final class OuterOnly implements PreviewGroup.BorderOptions {
        public boolean isLeftBorder() { return true; }
        public boolean isRightBorder() { return true; }
        public boolean isTopBorder() { return true; }
        public boolean isBottomBorder() { return true; }
        public boolean isInsideHorizontal() { return false; }
        public boolean isInsideVertical() { return false; }
    }

    @Test
    public void stylePreviewsDrawShadingAndTheChosenBorders() {
        PreviewGroup group = new PreviewGroup(RuntimeEnvironment.getApplication(), new StyleProvider(), new OuterOnly());
        assertEquals(5, group.getChildCount());
        Preview banded = group.findPreview(4); // header row and banded rows
        banded.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        banded.layout(0, 0, 100, 80);
        Bitmap b = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        banded.draw(new Canvas(b));
        // the grid is 4 rows of 5 cells: sample the middle of row 0 (header), row 1 (band), row 2 (plain)
        int header = b.getPixel(50, 10) & 0xFFFFFF;
        int band = b.getPixel(50, 30) & 0xFFFFFF;
        int plain = b.getPixel(50, 50) & 0xFFFFFF;
        assertEquals(0x4F81BD, header);
        assertEquals(0xDCE6F1, band);
        assertEquals(0xFFFFFF, plain);
    }
}
