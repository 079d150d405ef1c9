/*
 * Counts characters, words or paragraphs over a list of runs. Each run is a long with its start in
 * the high 32 bits and its end in the low 32. Character and word counts walk the text through
 * RunCharCursor, which moves over the runs in order, skips empty ones, reads through a buffering
 * CharWindow and carries a hint from the character run under the cursor. Paragraph counts walk the
 * paragraph table for each run instead. An unmatched type returns 0.
 */
package unnamed;

import unnamed.CharRunTable.CharRunIterator;
import unnamed.ParagraphTable.ParagraphEntry;

/**
 * 
 * 统计器
 * 
 */
public final class StatisticsCounter {


    public static int countStatistic(DocRange doc, IntList runs, StatisticType type) {
        int count = 0;
        if (type == StatisticType.wtStatisticCharacters) { // 统计字符
            count = countCharacters(doc, runs, false);

        } else if (type == StatisticType.wtStatisticCharactersWithSpaces) { // 统计字符+空格
            count = countCharacters(doc, runs, true);

        } else if (type == StatisticType.wtStatisticWords) { // 统计单词

            // The hint handed to classifyWord is property 40 of the character run at the cursor,
            // so a character's word class can depend on its formatting.
            CharCursor cursor = new RunCharCursor(doc, runs.iterator());
            if (cursor != null && !cursor.isEnd()) {
                boolean lastIsAZ = false;
                count  = 0;
                while (! cursor.isEnd()) {

                    char ch = cursor.current();
                    int hint = cursor.getHint();

                    int type2 = CharTypes.classifyWord(ch, hint);
                    // E.g. classes 1,1,2,0,0,1 give 4 words: the first pair is one word, each 0 is
                    // one, and the last 1 starts a new word.
                    if (type2 == 2
                            || type2 == 3
                            || type2 == 4) {
                        lastIsAZ = false;
                    } else if (type2 == 0) {    // 每个字符单独计为一个词
                        count++;
                        lastIsAZ = false;
                    } else { // 连续的字符合计为一个词
                        if (lastIsAZ == false) {
                            count++;
                        }
                        lastIsAZ = true;
                    }

                    cursor.next();
                } // end while
            }


        } else if (type == StatisticType.wtStatisticParagraphs) { // 统计段落
            int runCount = runs.size();
            count = 0;
            for (int i = 0; i < runCount; i++) { // 统计每个区间
                long run = runs.get(i);
                int posEnd = (int) run;
                // Starts at the entry holding the run's start and counts entries whose last
                // character lies in the run, stopping at the first entry that ends at or past the
                // run's end.
                ParagraphEntry paxEntry = doc.getParagraphs().entryAt((int)(
                        run >>> 32));
                int num = 0;
                for (; !paxEntry.isEnd(); paxEntry = paxEntry.next()) {
                    int end = paxEntry.end();
                    if (PackedRange.containsIndex(run, end - 1)) {
                        num++;
                    }
                    if (end >= posEnd) {
                        break;
                    }
                }
                count+=num;
            }
        }

        return count;
    }

    /**
     * Each character is judged by CharTypes.getType alone; e.g. types 1,3,4,1 give 2, or 3 when
     * hasSpace is true.
     */
    private static int countCharacters(DocRange doc, IntList runs, boolean hasSpace) {
        CharCursor cursor = new RunCharCursor(doc, runs.iterator());
        int count = 0;
        while (! cursor.isEnd()) {
            char ch = cursor.current();
            int ct = CharTypes.getType(ch);

            // 类型 3 只在 hasSpace 时计入, 类型 4 和 5 不计入
            if (ct == 3 || ct == 4 || ct == 5 ) {
                if (hasSpace && ct == 3) count++;
            } else {
                count++;
            }

            cursor.next();
        }
        return count;
    }

    /**
     * Walks every character of every non-empty run in order; current and getHint are meaningful
     * only while isEnd is false.
     */
    static final class RunCharCursor implements CharCursor {

        DocRange document;
        RunIterator runs;
        Long currentRun;
        CharWindow window;
        int pos;
        int hint;
        /**
         * Packed start and end of the character run that supplied hint; next reloads hint once pos
         * leaves it.
         */
        long runStamp;

        public RunCharCursor(DocRange document, RunIterator runs) {
            this.document = document;
            this.runs = runs;

            this.advanceRun();
        }

        private void loadRun(int pos) {
            CharRunIterator iterator = document.getCharRuns().findRun(pos);
            runStamp = PackedRange.pack(iterator.position(), iterator.end());
            hint = RevisionPropertyUtils.normalizeRevisionProps(iterator.getProperties()).getInt(40, 0);
        }

        private void advanceRun() {
            while (runs.hasNext()) {
                currentRun = runs.nextRun();
                int posita = (int) (currentRun.longValue() >>> 32);
                int posEnd = (int) currentRun.longValue();
                // Runs with start >= end are skipped, so the cursor never rests in a run without
                // characters.
                if (posita >= posEnd) {
                    continue;
                }
                this.pos = posita;

                this.loadRun(pos);
                window = new CharWindow(document, posita, posEnd);
                return;
            }
            currentRun = null;
        }

        @Override
        public final boolean isEnd() {
            return (currentRun == null);
        }

        @Override
        public final char current() {
            return window.get(pos);
        }

        @Override
        public final int getHint() {
            return hint;
        }

        @Override
        public final void next() {
            pos++;
            if (pos >= (int) currentRun.longValue()) {
                this.advanceRun();
            }
            // advanceRun has already loaded the new run's properties, so this reload fires only
            // when pos crosses a character-run boundary inside the current run.
            if (!isEnd() && !PackedRange.containsIndex(runStamp, pos)) {
                this.loadRun(pos);
            }
        }
    }

    /**
     * Caches up to bufferSize characters (256 by default) of the range from start to end,
     * refilling on demand.
     */
    public static final class CharWindow {

        char[] buffer;
        DocRange document;
        int start;
        int end;
        int windowStart = 0;

        public CharWindow(DocRange document, int start, int end) {
            this(document, start, end, 256);
        }

        public CharWindow(DocRange document, int start, int end, int bufferSize) {
            if (bufferSize <= 0) {
                throw new IllegalArgumentException ("invalid buffer size: " + bufferSize);
            }
            this.buffer = new char[bufferSize];

            this.document = document;

            this.setRange(start, end);
        }

        /**
         * 设置开始到结束范围
         * @param start
         * @param end
         */
        public final void setRange(int start, int end) {
            this.start = start;
            this.end = end;

            int count = Math.min(this.buffer.length, end - start);
            this.windowStart = start;
            if (count > 0) this.document.getChars(windowStart, windowStart + count, buffer, 0);
        }

        public final char get(int pos) {

            int windowEnd = this.windowStart + Math.min(this.buffer.length, this.end - this.windowStart);
            // A position outside the cached window re-anchors it at pos and refills it; e.g. range
            // 0 to 1000 with 256 slots: get(300) loads 300 to 556, and get(900) loads 900 to 1000.
            if (pos >= windowEnd || pos < this.windowStart) { // 重置窗口 的起始位置
                this.windowStart = pos;
                // 重新获取chars
                int windowEnd2 = this.windowStart + Math.min(buffer.length, end - windowStart);
                Assertions.verify();
                this.document.getChars(windowStart, windowEnd2, buffer, 0);
            }

            return buffer[pos - windowStart];
        }
    }


    public interface CharCursor {
        public boolean isEnd();
        public char  current();    // 当前位置字符
        public int getHint();    // 属性集内的值
        public void  next();       // 获取指针放置到下一个位置
    }
}
