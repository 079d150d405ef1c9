package unnamed;

/** Shapes named in transition messages. */
public final class ShapeMessages {
    private ShapeMessages() {
    }

    /** A shape a transition morphs onto: the surface it is drawn on. */
    public static final class MyShape {
        private final int surfaceId;

        public MyShape(int surfaceId) {
            this.surfaceId = surfaceId;
        }

        public int getSurfaceId() {
            return surfaceId;
        }
    }
}
