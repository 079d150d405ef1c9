package unnamed;

/** Moves a placed surface's morph along with the transition. */
public final class SurfaceAnimation extends QuadAnimation {
    PlaceableSurface surface;

    @Override
    protected void apply(float progress) {
        if (surface != null) {
            surface.advance(progress);
        }
    }
}
