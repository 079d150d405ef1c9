package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriterStatisticsRulesTest {
    private static int count(DocRange range, int start, int end, StatisticType type) {
        IntList runs = new IntList();
        runs.add(PackedRange.pack(start, end));
        return StatisticsCounter.countStatistic(range, runs, type);
    }

    @Test
    public void punctuationMarksAndCutParagraphsAreNotCounted() {
        WriterDocument d = new WriterDocument();
        d.insertText(0, "\u4e2d\u6587\u3002ok, go\u0013x\rnext one");
        DocRange range = d.getTextDocument().getMainRange();
        // 2 Han characters, the ideographic full stop ends a word uncounted, then "ok," "go" and "x"
        // (split off by the field mark)
        assertEquals(2 + 3, count(range, 0, 12, StatisticType.wtStatisticWords));
        // neither the field mark nor the paragraph mark is a character; the space only with spaces
        assertEquals(9, count(range, 0, 12, StatisticType.wtStatisticCharacters));
        assertEquals(10, count(range, 0, 12, StatisticType.wtStatisticCharactersWithSpaces));
        // the second paragraph's end lies past the range
        assertEquals(1, count(range, 0, 15, StatisticType.wtStatisticParagraphs));
    }
}
