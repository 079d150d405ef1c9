/*
 * Holds a byte array that the constructor asserts is non-null, keeping the given reference.
 */
package unnamed;

public final class UnknownDataBlock {
    public byte[] data;
    
    public UnknownDataBlock(final byte[] data) {
        Check.assertNotNull("UnknownDataStructure.java: data should not be null!", data);
        this.data = data;
    }
}
