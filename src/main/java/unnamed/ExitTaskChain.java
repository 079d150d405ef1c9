/*
 * Runs the writer's exit work as a queue of steps executed one after another, where a step may
 * pause the queue and resume it later from a callback. execute builds the queue for the current
 * mode and starts it; runSteps pops and runs steps until one returns true or the queue is empty.
 * Steps share the chain's fields writer, filePath, txtEncoding, closeOnly and finishAfterSave, and
 * UploadStep inserts further steps at the head.
 */
package unnamed;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.writer.Writer;

import java.util.LinkedList;

public final class ExitTaskChain {
    /**
     * Static, so the half-second guard applies across every chain instance, not only this one.
     */
    private static long lastRunMillis;
    String filePath;
    boolean finishAfterSave;
    Writer writer;
    String txtEncoding;
    boolean closeOnly = false;
    /**
     * Null until execute runs; runSteps must not be called before that.
     */
    LinkedList<ExitStep> steps = null;

    public interface ExitStep {
        // Returns true when the step resumes the chain itself later on.
        boolean execute(ExitTaskChain exitTaskChain);
    }

    public ExitTaskChain(Writer writer) {
        this.writer = writer;
    }

    public ExitTaskChain(Writer writer, String txtEncoding) {
        this(writer);
        Check.assertNotNull("txtEncoding should not be null", txtEncoding);
        this.txtEncoding = txtEncoding;
        this.filePath = OfficeApp.getInstance().getFilePath(writer);
    }

    public ExitTaskChain(Writer writer, boolean closeOnly) {
        this.writer = writer;
        this.closeOnly = closeOnly;
        this.filePath = OfficeApp.getInstance().getFilePath(writer);
    }

    public ExitTaskChain(Writer writer, boolean closeOnly, boolean finishAfterSave) {
        this(writer, closeOnly);
        this.finishAfterSave = finishAfterSave;
    }

    // Runs the queued steps until one of them takes over and continues the chain later.
    void runSteps() {
        // remove() takes the head before it runs, so a step that returns true is already gone and
        // a later runSteps call resumes at the step after it.
        while (this.steps.size() > 0 && !this.steps.remove().execute(this)) {
        }
    }

    public final void execute() {
        long currentTimeMillis = System.currentTimeMillis();
        // Ignores repeated exit requests within half a second.
        if (Math.abs(currentTimeMillis - lastRunMillis) >= 500) {
            lastRunMillis = currentTimeMillis;
            this.steps = new LinkedList<>();
            this.steps.add(new ExitStatsStep(this));
            this.steps.add(new FlushStep(this));
            this.steps.add(new UploadStep(this));
            this.steps.add(new CloudSyncStep(this));
            this.steps.add(new HideKeyboardStep(this));
            this.steps.add(new FinishStep(this));
            // These two go after FinishStep; with txtEncoding null and closeOnly false the queue
            // ends at FinishStep.
            if (this.txtEncoding != null) {
                this.steps.add(new SaveDocumentStep(this));
            }
            if (this.closeOnly) {
                this.steps.add(new ExitSaveStep(this));
            }
            runSteps();
        }
    }
}
