package unnamed;

/** What kind of ad an info-flow card shows; the names are the analytics event categories. */
public abstract class AdPresenter {
    public enum AdType {
        browserad,
        downloadad
    }
}
