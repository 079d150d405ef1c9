package unnamed;

import java.util.TreeMap;

/** What a table rebuild of a story keeps for its end: row definitions to set on row-end paragraphs, by position. */
public final class ParseContext2 {
    final DocRange document;
    final TreeMap<Integer, ColumnModel> pending = new TreeMap<>();

    public ParseContext2(DocRange document) {
        this.document = document;
    }
}
