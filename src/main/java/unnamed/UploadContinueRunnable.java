/*
 * Passed by UploadStep to the upload monitor's waitForUpload; running it calls runSteps to resume
 * the paused exit chain.
 */
package unnamed;

final class UploadContinueRunnable implements Runnable {
    final ExitTaskChain chain;
    final UploadStep uploadStep;

    UploadContinueRunnable(UploadStep uploadStep, ExitTaskChain taskChain) {
        this.uploadStep = uploadStep;
        this.chain = taskChain;
    }

    @Override
    public final void run() {
        this.chain.runSteps();
    }
}
