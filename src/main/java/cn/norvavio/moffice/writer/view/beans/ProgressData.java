package cn.norvavio.moffice.writer.view.beans;

/** A task's progress: done so far out of a maximum, and whether it is paused. */
public class ProgressData extends ProgressSource {
    private volatile int progress;
    private volatile int max;
    private volatile boolean paused;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        notifyObservers();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        notifyObservers();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        notifyObservers();
    }
}
