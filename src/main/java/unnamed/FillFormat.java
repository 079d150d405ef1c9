package unnamed;

/** How a line or shape is filled. */
public interface FillFormat {
}
