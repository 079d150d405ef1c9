package unnamed.writer;

/**
 * What a table-range editor selects (RangeEditor.createSelection). 001's presentation Selection
 * holds the name in unnamed; the writer files that use this one import it.
 */
public interface Selection {
}
