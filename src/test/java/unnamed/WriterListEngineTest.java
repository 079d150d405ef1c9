/*
 * Builds a three-paragraph WriterDocument, turns lists on and off with FormatCommands, and checks
 * the list engine's view through TextSelection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriterListEngineTest {
    @Test
    public void bulletsMadeByTheFormatMenuAreReadAndRemovedByTheListEngine() {
        WriterDocument d = new WriterDocument();
        // Paragraphs start at 0, 4 and 8, so the range 0 to 7 covers "one", "two" and the mark
        // after "two".
        d.insertText(0, "one\rtwo\rthree");
        FormatCommands f = new FormatCommands(d);
        DocRange main = d.getTextDocument().getMainRange();
        f.toggleList(0, 7, ListData.BULLET); // "one" and "two"

        ListFormat second = TextSelection.ofRange(main, 5, 6).getListHelper();
        assertEquals(1, second.getListLevelNumber());
        ListOverrideImpl list = second.getList();
        assertSame(list, TextSelection.ofRange(main, 0, 1).getListHelper().getList());
        assertEquals(2, list.findListParagraphs().size());
        // Offsets 9 to 10 lie in "three", outside the list, and report level number 0.
        assertEquals(0, TextSelection.ofRange(main, 9, 10).getListHelper().getListLevelNumber());

        f.toggleList(0, 7, ListData.BULLET); // out again: the list and its template are dropped
        assertNull(d.getModel().getParagraphs().get(1).bullet);
        // Toggling the same range again leaves no list override entries and no template under the
        // list's lsid.
        assertEquals(0, d.getTextDocument().getAutoNumberTable().lfoTable.lfoDataMap.size());
        assertNull(d.getTextDocument().getTemplateStore().getByLsid(list.getLsid()));
        d.undo(); // one step brings the list back
        assertEquals("\u2022", d.getModel().getParagraphs().get(1).bullet);
        d.redo();
        f.toggleList(9, 10, ListData.DECIMAL);
        // A decimal list on "three" labels that paragraph "1.".
        assertEquals("1.", d.getModel().getParagraphs().get(2).bullet);
    }
}
