package unnamed;

/** The story a table cell belongs to, as its cells see it: the first cp of the story. */
public class Doc {
    public int firstCp;
}
