package unnamed;

/** Marks a field of a document collection whose changes the document keeps track of. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
public @interface Tracked {
    int value();
}
