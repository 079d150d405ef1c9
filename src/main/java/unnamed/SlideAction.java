package unnamed;

/**
 * Base type for actions that change whole slides; it adds nothing to Action.
 */
public class SlideAction extends Action {
   /**
    * Constructor for a slide action.
    *
    * @param host the action host object
    */
   public SlideAction(ActionHost host) {
      super(host);
   }
}
