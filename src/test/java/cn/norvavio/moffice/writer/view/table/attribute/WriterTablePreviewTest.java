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

    /** A new minimum width with the same minimum height is taken (it was ignored when either side was unchanged). */
    @Test
    public void newMinimumWidthWithSameHeightIsTaken() {
        Preview p = new Preview(RuntimeEnvironment.getApplication(), 4);
        p.setMinDimenson(120, 80); // the default is 100 x 80
        p.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(120, p.getMeasuredWidth());
        assertEquals(80, p.getMeasuredHeight());
    }
}
