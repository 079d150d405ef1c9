package unnamed;

/** The host of the grid's touch handles, as the read-only renderers name it (HandleHost). */
public interface RendererHost {
}
