/*
 * Flushes through DocFlusher and returns false so the exit chain moves straight on to the next
 * step.
 */
package unnamed;

final class FlushStep implements ExitTaskChain.ExitStep {
    final ExitTaskChain owner;

    FlushStep(ExitTaskChain taskChain) {
        this.owner = taskChain;
    }

    @Override
    public final boolean execute(ExitTaskChain taskChain) {
        DocFlusher.flush();
        return false;
    }
}
