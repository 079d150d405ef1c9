package unnamed;

import java.nio.ByteBuffer;

/**
 * The bytes of a PDF file for {@link PdfDocument}, taken from a (memory-mapped) buffer.
 */
public final class ByteBufferSource {
    private final ByteBuffer buffer;

    private ByteBufferSource(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static ByteBufferSource wrap(ByteBuffer buffer) {
        return new ByteBufferSource(buffer);
    }

    /** Copies the bytes from the buffer's position to its limit, leaving the buffer as it was. */
    byte[] toByteArray() {
        ByteBuffer copy = buffer.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return bytes;
    }
}
