package unnamed;

/** A document's numbering: list overrides (numId to list) and the list definitions. */
public final class AutoNumberTable extends ListFormatTable {
}
