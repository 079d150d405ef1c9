package unnamed;

/** The rules for the edge two touching cells share; the grid's cell layers carry it in their pass state. */
public final class BorderResolver {
}
