// Stands in for the share-play service client's listener of the session's network and upload state
// (part of the share-play client no registry serves).
package unnamed;

public interface NetStateListener {
    void onNetRestore();

    void onNetError();

    void onFinishTransferFile();

    void onCancel();

    void onStartPlay();
}
