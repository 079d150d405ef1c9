package unnamed;

/** What hands a layout pass its list of laid items. */
public interface ObjectSource {
    ObjectList<? extends LayoutItem> getObjectList();
}
