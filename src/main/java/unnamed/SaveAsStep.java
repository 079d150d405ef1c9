/*
 * Starts a save task for the writer and pauses the chain only when a render cache exists and
 * start() returns true; SaveAsCallback then resumes the chain.
 */
package unnamed;

final class SaveAsStep implements ExitTaskChain.ExitStep {
    final UploadStep uploadStep;

    SaveAsStep(UploadStep uploadStep) {
        this.uploadStep = uploadStep;
    }

    @Override
    public final boolean execute(ExitTaskChain taskChain) {
        return this.uploadStep.owner.writer.getRenderCache() != null && SaveTaskFactory.create(this.uploadStep.owner.writer, new SaveAsCallback(this, taskChain)).start();
    }
}
