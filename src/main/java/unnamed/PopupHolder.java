package unnamed;

/** Holds a popup of the reader until it is recycled. */
public interface PopupHolder {
    void recycle();

    Object getSelf();
}
