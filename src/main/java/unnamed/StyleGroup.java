package unnamed;

/** Some styles of a style sheet. */
public interface StyleGroup {
    int size();
}
