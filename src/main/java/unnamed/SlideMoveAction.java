package unnamed;

/**
 * A slide action for moving a slide within a presentation.
 */
public final class SlideMoveAction extends SlideAction {
   private int fromIndex, toIndex;

   /**
    * Constructor for a slide move action.
    *
    * @param host the controller's host object
    * @param index the source index for the slide, in the presentation
    * @param delta the destination index for the slide
    */
   public SlideMoveAction(ActionHost host, int index, int delta) {
      super(host);
      this.fromIndex = index; // Save the source and target indices.
      this.toIndex = delta;
   }

   /**
    * Returns the starting index for the slide that this action affects.
    */
   public final int getFromIndex() {
      return this.fromIndex;
   }

   /**
    * Returns the ending index for the slide that this action affects.
    */
   public final int getToIndex() {
      return this.toIndex;
   }

   @Override public final void execute() {
      // Bitmaps are moved with the same indices as the slide.
      BitmapLoader.moveBitmap(fromIndex, toIndex);
      PresentationSession session = getHost().getController().getSession();
      if (session != null) {
         PartSite slidePart = session.getDocument().getPartAt(fromIndex);
         session.getDocument().getUndoTracker().beginChange(slidePart);
         SlideElement slide = (SlideElement)slidePart.getContentRoot().getElement();
         SlideWrapper slideHelper = new SlideWrapper(slide);
         slideHelper.moveSlide(this.toIndex);
         // The change is ended on the slide's part site as it is after the move.
         session.getDocument().getUndoTracker().endChange(
            slide.getTree().getPartSite());
      }
   }

   /**
    * The reverse move assumes that the destination index counts positions before the slide is
    * taken out. Moving 1 to 4 leaves the slide at 3, so undo moves 3 to 1. Moving 4 to 1 leaves it
    * at 1, so undo moves 1 to 5, which puts it back at 4. When from equals to, undo moves i to
    * i+1, which leaves the slide where it is.
    */
   @Override public final void undo() {
      int start, end;
      if (toIndex > fromIndex) {
         start = toIndex - 1;
         end = fromIndex;
      } else {
         start = toIndex;
         end = fromIndex + 1;
      }
      BitmapLoader.moveBitmap(start, end);
      PresentationSession session = getHost().getController().getSession();
      if (session != null) {
         PartSite slidePart = session.getDocument().getPartAt(start);
         session.getDocument().getUndoTracker().beginChange(slidePart);
         SlideElement slide = (SlideElement)slidePart.getContentRoot().getElement();
         SlideWrapper slideHelper = new SlideWrapper(slide);
         slideHelper.moveSlide(end);
         session.getDocument().getUndoTracker().endChange(
            slide.getTree().getPartSite());
      }
   }
}
