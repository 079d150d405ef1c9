package unnamed;

/** Base of the handlers that change the look of the selected shape. */
public class ShapeEditBase extends ShapeBaseHandler {
}
