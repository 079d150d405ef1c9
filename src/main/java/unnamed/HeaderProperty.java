/*
 * Pairs an integer property type code with its raw string value.
 */
package unnamed;

public final class HeaderProperty
{
	int type;
	String mValue;

	public HeaderProperty(int t, String v)
	{
		type = t;
		mValue = v;
	}
}
