/*
 * Names a header part by its number, so 2 gives header2.xml.
 */
package unnamed;

/** A header part (word/headerN.xml). */
public final class HeaderPart extends RelationshipPart implements HeaderFooterRefs {
    public HeaderPart(int number) {
        super("header" + number + ".xml", PartTypes.HEADER);
    }
}
