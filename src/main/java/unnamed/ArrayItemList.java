package unnamed;

import java.util.ArrayList;

/** An ItemList held in an array list. */
public class ArrayItemList<T> implements ItemList<T> {
    protected final ArrayList<T> items = new ArrayList<>();

    public final ItemList.Cursor<T> cursor() {
        return new ItemList.Cursor<>(items);
    }
}
