package cn.norvavio.moffice.common.multi;

/** An editor holding open documents that the crash handler saves before the process ends. */
public interface MultiDocumentActivity {
    void setCrashRecovering(boolean recovering);

    void saveDocuments();
}
