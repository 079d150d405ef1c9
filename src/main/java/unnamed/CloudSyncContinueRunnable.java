/*
 * Callback that CloudSyncStep hands to CloudSyncHelper.sync; running it calls runSteps, so the
 * exit chain resumes after the step that was removed last.
 */
package unnamed;

final class CloudSyncContinueRunnable implements Runnable {
    final ExitTaskChain chain;
    final CloudSyncStep cloudSyncStep;

    CloudSyncContinueRunnable(CloudSyncStep cloudSyncStep, ExitTaskChain taskChain) {
        this.cloudSyncStep = cloudSyncStep;
        this.chain = taskChain;
    }

    @Override
    public final void run() {
        this.chain.runSteps();
    }
}
