/*
 * Base for time node lists; it forwards the element kind, and preserved starts false.
 */
package unnamed;

public class TimeListBase extends OfficeElement
{
    public TimeListBase(NodeCursor writer, ElementType type)
    {
        super(writer, type);
        preserved = false;
    }

    private boolean preserved;
}
