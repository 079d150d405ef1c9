/*
 * Callback contract for document loading: start, progress, completion, cancel and end
 * notifications, plus an error report carrying an OpenError and an extra object.
 */
package unnamed;

public interface OpenCallback {

    public enum OpenError {
        file_not_exist,
        exception,
        open_document_fail,
        open_encrypt_document_fail,
        core_msg_error
    }

    void onError(OpenError openError, Object obj);

    void onLoadCancel();

    void onLoadComplete();

    void onLoadEnd();

    void onLoadStart();

    void onProgress(int i);
}
