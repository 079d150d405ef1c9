/*
 * Callback that HideKeyboardStep gives to SoftKeyboardUtil.hide; running it calls runSteps so the
 * exit chain continues after the keyboard step.
 */
package unnamed;

final class HideKeyboardContinueRunnable implements Runnable {
    final ExitTaskChain chain;
    final HideKeyboardStep hideStep;

    HideKeyboardContinueRunnable(HideKeyboardStep hideStep, ExitTaskChain taskChain) {
        this.hideStep = hideStep;
        this.chain = taskChain;
    }

    @Override
    public final void run() {
        this.chain.runSteps();
    }
}
