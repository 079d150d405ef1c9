package unnamed;

/** A selection in a document: a range of text positions, rows, cells, ... */
public interface Selection {
}
