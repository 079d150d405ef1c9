package unnamed.writer;

import unnamed.RenderSettings;

/**
 * How a diagram is drawn for a file: the format it goes into and the settings. The PDF reader's
 * flag holds the name in unnamed; ShapeTableWriter imports this one.
 */
public final class RenderOptions {
    public enum Format {
        DOCX
    }

    public Format format;
    public RenderSettings settings;
}
