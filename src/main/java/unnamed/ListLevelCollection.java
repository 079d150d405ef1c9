package unnamed;

/** The levels of a list template, by 0-based index. */
public interface ListLevelCollection {
    ListLevel getLevel(int index);

    int size();
}
