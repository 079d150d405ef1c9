/*
 * Turns one loaded ad of type T into a displayable AdView.
 */
package unnamed;

public interface AdViewFactory<T> {

    public abstract AdView create(T ad);

}
