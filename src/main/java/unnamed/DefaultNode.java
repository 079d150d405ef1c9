/*
 * An empty subclass of ModelNode that adds and overrides nothing.
 */
package unnamed;

public class DefaultNode extends ModelNode {
}
