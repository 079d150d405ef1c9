/*
 * Ad view callbacks plus a separate hook for logging a show event.
 */
package unnamed;

public interface AdViewHolder extends AdView {
    void onShowGa();
}
