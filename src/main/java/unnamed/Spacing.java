/*
 * Mutable holder for a single spacing value, 0 until set.
 */
package unnamed;

public final class Spacing
{
	private float spacing;

	public final float getSpacing()
	{
		return spacing;
	}

	public final void setSpacing(float spacing)
	{
		this.spacing = spacing;
	}
}
