/*
 * Records a paste position and range, and picks the target range: the owner's main range when the
 * given range has type 5, otherwise the owner's range 6.
 */
package unnamed;

public final class PasteDocumentInfo
{
    public int pasteCp;
    public DocRange document;
    public DocRange targetDocument;

    public PasteDocumentInfo(int theCp, DocRange theDocRange)
    {
        DebugUtils.assertNotNull("pasteCp >= 0 should not be null", Boolean.valueOf(theCp >= 0));
        DebugUtils.assertNotNull("document should not be null", theDocRange);
        pasteCp = theCp;
        document = theDocRange;
        TextDocument owner = document.getOwner();
        if (5 == document.getType())
        {
            targetDocument = owner.getMainRange();
        } else
        {
            targetDocument = owner.getRange(6);
        }
    }
}
