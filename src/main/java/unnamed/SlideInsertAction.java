package unnamed;

import java.util.Collection;

/**
 * A slide action for inserting a layout slide into a presentation.
 */
@SuppressWarnings("unchecked")
public final class SlideInsertAction extends SlideAction {
   private int slideIndex, startIndex, endIndex;
   private PartSite partRef;
   private String   targetPath;

   /**
    * Constructor for a layout insert slide action.
    *
    * @param host The controller's host object.
    * @param index Slide index for the property.
    * @param targetBegin The target begin index.
    * @param targetEnd The target end index.
    */
   public SlideInsertAction(ActionHost host, int index, int targetBegin, int targetEnd) {
      super(host);
      this.slideIndex = index;      // Save the values.
      this.startIndex = targetBegin;
      this.endIndex = targetEnd;
      this.partRef = null;
      this.targetPath = "";
   }

   /**
    * Returns the slide index for the slide that this action affects.
    */
   @Override public final int getSlideIndex() {
       return this.slideIndex;
   }

   /**
    * The first run creates the slide and keeps its part and path. Later runs restore that part at
    * slideIndex.
    */
   @Override public final void execute() {
      String target = null;
      BitmapLoader.loadBitmap(this.slideIndex);
      PresentationSession session = getHost().getController().getSession();
      if (session != null) {
         if (partRef != null) {
            if (partRef.getState() == ImportState.IN_POOL)
               partRef = session.getDocument().findPart(targetPath);
            session.getDocument().getSlideList().restoreSlide(this.slideIndex,
               partRef.getTarget());
         } else {
            // Get the source layout.
            String targetLayout = null;
            // The layout comes from the range when both indices are non-negative. Otherwise it
            // comes from the previous slide, or from range 0-0 when inserting at the front.
            if (this.startIndex >= 0 && this.endIndex >= 0) {
               targetLayout = session.getDocument().getTargetOfRange(
                  this.startIndex, this.endIndex);
            } else if (this.slideIndex > 0) {
               PartSite previousPart = session.getDocument().getPartAt(this.slideIndex-1);
               if (previousPart != null) {
                  // Get the previous slide's layout.
                  Collection<Relationship> layouts = previousPart.getRelations().getRelationsOfType(ContentType.RELATIONSHIPS_SLIDELAYOUT);
                  if (layouts != null && layouts.size() > 0) {
                     targetLayout = ((Relationship)layouts.toArray()[0]).getTarget();
                     PartSite layoutPart = session.getDocument().getLayoutPart(targetLayout);
                     if (layoutPart != null) {
                        // Get the layout's master slide.
                        Collection<Relationship> masterList = layoutPart.getRelations().getRelationsOfType(ContentType.RELATIONSHIPS_SLIDEMASTER);
                        if (masterList != null && masterList.size() > 0) {
                           target = ((Relationship)masterList.toArray()[0]).getTarget();
                        }
                     }
                  } else
                     targetLayout = null; // Set the target layout to null.
                  // target is set only when the previous slide had a layout, so targetLayout is
                  // non-null inside this block.
                  if (target != null) {
                     SlideMaster master = session.getDocument().getSlideList().findMaster(target);
                     if (master != null) {
                        // Check to see if this is a title slide layout.
                        String layout = master.getLayoutTarget(0);
                        // When the previous slide uses the master's first layout, or a name
                        // containing "slideLayouttitle" past its first character, the master's
                        // second layout is used instead. An empty or null second layout keeps the
                        // original.
                        if (layout != null && (targetLayout.equals(layout) || targetLayout.indexOf("slideLayouttitle") > 0)) {
                           // Use the second layout from the master instead.
                           layout = master.getLayoutTarget(1);
                           if (layout != null && !layout.equals("")) targetLayout = layout;
                        }
                     }
                  }
               }
            } else
               targetLayout = session.getDocument().getTargetOfRange(0, 0);
            PartSite sourcePart = session.getDocument().getLayoutPart(targetLayout);
            // Index of the existing slide the new one is created from.
            int targetIndex = 0;
            // At index 0 there is no previous slide, so slide 0 is the source.
            if (this.slideIndex > 0)
               targetIndex = this.slideIndex - 1;
            session.getDocument().getTargetAt(targetIndex);
            PartSite partObj = session.getDocument().getPartAt(targetIndex);
            SlideElement slide = (SlideElement)partObj.getContentRoot().getElement();
            // Create the new slide.
            partRef = SlideWrapper.createSlide(slide, sourcePart).getSlide().getTree().getPartSite();
            // The path is read at slideIndex after creation, on the basis that the new slide now
            // sits there. Redo uses it to find the part again.
            targetPath = session.getDocument().getTargetAt(this.slideIndex);
         }
      }
   }

   /**
    * Deletes the slide created by execute, so execute must have run first.
    */
   @Override public final void undo() {
      BitmapLoader.unloadBitmap(this.slideIndex);
      PresentationSession session = getHost().getController().getSession();
      if (session != null) {
         OfficeElement partObj = null;
         if (partRef != null) {
            if (partRef.getState() == ImportState.IN_POOL)
               partRef = session.getDocument().findPart(targetPath);
            partObj = (OfficeElement)partRef.getContentRoot().getElement();
         }
         SlideWrapper slideHelper = new SlideWrapper((SlideElement)partObj);
         // Delete the slide.
         slideHelper.deleteSlide();
         // Refresh the slide list.
         session.getDocument().refreshSlides();
      }
   }
}
