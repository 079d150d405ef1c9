package unnamed;

/**
 * Static helpers for choosing a value axis range and tick step.
 */
public final class AxisScale {

    /**
     * Compute axis range with damping effect (0.05) and handle rules for the limiting case.
     */
    public static double[] computeDampedPair(double min, double max, boolean dampen) {
        double newMin = 0.0;
        double newMax = 0.0;
        // Zero for both bounds also lands here and gives {0, 0}.
        if (max >= 0 && min >= 0) {
            // all data are non-negative
            if (max == min) {
                newMin = 0.0;
                newMax = max;
            } else {
                double ddif = (max - min);
                double dampedMax = max;
                // damping effect
                if (dampen)
                    dampedMax = max + ddif * 0.05;
                // A span above about a sixth of max starts the axis at zero. With dampen on, min
                // 90 and max 100 is narrow and gives 85 to 100.5, while min 0 and max 100 is wide
                // and gives 0 to 105.
                if (ddif > 0.16667 * max) {
                    // wide range: axis starts at zero
                    newMin = 0.0;
                    newMax = dampedMax;
                } else {
                    // narrow range: grows by half below the minimum
                    newMin = min - 0.5 * ddif;
                    newMax = dampedMax;
                }
            }
        } else if (max <= 0 && min <= 0) {
            // all-negative data set
            if (max == min) {
                newMin = min;
                newMax = 0.0;
            } else {
                // ddif is the span negated, so it is negative here: min -100 and max -90 give -10.
                double ddif = -(max - min);
                double dampedMin = min;
                // damping effect
                if (dampen)
                    dampedMin = min + ddif * 0.05;
                // Mirror of the positive case, measured against |min|. min -100 and max -90 with
                // dampen on is narrow and gives -100.5 to -85.
                if ((max - min) > 0.16667 * Math.abs(min)) {
                    // wide range: axis ends at zero
                    newMax = 0.0;
                    newMin = dampedMin;
                } else {
                    // narrow range: grows by half towards zero
                    newMin = dampedMin;
                    newMax = max - 0.5 * ddif;
                }
            }
        } else if (max > 0 && min < 0) {
            // negative and positive data
            newMin = min - 0.05 * (max - min);

            newMax = max + 0.05 * (max - min);   // damping effect: +5%
        }
        // Mixed signs pad both ends by 5% of the span, so min -10 and max 30 give -12 and 32. Any
        // other sign combination, such as a positive min with a negative max, returns {0, 0}.
        return new double[]{newMin, newMax};
    }

    /**
     * Get a nice step based on given original range.
     */
    public static double niceStep(double orig_max, double orig_min) {
        // Aims for about ten steps by rounding a tenth of the span up to 1, 2, 5 or 10 times a
        // power of ten. A span of 37 gives 3.7, which is raised to a step of 5.
        double range = (orig_max - orig_min) * 0.1;
        int power = (int) Math.floor(Math.log10(range));
        double base = range * Math.pow(10, -power);
        if (base > 5)
            base = 10;
        else if (base > 2)
            base = 5;
        else if (base > 1)
            base = 2;
        return base * Math.pow(10, power);
    }
}
