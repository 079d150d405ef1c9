/*
 * Asks whether to upload a roaming document before exit, pausing the chain while the prompt is
 * shown. When the render cache is null, the document cannot roam, or RoamingHelper says no prompt
 * is needed, it returns false and the chain continues at once.
 */
package unnamed;

final class UploadPromptStep implements ExitTaskChain.ExitStep {
    final UploadStep uploadStep;

    UploadPromptStep(UploadStep uploadStep) {
        this.uploadStep = uploadStep;
    }

    @Override
    public final boolean execute(ExitTaskChain taskChain) {
        RenderCache renderCache = this.uploadStep.owner.writer.getRenderCache();
        if (renderCache != null) {
            DocInfo docInfo = renderCache.getDocInfo();
            String path = docInfo.getPath();
            if (docInfo.canRoam() && RoamingHelper.shouldPromptUpload(path)) {
                PromptContinueRunnable continueRunnable = new PromptContinueRunnable(this, taskChain);
                UploadPrompt uploadPrompt = new UploadPrompt(this.uploadStep.owner.writer, continueRunnable);
                String promptPath = uploadPrompt.writer.getDocInfo().getPath();
                UploadPromptListener promptListener = new UploadPromptListener(uploadPrompt);
                // The same listener fills both listener arguments; continueRunnable, held by
                // uploadPrompt, is what resumes the chain.
                RoamingHelper.showUploadPrompt(uploadPrompt.writer, promptPath, promptListener, promptListener);
                return true;
            }
            return false;
        }
        return false;
    }
}
