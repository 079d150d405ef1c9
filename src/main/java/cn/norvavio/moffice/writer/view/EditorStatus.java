package cn.norvavio.moffice.writer.view;

/** Editor states others ask about: whether the balloon mode is held on. */
public final class EditorStatus {
    private boolean balloonModeLocked;

    public boolean isBalloonModeLocked() {
        return balloonModeLocked;
    }

    public void setBalloonModeLocked(boolean locked) {
        balloonModeLocked = locked;
    }
}
