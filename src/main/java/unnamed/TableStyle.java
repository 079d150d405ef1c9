package unnamed;

import java.io.IOException;

/** Writes a table's CSS declarations into its open style attribute. */
public interface TableStyle {
    void apply() throws IOException;
}
