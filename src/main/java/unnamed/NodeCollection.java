package unnamed;

/** The nodes of one table of a style sheet. */
public interface NodeCollection {
}
