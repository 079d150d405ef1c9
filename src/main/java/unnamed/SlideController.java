package unnamed;

/** A slide view shown beside a web preview: how many pages it has, and whether a tap is its to take. */
public interface SlideController {
    int getPageCount();

    boolean canHandleTap();
}
