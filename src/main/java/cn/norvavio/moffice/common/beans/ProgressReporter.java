package cn.norvavio.moffice.common.beans;

/** Reports the progress of a long job (a folder scan, a download). */
public interface ProgressReporter {
    interface ProgressListener {
        void onProgressChanged(int progress, int max);
    }
}
