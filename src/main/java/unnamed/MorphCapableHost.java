package unnamed;

/** A layer host that can place surfaces for a transition's morph. */
public interface MorphCapableHost extends LayerHost {
}
