package unnamed;

/** The screen that runs the start steps: told when a step is done so it shows its own content again. */
public interface StepContext {
    void onStepDone(SplashStepBase step);
}
