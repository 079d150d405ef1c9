/*
 * Checks that a left indent given in character units (property 211) reads back in points through
 * ParagraphIndentHelper, and that setting a point indent on the first paragraph's selection
 * replaces it, leaves 211 at zero and gives the second paragraph no left indent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriterParagraphIndentRulesTest {
    @Test
    public void charIndentsAreConvertedAndAPointIndentReplacesThem() {
        WriterDocument d = new WriterDocument();
        d.insertText(0, "one\rtwo");
        DocRange range = d.getTextDocument().getMainRange();
        ParagraphTable.ParagraphEntry first = range.getParagraphTable().entryAt(0);
        PropertyBuilder b = new PropertyBuilder(first.getProperties());
        b.put(211, 200); // left indent of two characters
        first.setProperties(b.build());
        // The helper is built once and read again after the change at 26; 200 hundredths is 2
        // characters, and 2 × 10.5 gives the expected 21.0.
        ParagraphIndentHelper indents = new ParagraphIndentHelper(range);
        // hundredths of a character at the page's 10.5 points
        assertEquals(21.0F, indents.getEffectiveIndent(first), 0.001F);

        // The selection 0..4 covers only "one\r", so the paragraph starting at 5 lies outside it.
        new ParagraphProperties(new TextSelection(range, 0, 4)).setLeftIndent(36.0F);
        assertEquals(36.0F, indents.getEffectiveIndent(first), 0.001F);
        // With -1 as the fallback, a 0 here means 211 is still present and set to zero, not
        // removed.
        assertEquals(0, first.getProperties().getInt(211, -1));
        // the second paragraph is not touched
        assertFalse(range.getParagraphTable().entryAt(5).getProperties().contains(ParagraphTable.LEFT_INDENT));
    }
}
