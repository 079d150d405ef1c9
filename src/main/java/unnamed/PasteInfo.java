/*
 * Copies the paste context and table collector from a collector; asking for the collector's table
 * collector creates one if none exists yet.
 */
package unnamed;

public final class PasteInfo
{
    public PasteContext pasteContext;
    public TableCollector tableCollector;

    public PasteInfo(PasteInfoCollector pasteinfocollector)
    {
        DebugUtils.assertNotNull("pasteInfoCollector should not be null", pasteinfocollector);
        pasteContext = pasteinfocollector.pasteContext;
        tableCollector = pasteinfocollector.getTableCollector();
    }
}
