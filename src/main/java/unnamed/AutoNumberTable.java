package unnamed;

/** A document's numbering: list overrides (numId to list) and the list definitions. */
public final class AutoNumberTable {
    public final LfoTable lfoTable = new LfoTable();
    public final ListTable listTable = new ListTable();
}
