package unnamed;

/** Something that decorates a view. */
public interface ViewDecorProvider {
}
