/*
 * A model node exposing a slide size and a colour scheme that setScheme replaces.
 */
package unnamed;

public class ThemeModel extends ModelNode {
	private SlideSize slideSize;

	public final SlideSize getSlideSize() {
		return slideSize;
	}
	private ColorTransform scheme;

	public final ColorTransform getScheme() {
		return scheme;
	}

	public final void setScheme(ColorTransform v) {
		scheme = v;
	}
}
