/*
 * Does the final teardown of the writer on exit. It backs up a modified document when needed,
 * releases the render cache and the writer's resources, sends stats, cleans up temp files for new
 * documents and finishes the writer.
 */
package unnamed;

final class FinishStep implements ExitTaskChain.ExitStep {
    final ExitTaskChain owner;

    FinishStep(ExitTaskChain taskChain) {
        this.owner = taskChain;
    }

    @Override
    public final boolean execute(ExitTaskChain taskChain) {
        boolean done;
        RenderCache renderCache = this.owner.writer.getRenderCache();
        // Backs up only a modified, existing, writable document whose backup manager reports that
        // a backup is needed.
        if (renderCache != null && ((renderCache.isModified() && !renderCache.getDocInfo().isNewDocument() && !renderCache.getDocInfo().isReadOnly() ? true : false) && renderCache.getBackupManager().needsBackup(false, false))) {
            renderCache.getBackupManager().backup(false);
        }
        if (renderCache != null) {
            renderCache.release();
        }
        StatsHub.getInstance().getRecorder().send();
        StatsHub.getInstance().getFileStats().recordFile(this.owner.writer.getActiveDocInfo().getPath());
        this.owner.writer.releaseResources();
        if (renderCache != null && renderCache.isNewDocument() && this.owner.txtEncoding == null) {
            String tempPath = PathUtil.getTempPath();
            if (StreamUtil.exists(tempPath)) {
                TempFileHelper.cleanUp(this.owner.writer, tempPath);
            }
        }
        this.owner.writer.finish();
        // True ends runSteps; this happens only when neither SaveDocumentStep nor ExitSaveStep was
        // queued, so no step remains. Otherwise false lets those steps run.
        if (this.owner.txtEncoding == null && !this.owner.closeOnly) {
            done = true;
        } else {
            done = false;
        }
        return done;
    }
}
