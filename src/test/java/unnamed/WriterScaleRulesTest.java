package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriterScaleRulesTest {
    @Test
    public void smallTextIsScaledUpToTheMinimumLineHeight() {
        WriterDocument d = new WriterDocument();
        d.insertText(0, "aaa bbbcc");
        DocRange range = d.getTextDocument().getMainRange();
        range.getCharRuns().setProperties(0, 3, new PropertySet(StyleSheet.FONT_SIZE, 20.0F));
        // a run that starts with a space and an object run are left out of the average
        range.getCharRuns().setProperties(3, 7, new PropertySet(StyleSheet.FONT_SIZE, 40.0F));
        range.getCharRuns().setProperties(7, 9, new PropertySet(new int[] {StyleSheet.FONT_SIZE, 28},
                new Object[] {40.0F, true}));
        float px20 = UnitConverter.toPixels(20.0F);
        float min = 16.666666F * DisplayUtil.getDensity();
        assertEquals(0.1F * min / (px20 * 0.1F), ParagraphScaleUtil.scaleForMinLineHeight(range, 0, 9, 0.1F), 1e-4);
        assertEquals(1.0F, ParagraphScaleUtil.scaleForMinLineHeight(range, 0, 9, 1.0F), 0);
    }
}
