package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads a file line by line (bytes as ISO-8859-1, line breaks dropped) and tells the byte offset
 * reached, as MIME parsing needs.
 */
public final class LineReader implements java.io.Closeable {
    private final RandomAccessFile file;
    private final byte[] buf = new byte[8192];
    private int bufLen;
    private int bufPos;
    private long bufStart;

    public LineReader(File f) throws IOException {
        file = new RandomAccessFile(f, "r");
    }

    public long length() throws IOException {
        return file.length();
    }

    /** Offset of the next unread byte. */
    public long getFilePointer() throws IOException {
        return bufStart + bufPos;
    }

    private int next() throws IOException {
        if (bufPos >= bufLen) {
            bufStart += bufLen;
            bufLen = file.read(buf);
            bufPos = 0;
            if (bufLen <= 0) {
                bufLen = 0;
                return -1;
            }
        }
        return buf[bufPos++] & 0xFF;
    }

    private int peek() throws IOException {
        int c = next();
        if (c >= 0) {
            bufPos--;
        }
        return c;
    }

    /** The next line without its "\r\n", "\n" or "\r"; null at the end. */
    public String readLine() throws IOException {
        java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
        int c = next();
        if (c < 0) {
            return null;
        }
        while (c >= 0 && c != '\n' && c != '\r') {
            line.write(c);
            c = next();
        }
        if (c == '\r' && peek() == '\n') {
            next();
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
