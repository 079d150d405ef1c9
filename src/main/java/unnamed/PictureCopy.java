package unnamed;

/**
 * This action can be used to implement a copy and paste operation for a
 * picture.
 */
public final class PictureCopy extends ShapeAction {
   private OfficeElement pictureShape;
   /**
    * Never goes past 1; it marks that the copy has been made.
    */
   private int executeCount;

   /**
    * Constructs a new picture copy action for the given shape.
    *
    * @param host the controller around the undo stack
    * @param partShape the shape element to copy
    */
   public PictureCopy(ActionHost host, OfficeElement partShape) {
      super(host, partShape);
      pictureShape = partShape;
      executeCount = 0;
   }

   @Override public final boolean canMerge() { return false; }
   @Override public final boolean isSlideOnly() { return false; }
   @Override public final boolean isFinal() { return false; }

   /**
    * The paste helper is filled only on the first execute, and redo leaves it as it is. Undo does
    * nothing, so the copied content stays after an undo.
    */
   @Override public final void execute() {
      // Copy the picture if it is being executed for the first time.
      if (executeCount == 0) {
         executeCount++;
         PasteHelper paste = ((PresentationDocument)pictureShape.getDocument()).
            getSlideList().getPasteHelper();
         // Copy the picture.
         ParagraphCopier copier = new ParagraphCopier();
         paste.setSecondaryContent(copier.copyPlain(pictureShape));
         paste.setContent(copier.copyRange(pictureShape,
            pictureShape.getEnd()));
         // The extra layout is cleared first, so a copied shape that is not a picture carries no
         // image relationship from an earlier copy.
         paste.setExtraLayout((Relationship)null);
         paste.setPendingLabel(null);
         paste.setTypeHash(pictureShape.getDocument().hashCode());
         // If it is a picture, copy the relationship of its embedded image.
         if (pictureShape.getKind().equals(ElementType.P2006_PIC)) {
            TreeNode blipFill = pictureShape.getChildAt(
               ElementType.P2006_BLIPFILL, 0);
            if (blipFill != null) {
               TreeNode blip = blipFill.getChildAt(ElementType.A2006_BLIP, 0);
               if (blip != null) {
                  String embed = (String)blip.getAttribute(
                     PropertyKey.PR_A2006_BLIP_EMBED).getValue();
                  Relationship rel = pictureShape.getOwnerTree().getPartSite().
                     getRelations().getRelationById(embed);
                  // A new Relationship with the same type, target, id and mode is stored, not the
                  // part's own object.
                  if (rel != null) {
                     paste.setExtraLayout(new Relationship(rel.getType(),
                        rel.getTarget(), rel.getId(), rel.getMode()));
                  }
               }
            }
         }
      }
   }

   @Override public final void undo() {
   }
}
