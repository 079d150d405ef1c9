package unnamed;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** The streams of an OLE compound file, written out through POI's POIFS. */
public final class OleStorage {
    private final Map<String, DataStream> streams = new LinkedHashMap<>();

    /** The stream of that name, made empty on first use. */
    public DataStream getStream(String name) {
        return streams.computeIfAbsent(name, n -> new DataStream());
    }

    public void writeTo(OutputStream out) throws IOException {
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            for (Map.Entry<String, DataStream> e : streams.entrySet()) {
                fs.createDocument(new ByteArrayInputStream(e.getValue().toByteArray()), e.getKey());
            }
            fs.writeFilesystem(out);
        }
    }
}
