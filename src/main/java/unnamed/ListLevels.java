package unnamed;

/** The levels of a list template, counted. */
public interface ListLevels {
    int getCount();
}
