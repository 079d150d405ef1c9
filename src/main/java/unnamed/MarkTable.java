package unnamed;

/** Position marks of a story that line layout stops at. */
public final class MarkTable extends NodeList {
    public static final class Mark extends NodeList.Node {
        public Mark(int position) {
            super(position);
        }
    }
}
