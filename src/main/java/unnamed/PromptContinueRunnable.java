/*
 * Continuation held by the UploadPrompt that UploadPromptStep creates; running it calls runSteps
 * and resumes the exit chain after the prompt step.
 */
package unnamed;

final class PromptContinueRunnable implements Runnable {
    final ExitTaskChain chain;
    final UploadPromptStep promptStep;

    PromptContinueRunnable(UploadPromptStep promptStep, ExitTaskChain taskChain) {
        this.promptStep = promptStep;
        this.chain = taskChain;
    }

    @Override
    public final void run() {
        this.chain.runSteps();
    }
}
