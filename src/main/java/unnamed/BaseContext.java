package unnamed;

/** The units style values are made and resolved in: unit is the size of one in a common measure. */
public final class BaseContext {
    private static final BaseContext DEFAULT = new BaseContext(1.0);

    final double unit;

    private BaseContext(double unit) {
        this.unit = unit;
    }

    public static BaseContext getDefault() {
        return DEFAULT;
    }
}
