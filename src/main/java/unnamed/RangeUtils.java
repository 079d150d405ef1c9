/*
 * Converts a text selection into an integer range and intersects it with another range; callers
 * treat a null result as no overlap.
 */
package unnamed;

public final class RangeUtils {

	public static IntRange intersectRange(TextSelection kRange, IntRange rg) {
		DebugAssert.assertNotNull("kRange should not be null!", kRange);
		DebugAssert.assertNotNull("rg should not be null!", rg);
		IntRange rg2 = IntRange.obtainRange(kRange.getStart(), kRange.getEnd());
		DebugAssert.assertNotNull("rg2 should not be null!", rg2);
		IntRange rg3 = rg2.intersect(rg);
		return rg3;
	}
}
