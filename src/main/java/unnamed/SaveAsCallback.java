/*
 * Receives the save result for SaveAsStep on the UI thread and resumes the exit chain on success
 * or discard. Any other result leaves the chain stopped.
 */
package unnamed;

final class SaveAsCallback implements SaveCallback {
    final ExitTaskChain chain;
    final SaveAsStep saveAsStep;

    SaveAsCallback(SaveAsStep saveAsStep, ExitTaskChain taskChain) {
        this.saveAsStep = saveAsStep;
        this.chain = taskChain;
    }

    @Override
    public final void onSaveResult(SaveCallback.Result result, boolean exiting) {
        Check.checkUiThread();
        switch (result) {
            case successed:
                // With a text encoding, filePath is replaced by the saved path, so
                // SaveDocumentStep later reports the file that was just written.
                if (this.saveAsStep.uploadStep.owner.txtEncoding != null) {
                    this.saveAsStep.uploadStep.owner.filePath = WriterGlobal.getDocInfo().getSavedPath();
                }
                // falls through: a successful save also continues the chain
            case discard:
                this.chain.runSteps();
                return;
            default:
                return;
        }
    }
}
