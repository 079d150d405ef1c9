/*
 * Callback that receives progress as an int.
 */
package unnamed;

public interface ProgressListener {
    void setProgress(int progress);
}
