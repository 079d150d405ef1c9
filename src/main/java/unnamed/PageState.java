package unnamed;

/** A laid-out page as the view state keeps it: its first range and its height. */
public final class PageState {
    public StateNode node;
    private float height;

    public float height() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
