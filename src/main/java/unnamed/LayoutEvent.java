package unnamed;

/** A revision mark met by line layout: type 0 deleted, 1 inserted, 2 moved, 3 a paragraph change;
 *  its cp and story, the index of the measured piece it precedes, and the layout state then. */
public final class LayoutEvent {
    int type;
    int position;
    int index;
    boolean inField;
    boolean suppressHidden;
    DocRange source;
}
