package unnamed;

/** Tests on a run's properties. */
final class TextUtil2 {
    private TextUtil2() {
    }

    /** Whether the run is marked deleted by a tracked change (key 46). */
    static boolean isMarked(PropertySet props) {
        return props != null && props.get(46) != null;
    }
}
