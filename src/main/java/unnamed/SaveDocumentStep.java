/*
 * Queued only when a text encoding is given: reports the result with filePath and that encoding,
 * without finishing, then lets the chain continue.
 */
package unnamed;

final class SaveDocumentStep implements ExitTaskChain.ExitStep {
    final ExitTaskChain owner;

    SaveDocumentStep(ExitTaskChain taskChain) {
        this.owner = taskChain;
    }

    @Override
    public final boolean execute(ExitTaskChain taskChain) {
        ResultReporter.report(this.owner.writer, this.owner.filePath, this.owner.txtEncoding, false);
        return false;
    }
}
