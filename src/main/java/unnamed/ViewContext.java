package unnamed;

/** The grid view a layer draws for (GridViewHost). */
public interface ViewContext {
}
