/*
 * A Request subtype that adds no members of its own.
 */
package unnamed;

public class StyleRequest extends Request {
}
