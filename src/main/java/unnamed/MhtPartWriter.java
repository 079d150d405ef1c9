package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import cn.norvavio.base.log.Log;

/** Writes a MIME part's decoded data to its file; keeps base64 characters left over between lines. */
public final class MhtPartWriter {
    private final FileOutputStream out;
    final StringBuilder base64Rest = new StringBuilder();

    public MhtPartWriter(FileOutputStream out) {
        this.out = out;
    }

    public void write(byte[] data) throws IOException {
        out.write(data);
    }

    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            Log.error(null, "close", e);
        }
    }
}
