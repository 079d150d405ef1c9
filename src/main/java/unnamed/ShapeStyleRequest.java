/*
 * An empty request; its class alone marks a shape style request.
 */
package unnamed;

public class ShapeStyleRequest extends Request {
}
