package unnamed;

/** Hears how far a document has been read, in percent. */
public interface ProgressReporter {
    void setProgress(int percent);
}
