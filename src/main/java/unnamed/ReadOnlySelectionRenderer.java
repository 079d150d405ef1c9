package unnamed;

/**
 * A read-only renderer created with fixed values 0 and 268435458 that always reports input as
 * blocked.
 */
public final class ReadOnlySelectionRenderer extends BaseReadOnlyRenderer {
    public ReadOnlySelectionRenderer(RendererHost _swipeHost, GridViewHost _viewHost) {
        super(0, 268435458, _swipeHost, _viewHost);
    }

    @Override
    public final boolean isInputBlocked() {
        return true;
    }
}
