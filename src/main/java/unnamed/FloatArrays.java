/*
 * Sums count floats from start, ending early at the array's end.
 */
package unnamed;

public final class FloatArrays {
    public static float sumRange(final float[] array, final int start, final int count) {
        float sum = 0.0f;
        for (int i = start, end = Math.min(array.length, start + count); i < end; ++i) {
            sum += array[i];
        }
        return sum;
    }
}
