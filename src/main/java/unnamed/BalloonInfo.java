package unnamed;

/** The balloons of one balloon page, for hit tests. */
public final class BalloonInfo {
    final BalloonPage page;

    public BalloonInfo(BalloonPage page) {
        this.page = page;
    }
}
