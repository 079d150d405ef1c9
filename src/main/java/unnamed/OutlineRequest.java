/*
 * A Request subtype that declares no members, acting exactly as Request.
 */
package unnamed;

public class OutlineRequest extends Request {
}
