package unnamed;

/** Reads the format of a paragraph or cell of a layout block. */
public interface FormatAccessor {
}
