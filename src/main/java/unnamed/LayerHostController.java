package unnamed;

/** What a layer host's transitions share: the default transition and the placed surfaces. */
public final class LayerHostController {
    private final SurfaceRegistry surfaces = new SurfaceRegistry();
    private TransitionRule defaultTransition;

    public TransitionRule getDefaultTransition() {
        return defaultTransition;
    }

    public SurfaceRegistry getSurfaceRegistry() {
        return surfaces;
    }
}
