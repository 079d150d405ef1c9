package unnamed;

/** A page's balloon column; blank when its page has no balloons. */
public final class BalloonPage {
    public BalloonFrame balloonFrame;

    public boolean isInvalid() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isBlank() {
        return balloonFrame == null || balloonFrame.getItems().isEmpty();
    }

    public boolean isCollapsed() {
        return false;
    }
}
