/*
 * Exposes the text source, table state and the paragraph, field, character and picture writers.
 */
package unnamed;

public interface WriterContext{
    CharSource getTextSource();
    PropertyListSink getParagraphWriter();
    FieldWriter getFieldWriter();
    TableState getTableState();
    WriteArgs<TableMap.CellEntry> getCharWriter(int i);
    PictureWriter getPictureWriter();
}
