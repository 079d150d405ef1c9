/*
 * Queued only in close-only mode: reports the result with the chain's filePath and no encoding,
 * then exits the whole app when finishAfterSave is set.
 */
package unnamed;

import cn.norvavio.moffice.writer.WriterBase;

final class ExitSaveStep implements ExitTaskChain.ExitStep {
    final ExitTaskChain owner;

    ExitSaveStep(ExitTaskChain taskChain) {
        this.owner = taskChain;
    }

    @Override
    public final boolean execute(ExitTaskChain taskChain) {
        ResultReporter.report(this.owner.writer, this.owner.filePath, null, this.owner.finishAfterSave);
        if (this.owner.finishAfterSave) {
            WriterBase.exitApp();
        }
        return false;
    }
}
