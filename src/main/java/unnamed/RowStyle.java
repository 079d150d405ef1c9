package unnamed;

import java.io.IOException;

/** Writes a table row's CSS declarations into its open style attribute. */
public interface RowStyle {
    void apply() throws IOException;
}
