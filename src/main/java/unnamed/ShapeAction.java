/*
 * Base for actions on a single slide shape. The constructor captures the shape, the slide whose
 * tree holds it, and that slide's part and part id. It marks the part dirty and reads the shape's
 * numeric non-visual id so subclasses can locate the shape again later.
 */
package unnamed;

public class ShapeAction extends Action {
   protected int shapeId = -1;
   protected OfficeElement shape = null;
   protected String partId = "";
   protected PartSite part = null;
   protected SlideElement slide;

   /**
    * Constructs a new shape action for the given shape.
    *
    * @param host the controller around the undo stack
    * @param shape the shape element, or null
    */
   public ShapeAction(ActionHost host, OfficeElement shape) {
      super(host);
      this.shape = shape;
      // With a null shape every field keeps its default: shapeId -1, partId empty, part null.
      if (shape != null) {
         slide = (SlideElement)shape.getTree().getElement();
         part = slide.getTree().getPartSite();
         part.setDirty(true);
         partId = part.getPartId();
         layoutRef = getHost().getController().getSession().getDocument().getSlideList().findLayoutRef(partId);
         // Only sp and pic elements yield an id. Any other kind, or one without its non-visual
         // properties child, leaves shapeId at -1.
         if (this.shape.getKind() == ElementType.P2006_SP) {
            OfficeElement nonVisualPR = (OfficeElement)this.shape.getChildAt(
               ElementType.P2006_NVSPPR, 0);
            if (nonVisualPR != null) {
               shapeId = (Integer)((OfficeElement)nonVisualPR.getChildAt(
                  ElementType.P2006_CNVPR, 0)).getAttribute( 
                     PropertyKey.PR_P2006_CNVPR_ID).getValue();
            }
         }
         if (this.shape.getKind() == ElementType.P2006_PIC) {
            OfficeElement nonVisualPR = (OfficeElement)this.shape.getChildAt(
               ElementType.P2006_NVPICPR, 0);
            if (nonVisualPR != null) {
               shapeId = (Integer)((OfficeElement)nonVisualPR.getChildAt(
                  ElementType.P2006_CNVPR, 0)).getAttribute( 
                      PropertyKey.PR_P2006_CNVPR_ID).getValue();
            }
         }
      }
   }
}
