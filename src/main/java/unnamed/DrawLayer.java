package unnamed;

/** A drawing layer over a page. */
public abstract class DrawLayer {
    /** What a layer's painter answers for it: whether it holds anything, and dropping what was rendered from a version on. */
    public interface Callback {
        void discardFrom(int version);

        boolean hasContent();
    }
}
