package unnamed;

/** A document's list format tables: the list overrides (numId to list) and the list definitions. */
public class ListFormatTable {
    public final LfoTable lfoTable = new LfoTable();
    public final ListTable listTable = new ListTable();
    /** The list definitions (the same table as listTable). */
    public final ListTable listDataTable = listTable;
}
