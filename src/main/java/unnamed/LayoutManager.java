package unnamed;

/** A document layout that also lays out the balloons beside its pages. */
public interface LayoutManager {
    BalloonLayoutModel getLayoutModel();
}
