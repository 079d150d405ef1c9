package unnamed;

/**
 * Marks the writers and property tables of a document part (the .docx property writers), and
 * names the property ids that the part's revision filters (RevisionPropertyUtils) sort out.
 */
public interface PartWriter {
    /** Table properties that a paragraph or run set can carry (the row's, keys 292 to 368). */
    int[] SPECIAL_PROP_IDS = Ids.range(292, 368);

    /** Character properties (keys 1 to 99). */
    int[] NORMAL_PROP_IDS = Ids.range(1, 99);

    /** The paragraph's own revision marks (move 237/238, style change 363/364), never kept once applied. */
    int[] EXCLUDED_PROP_IDS = {237, 238, 363, 364};

    /** Revision report properties: the format change (47, 48) and the revision session ids (49 to 51). */
    int[] SPECIAL_RIDS = {47, 48, 49, 50, 51};

    /** Revision marks that text typed next to a run does not take: deleted and inserted (45, 46, 54, 55). */
    int[] NOT_FOLLOW_RIDS = {45, 46, 54, 55};

    /** Runs of consecutive ids. */
    final class Ids {
        private Ids() {
        }

        static int[] range(int from, int to) {
            int[] ids = new int[to - from + 1];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = from + i;
            }
            return ids;
        }
    }
}
