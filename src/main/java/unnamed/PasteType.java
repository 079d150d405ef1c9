/*
 * Outcomes of paste classification returned by PasteHelper.getPasteType.
 */
package unnamed;

public enum PasteType
{
    None,
    Text,
    RichText,
    Sp,
    Pic,
    PlaceHolder,
    NotPaste;


}
