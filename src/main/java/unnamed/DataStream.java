package unnamed;

import java.io.ByteArrayOutputStream;

/** One stream of an OLE storage while it is written. */
public final class DataStream extends ByteArrayOutputStream {
    /** Offset of the next byte written. */
    public int position() {
        return count;
    }

    public int getOffset() {
        return count;
    }
}
