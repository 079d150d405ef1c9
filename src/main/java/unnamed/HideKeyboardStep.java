/*
 * Prepares the writer for exit and resets UI state. If the soft keyboard is showing, it hides the
 * keyboard and pauses the chain until HideKeyboardContinueRunnable resumes it.
 */
package unnamed;

import cn.norvavio.moffice.framework.util.SoftKeyboardUtil;

final class HideKeyboardStep implements ExitTaskChain.ExitStep {
    final ExitTaskChain owner;

    HideKeyboardStep(ExitTaskChain taskChain) {
        this.owner = taskChain;
    }

    @Override
    public final boolean execute(ExitTaskChain taskChain) {
        this.owner.writer.prepareExit();
        UiState.reset();
        if (!this.owner.writer.isSoftKeyboardShowing()) {
            return false;
        }
        SoftKeyboardUtil.hide(this.owner.writer.getViewManager().getRootView(), new HideKeyboardContinueRunnable(this, taskChain));
        return true;
    }
}
