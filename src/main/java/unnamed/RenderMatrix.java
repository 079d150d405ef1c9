package unnamed;

/** The transform a quad is drawn with during a transition. */
public class RenderMatrix {
}
