package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriterLayoutRulesTest {
    @Test
    public void paragraphStylesAreCachedUntilTheParagraphChanges() {
        WriterDocument d = new WriterDocument();
        d.insertText(0, "one\rtwo");
        DocRange range = d.getTextDocument().getMainRange();
        CacheManager caches = new CacheManager();
        StyleResolver2 cache = caches.getCache(range);
        assertSame(cache, caches.getCache(range));
        ParagraphTable.ParagraphEntry second = range.getParagraphTable().findByOffset(5);
        PropertySet style = cache.createFallbackStyle(second, true);
        assertSame(style, cache.createFallbackStyle(second, true));
        second.setProperties(new PropertySet(ParagraphTable.ALIGNMENT, 2));
        caches.apply(range, new GlyphCacheSet());
        PropertySet again = cache.createFallbackStyle(second, true);
        assertNotSame(style, again);
        assertEquals(2, again.getInt(ParagraphTable.ALIGNMENT, 0));
    }

    @Test
    public void textWidthIsThePageLessItsSideMargins() {
        WriterDocument d = new WriterDocument();
        DocRange range = d.getTextDocument().getMainRange();
        Section section = d.getModel().getSections().get(0);
        section.setPageSize(612, 792);
        section.setMargins(72, 72, 54, 72);
        PropertySet props = SectionPropUtils.getSectionProps(0, range);
        assertEquals(612 - 72 - 54, SectionPropUtils.getTextWidth(props), 0.01f);
        assertEquals(72, SectionPropUtils.getPageMarginTop(props), 0.01f);
        assertNull(SectionPropUtils.getSectionProps(1, range));
    }
}
