package unnamed;

/** The view a pen draws over (a View implementing it redraws on invalidate). */
public interface Canvas2 {
    void invalidate();
}
