package cn.norvavio.moffice.common.beans;

/** How far a document has loaded, in percent. */
public class LoadProgress {
    private volatile int percent;

    public void setProgress(int percent) {
        this.percent = percent;
    }

    public int getProgress() {
        return percent;
    }

    public boolean isFinished() {
        return percent >= 100;
    }
}
