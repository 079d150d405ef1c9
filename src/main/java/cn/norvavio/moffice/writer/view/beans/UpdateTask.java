package cn.norvavio.moffice.writer.view.beans;

/** Redraws a CustomProgressBar for its current progress, on the thread that runs it (the UI's). */
final class UpdateTask implements Runnable {
    private final CustomProgressBar bar;

    UpdateTask(CustomProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        CustomProgressBar.refresh(bar, bar.progress);
    }
}
