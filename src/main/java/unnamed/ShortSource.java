/*
 * Declares a source that yields a short value on each readShort call.
 */
package unnamed;

public interface ShortSource {
    public short readShort();
}
