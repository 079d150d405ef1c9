/*
 * Holds a paste position and range plus a paste context built from them, and hands out a table
 * collector that is created on first request.
 */
package unnamed;

public final class PasteInfoCollector
{
    private DocRange document;
    public PasteContext pasteContext;
    private int pasteCp;
    private TableCollector tableCollector;

    public PasteInfoCollector(int theCp, DocRange theDocRange)
    {
        DebugUtils.assertNotNull("pasteCp >= 0 should not be null", Boolean.valueOf(theCp >= 0));
        DebugUtils.assertNotNull("document should not be null", theDocRange);
        pasteCp = theCp;
        document = theDocRange;
        pasteContext = new PasteContext(pasteCp, document);
    }

    public final TableCollector getTableCollector()
    {
        // The collector is created from the context's table index on the first call, and later
        // calls return that same instance.
        if (tableCollector == null)
        {
            int tableIndex = pasteContext.tableIndex;

            tableCollector = new TableCollector(tableIndex, document);
        }

        return tableCollector;
    }
}
