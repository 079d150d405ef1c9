package unnamed;

/** An event an EventSink receives; a style event carries numbered values ({@link Props}). */
public interface Event {
    /** A number of a style event, made in a base context (its units). */
    abstract class Value {
        final BaseContext base;

        Value(BaseContext base) {
            this.base = base;
        }

        abstract double value();

        /** The value in context's units. */
        final double in(BaseContext context) {
            return value() * base.unit / context.unit;
        }

        public final int asInt() {
            return (int) Math.round(value());
        }
    }

    final class IntValue extends Value {
        private final int value;

        private IntValue(int value, BaseContext base) {
            super(base);
            this.value = value;
        }

        public static IntValue of(int value, BaseContext base) {
            return new IntValue(value, base);
        }

        public static double toDouble(Value v) {
            return v.value();
        }

        @Override
        double value() {
            return value;
        }
    }

    final class DoubleValue extends Value {
        private final double value;

        private DoubleValue(double value, BaseContext base) {
            super(base);
            this.value = value;
        }

        public static DoubleValue of(double value, BaseContext base) {
            return new DoubleValue(value, base);
        }

        @Override
        double value() {
            return value;
        }
    }
}
