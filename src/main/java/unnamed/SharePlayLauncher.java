/*
 * Uploads the project described by SharePlayState.projectInfo and waits for play to start, with a
 * progress dialog tying the flow together. openProject consumes projectInfo, shows the dialog and
 * registers a message receiver and netListener. It then saves a dirty, writable document and calls
 * startProject in a background task. netListener closes the dialog on errors or cancel, and when
 * play starts outside meeting mode it runs onReady and unregisters everything. Dismissing the
 * dialog before the project loads cancels the upload and tears down the receiver and listener;
 * each dismissal also releases the task and dialog on the UI thread.
 */
package unnamed;

import android.content.DialogInterface;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.shareplay.MessageReceiver;
import cn.norvavio.moffice.presentation.Presentation;

import java.io.IOException;

public final class SharePlayLauncher {
    
    SharePlayManager playerManager;
    Presentation presentation;
    CustomDialog progressDialog;
    MessageReceiver messageReceiver;
    /**
     * Run at most once, in onStartPlay, then cleared.
     */
    Runnable onReady;
    /**
     * Set only when startProject succeeds. The dismiss listener uses it to tell a cancelled upload
     * from a finished one, and onStartPlay acts only when it is true.
     */
    boolean projectLoaded = false;
    UploadTask transferTask = null;
    
    public SharePlayLauncher(Presentation context) {
        this.presentation = context;
        this.playerManager = SharePlayManager.getInstance(presentation, true);
    }
    
    public final void openProject(final Runnable onReady) {
        // Reset first, so a dismissal before this upload succeeds counts as a cancel.
        projectLoaded = false;
        final String serverList = SharePlayState.projectInfo;
        // projectInfo is read and cleared before validation, so each value is used by at most one
        // call.
        SharePlayState.projectInfo = null;
        if(!SharePlayProject.isValid(serverList)){
            return;
        }
        
        transferTask = new UploadTask(playerManager, UploadProgressDialog.getInstance());
        if(transferTask != null){
            transferTask.reset();
        }
        // An existing dialog is reused; the dismiss listener nulls the field, so the next call
        // after a dismissal builds a new one.
        if(progressDialog == null){
            progressDialog = UploadProgressDialog.getInstance().createDialog(presentation);
        }
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal before success is a cancel: it drops the listener and receiver,
                // cancels the upload locally and remotely, and may close the presentation.
                if (!projectLoaded) {
                    playerManager.unregistNetStateLis(netListener);
                    if (messageReceiver != null) {
                        messageReceiver.unregister(presentation);
                        messageReceiver = null;
                    }
                    playerManager.cancelUpload();
                    playerManager.getMessageSender().sendCancelUpload();
                    if (SharePlayState.closeOnCancel)
                        presentation.exit(SharePlayState.ExitAction.Close);
                }
                // Runs on every dismissal, loaded or not, and releases the task and dialog
                // references.
                TaskUtil.runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        if(transferTask != null)
                            transferTask.onFinish();
                        transferTask = null;
                        progressDialog = null;
                    }
                });
            }
        });
        
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        final SharePlayProject project = new SharePlayProject(serverList);
        // The project id is published before the upload starts.
        SharePlayState.projectId = project.id;
        
        // A receiver from an earlier call is unregistered together with netListener before new
        // ones are registered.
        if (messageReceiver != null) {
            messageReceiver.unregister(presentation);
            playerManager.unregistNetStateLis(netListener);
        }
        messageReceiver = new MessageReceiver(playerManager);
        messageReceiver.register(presentation);
        
        playerManager.registStateLis(netListener);
        this.onReady = onReady;
        new BackgroundTask() {
            
            private Boolean runStartProject() {
                boolean result = false;
                try {
                    PresentationDocument document = presentation.getDocumentHolder().document;
                    String path = SharePlayState.filePath;
                    // Only a dirty, writable document is saved first. If saving throws or no saved
                    // path is returned, the original path is kept.
                    boolean save = document != null && document.isDirty() && !document.isReadOnly();
                    if (save) { 
                        try {
                            DocumentSaver.save(path, document, presentation); 
                            String pathTemp = DocumentSaver.getSavedPath(path);
                            if (null != pathTemp) {
                                path = pathTemp;
                            }
                        } 
                        catch (IOException e) {              
                            e.printStackTrace();   
                        }  
                    }
                    // The password is sent only for open- or write-protected documents; otherwise
                    // an empty string is sent.
                    String op = "";
                    if (document != null && (document.getPasswordInfo().isOpenProtected() || document.getPasswordInfo().isWriteProtected()))
                        op = document.getPasswordInfo().getPassword();
                    // Falls back to filePath when the saved path is null.
                    String realPath = path == null ? SharePlayState.filePath : path;
                    result = playerManager.startProject(realPath, project, op, transferTask);
                } catch (Exception e) {
                    return false;
                }
                return result;
            }

            @Override
            protected Object doInBackground(Object... params) {
                return runStartProject();
            }

            @Override
            protected void onPostExecute(Object result) {
                // Success only marks the project as loaded, and the dialog stays up until
                // onStartPlay. Failure toasts and dismisses the dialog, which runs the listener's
                // cancel path because projectLoaded is still false.
                if((Boolean)result){
                    projectLoaded = true;
                } else {
                    ToastUtil.show(presentation, R.string.public_shareplay_connect_fail, 1);
                    if(progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        }.execute(new Void[]{});
    }
    
    NetStateListener netListener = new NetStateListener() {

        @Override
        public void onNetRestore() {
            // The toast is skipped during background play, but the page request still follows 1
            // second later.
            if(!playerManager.isPlayOnBack())
                ToastUtil.show(presentation, R.string.public_shareplay_net_restore, 1);
            TaskUtil.postDelayed(new Runnable(){
                @Override
                public void run(){
                    playerManager.getMessageSender().sendRequestPage(); 
                }
            },1000);
        }

        @Override
        public void onNetError() {
            // Dismissing the dialog here runs the listener's cancel path if the project has not
            // loaded yet.
            if(!playerManager.isPlayOnBack())
                ToastUtil.show(presentation, R.string.public_shareplay_connect_fail, 1);
            TaskUtil.runOnUi(new Runnable(){
                @Override
                public void run(){
                    if(progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onFinishTransferFile() {
            UploadProgressDialog.getInstance().cancelUpload(null);
        }

        @Override
        public void onCancel() {
            TaskUtil.runOnUi(new Runnable(){
                @Override
                public void run(){
                    if(progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onStartPlay() {
            TaskUtil.runOnUi(new Runnable() {
                
                @Override
                public void run() {
                    // Ignored until startProject has succeeded. In meeting mode only the dialog
                    // closes. Otherwise the play flag is set, onReady runs, and the receiver,
                    // listener, dialog and callback are released so this happens once.
                    if(projectLoaded){
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if(!PlayMode.isMeetingMode()){
                            SharePlayState.playStarted = true;
                            if(onReady != null){
                                onReady.run();
                            }
                            if(SharePlayState.showingPrompt){
                                SharePlayPrompt.getInstance().dismiss();
                            }
                            playerManager.unregistNetStateLis(netListener);
                            if(messageReceiver != null){
                                messageReceiver.unregister(presentation);
                                messageReceiver = null;
                            }
                            progressDialog = null;
                            onReady = null;
                        }
                    }
                }
            });
        }
    };
}
