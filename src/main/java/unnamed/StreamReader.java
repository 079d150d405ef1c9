/*
 * Declares a reader whose read returns an int and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface StreamReader {
    public int read() throws IOException;
}
