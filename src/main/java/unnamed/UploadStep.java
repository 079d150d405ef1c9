/*
 * Waits for a running cloud upload if a monitor is registered and waitForUpload accepts the
 * continuation. Otherwise it queues the save and upload-prompt steps ahead of the remaining steps.
 */
package unnamed;

final class UploadStep implements ExitTaskChain.ExitStep {
    final ExitTaskChain owner;

    UploadStep(ExitTaskChain taskChain) {
        this.owner = taskChain;
    }

    @Override
    public final boolean execute(ExitTaskChain taskChain) {
        QingUploadMonitor uploadListener = (QingUploadMonitor) ServiceRegistry.get("qing-upload-listener");
        if (uploadListener != null && uploadListener.waitForUpload(new UploadContinueRunnable(this, taskChain))) {
            return true;
        }
        this.owner.steps.addFirst(new UploadPromptStep(this));
        // Added last with addFirst, so SaveAsStep runs before UploadPromptStep.
        this.owner.steps.addFirst(new SaveAsStep(this));
        return false;
    }
}
