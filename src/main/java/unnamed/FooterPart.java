/*
 * Builds the part name from the footer's number, so footer 2 becomes footer2.xml.
 */
package unnamed;

/** A footer part (word/footerN.xml). */
public final class FooterPart extends RelationshipPart implements HeaderFooterRefs {
    public FooterPart(int number) {
        super("footer" + number + ".xml", PartTypes.FOOTER);
    }
}
