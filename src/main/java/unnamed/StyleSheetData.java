/*
 * Holds two lists, paragraphs of raw byte blocks and tables, both starting empty.
 */
package unnamed;

public final class StyleSheetData {
    public ItemList<UnknownDataBlock> paragraphs;
    public ItemList<NodeCollection>   tables;
    
    public StyleSheetData() {
        this.paragraphs = new ArrayItemList<>();
        this.tables = new ArrayItemList<>();
    }
}
