/*
 * Starts a cloud sync during exit for a document that was saved back to the path it was opened
 * from. Every branch returns false, so the chain goes on to the next step without waiting for the
 * sync.
 */
package unnamed;

final class CloudSyncStep implements ExitTaskChain.ExitStep {
    final ExitTaskChain owner;

    CloudSyncStep(ExitTaskChain taskChain) {
        this.owner = taskChain;
    }

    @Override
    public final boolean execute(ExitTaskChain taskChain) {
        DocInfo docInfo = this.owner.writer.getDocInfo();
        if (docInfo != null) {
            String path = docInfo.getPath();
            // True only when the document is not new, has an open path, and its current path
            // equals that open path; after a save-as to another path it is false.
            boolean shouldSync = (docInfo.isNewDocument() || docInfo.getOpenPath() == null || !path.equals(docInfo.getOpenPath())) ? false : true;
            CloudSyncContinueRunnable cloudSyncContinueRunnable = new CloudSyncContinueRunnable(this, taskChain);
            if (shouldSync) {
                CloudSyncHelper.sync(this.owner.writer, path, cloudSyncContinueRunnable);
                return false;
            }
            return false;
        }
        return false;
    }
}
