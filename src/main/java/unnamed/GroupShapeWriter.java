/*
 * Builds a PresentationML p:pic element under a given parent node. The element holds non-visual
 * properties (id and name), a blip fill, and shape properties with a frame and a rect preset
 * geometry. For picture shapes with data, the writer embeds a relationship id, registers an image
 * relationship for it on the tree's part, and skips the relationship if it is already present.
 */
package unnamed;

import org.apache.poi.hslf.usermodel.HSLFPictureData;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;

/**
 * Writes a .ppt shape that shows a picture of the presentation's store (its pib property) as
 * p:pic: its non-visual properties, the picture fill (a relationship of the part to the picture's
 * media part) and its frame.
 */
public final class GroupShapeWriter extends BaseWriter {
    public GroupShapeWriter(NodeSequence tree, WriteContext context) {
        super(tree);
        this.context = context;
    }

    public void writeShape(EscherRecord shape, EndNode parent) {
        OfficeElement pic = add(new NodeCursor(parent), ElementType.P2006_PIC);
        // One cursor takes nvPicPr, blipFill and spPr in turn, so they are appended in the order
        // p:pic expects.
        NodeCursor in = new NodeCursor(pic.getEnd());
        OfficeElement nv = add(in, ElementType.P2006_NVPICPR);
        NodeCursor nvIn = new NodeCursor(nv.getEnd());
        OfficeElement cNvPr = add(nvIn, ElementType.P2006_CNVPR);
        cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_ID, Integer.valueOf(shape.owner.getShapeId()));
        // A null name is written as an empty string, so the attribute is always set.
        cNvPr.setAttribute(PropertyKey.PR_P2006_CNVPR_NAME, shape.owner.getShapeName() == null ? "" : shape.owner.getShapeName());
        add(nvIn, ElementType.P2006_CNVPICPR);
        add(nvIn, ElementType.P2006_NVPR);
        OfficeElement blipFill = add(in, ElementType.P2006_BLIPFILL);
        NodeCursor fillIn = new NodeCursor(blipFill.getEnd());
        OfficeElement blip = add(fillIn, ElementType.A2006_BLIP);
        // Non-picture shapes, or pictures without data, get a blip with no embed id.
        HSLFPictureData data = shape.owner instanceof HSLFPictureShape ? ((HSLFPictureShape) shape.owner).getPictureData() : null;
        if (data != null) {
            // The id is derived from the picture index, e.g. index 3 gives rIdImg3, so shapes
            // sharing a picture share one relationship.
            String id = "rIdImg" + data.getIndex();
            PartRelationships relationships = tree.getProperties() == null ? null : tree.getProperties().getRelationships();
            // The lookup keeps a second shape that uses the same picture from adding the
            // relationship twice. When there are no properties or relationships, the embed id is
            // still written.
            if (relationships != null && ((RelationshipSet) relationships).getRelationship(id) == null) {
                relationships.add(new Relationship(ContentType.RELATIONSHIPS_IMAGE,
                        "/ppt/media/image" + data.getIndex() + "." + data.getType().extension.substring(1), id));
            }
            blip.setAttribute(PropertyKey.PR_A2006_BLIP_EMBED, id);
        }
        // The stretch with an empty fillRect makes the picture fill the whole frame.
        OfficeElement stretch = add(fillIn, ElementType.A2006_STRETCH);
        add(new NodeCursor(stretch.getEnd()), ElementType.A2006_FILLRECT);
        OfficeElement spPr = add(in, ElementType.P2006_SPPR);
        NodeCursor spIn = new NodeCursor(spPr.getEnd());
        xfrm(spIn, shape.owner);
        OfficeElement geom = add(spIn, ElementType.A2006_PRSTGEOM);
        geom.setAttribute(PropertyKey.PR_A2006_PRSTGEOM_PRST, "rect");
        add(new NodeCursor(geom.getEnd()), ElementType.A2006_AVLST);
    }
}
