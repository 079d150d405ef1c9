package unnamed;

/** A layer host whose slides without an animated transition of their own take the controller's default one. */
public interface TransitionFallbackHost extends LayerHost {
}
