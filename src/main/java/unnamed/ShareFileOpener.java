/*
 * Opens a shared file for playback here, either from a local copy matched by MD5 or after
 * downloading it. excuteEvent handles invite events: for public shares it only records the access
 * code and tells the controller whether an upload is needed, and otherwise it finds or fetches the
 * file and calls openShareFile. openShareFile checks the path, then in a background task validates
 * the access code, decrypts into a temp copy when a password is set, and reports through the
 * inherited playCallBack. Results are not delivered unless setActivityCallBack has been called
 * before events arrive.
 */
package unnamed;

import android.os.AsyncTask;

import cn.norvavio.core.runtime.Platform;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

public final class ShareFileOpener extends SharePlayBaseHandler {
    /**
     * Password read from the shareplay context during an open; cleared at the start of each
     * openShareFile and written from background threads.
     */
    public String decryptPassword = null;
    /**
     * Where the last successfully opened file came from, local_success or internet_success from
     * excuteEvent; stays null when opening fails.
     */
    public String openSource = null;

    public ShareFileOpener(SharePlayHandlerHost controler) {
        super(controler);
    }

    public final void openShareFile(String filePath, final String accessCode, final ShareType type, final String openPwd, String source) {
        // Both fields are cleared first, so the failure stats below always carry a null decrypt
        // key.
        this.openSource = null;
        this.decryptPassword = null;
        // An empty path or a missing file is reported through a stat event and an analytics event,
        // and the play callback is not told.
        if (StringUtil.isEmpty(filePath)) {
            ProjectionStatEvent click = new ProjectionStatEvent();
            click.setSuccess(false);
            click.setDecryptKey(this.decryptPassword);
            click.setDeviceId(SettingsManager.getInstance().getDeviceId());
            click.send();
            StatisticsUtil.onEvent("dp_projection_fail");
            return;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
            ProjectionStatEvent click2 = new ProjectionStatEvent();
            click2.setSuccess(false);
            click2.setDecryptKey(this.decryptPassword);
            click2.setDeviceId(SettingsManager.getInstance().getDeviceId());
            click2.send();
            StatisticsUtil.onEvent("dp_projection_fail");
            return;
        }
        final String str = source;
        final String str2 = filePath;
        // The access-code check and decryption run off the calling thread, and the callback is
        // invoked from that background task.
        AsyncExecutor.execute(new Runnable() {
            public final void run() {
                String fileArray = str2;
                // Only a result of 0 leads to reading the password; any other result opens the
                // original file without decryption.
                if (ShareFileOpener.this.shareplayControler.checkAccessCode(accessCode) == 0) {
                    // 1331: key of the decrypt password in the shareplay context
                    ShareFileOpener.this.decryptPassword = (String) ShareFileOpener.this.shareplayControler.getShareplayContext().getValue(Integer.valueOf(1331), "");
                    if (!StringUtil.isEmpty(ShareFileOpener.this.decryptPassword)) {
                        try {
                            // The decrypted copy's path is the temp directory string followed by
                            // shareplay/decry and the file name, so report.pptx becomes
                            // shareplay/decryreport.pptx there. Either exception nulls the path so
                            // that the failure branch runs.
                            fileArray = Platform.getTempDirectory() + "shareplay/decry" + file.getName();
                            FileDecryptor.decryptFile(str2, fileArray, ShareFileOpener.this.decryptPassword);
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                            fileArray = null;
                        } catch (IOException e2) {
                            e2.printStackTrace();
                            fileArray = null;
                        }
                    }
                }
                // Without a callback, success and failure both end silently; with a callback, a
                // null path leads to onOpenFailed.
                if (ShareFileOpener.this.playCallBack == null || fileArray == null) {
                    if (ShareFileOpener.this.playCallBack != null) {
                        ShareFileOpener.this.playCallBack.onOpenFailed();
                    }
                    return;
                }
                // openSource is set only on success, just before onOpenFile receives the decrypted
                // or original path.
                ShareFileOpener.this.openSource = str;
                ShareFileOpener.this.playCallBack.onOpenFile(fileArray, accessCode, openPwd);
            }
        });
    }

    public final void setActivityCallBack(PlayCallBack activityCallBack) {
        this.playCallBack = activityCallBack;
    }

    /**
     * The base handler sees each event first; 1026 and 1312 are reported as consumed here even
     * when nothing else is done.
     */
    public final boolean excuteEvent(SharePlayEvent event) {
        if (super.excuteEvent(event)) {
            return true;
        }
        switch (event.type) {
            case 1026:
                SharePlayEventData eventData = (SharePlayEventData) event.data;
                // Any other command inside a 1026 event is ignored but still consumed.
                if (eventData.getCommand() == SharePlayCommand.INVITE_TV_JOIN) {
                    InviteJoinData joinData = (InviteJoinData) eventData;
                    // Public shares open nothing here: the topic becomes the access code, and
                    // notifyUpload gets true when no local file matches the MD5 and false when one
                    // does.
                    if (joinData.getShareType() == ShareType.PUBLIC) {
                        this.shareplayControler.setAccesscode(joinData.getTopic());
                        if (this.shareplayControler.getFileFromMd5(joinData.getFileMd5()) == null) {
                            this.shareplayControler.notifyUpload(true);
                        } else {
                            this.shareplayControler.notifyUpload(false);
                        }
                        if (this.playCallBack != null) {
                            this.playCallBack.onUploadNotified();
                        }
                    } else {
                        String filePath = this.shareplayControler.getFileFromMd5(joinData.getFileMd5());
                        if (filePath != null) {
                            openShareFile(filePath, joinData.getTopic(), joinData.getShareType(), joinData.getOpenPassword(), "local_success");
                        } else {
                            final String topic = joinData.getTopic();
                            final ShareType type = joinData.getShareType();
                            final String openPwd = joinData.getOpenPassword();
                            // Download path: doInBackground resets the controller and checks the
                            // access code before downloading, and passes null on to openShareFile
                            // if the download fails.
                            new AsyncTask<Void, Void, String>() {
                                protected String doInBackground(Void... voids) {
                                    ShareFileOpener.this.shareplayControler.reset();
                                    ShareFileOpener.this.shareplayControler.checkAccessCode(topic);
                                    // This password is cleared again when openShareFile starts,
                                    // and it is read again there only if the access-code check
                                    // passes.
                                    ShareFileOpener.this.decryptPassword = (String) ShareFileOpener.this.shareplayControler.getShareplayContext().getValue(Integer.valueOf(1331), "");
                                    if (!ShareFileOpener.this.shareplayControler.downloadShareFile(topic)) {
                                        return null;
                                    }
                                    // 264: key of the downloaded file path in the shareplay context
                                    return (String) ShareFileOpener.this.shareplayControler.getShareplayContext().getValue(Integer.valueOf(264), (Object) null);
                                }

                                // AsyncTask delivers this on the main thread.
                                protected void onPostExecute(String filePath) {
                                    ShareFileOpener.this.openShareFile(filePath, topic, type, openPwd, "internet_success");
                                }
                            }.execute(new Void[0]);
                        }
                    }
                }
                return true;
            // 1312 marks the end of playback and is forwarded to the callback when one is set.
            case 1312:
                if (this.playCallBack != null) {
                    this.playCallBack.onPlayFinish();
                }
                return true;
            default:
                return false;
        }
    }
}
