package unnamed;

/** A list that a paragraph can belong to: it names the template (lsid) it numbers by. */
public interface ListAware {
    int getLsid();
}
