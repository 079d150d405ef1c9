/*
 * Rejoins an existing shared session as a follower. startSharePlay is guarded by sharePlayStarted.
 * It sets share mode, following and TV meeting ink, then on a new thread calls reJoinShareplay
 * with the stored codes and, if the intent asked, broadcasts the access code, server address and
 * connection code. exitSharePlay works only in rejoin mode: it unregisters the orientation
 * listener, frees a phone's orientation, clears the shared codes and stops. The stop happens at
 * once with an exit notice or after 3 seconds without one. A lost connection shows a waiting
 * dialog and starts a timeout timer that a restore cancels before resuming play.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;

public final class SharePlayRejoin extends SharePlayRejoinBase {
    
    public SharePlayRejoin(PlayerContainer player, PresentationDocument document, Presentation context) {
        super(player, document, context);
        initPlayMode();
    }
    
    @Override
    protected final void toastFirstPage() {
        showToast(R.string.phone_scroll_to_first_page);
    }

    @Override
    protected final void toastLastPage() {
        showToast(R.string.phone_scroll_to_last_page);
    }

    @Override
    protected final void onConnectionLost() {
        if(!playerManager.isPlayOnBack()){
            TaskUtil.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // isExiting is checked on the UI thread, so an exit begun by then gets no
                    // waiting dialog, while the timer still starts.
                    if(!isExiting){
                        getWaitingDialog().show();
                    }
                }
            });
            startTimeoutTimer();
        }
    }

    @Override
    protected final void onConnectionRestored() {
        // Unlike the host, a restore here sends no page request; it only cancels the timer and
        // resumes.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        resumePlay();
    }
    
    @Override
    final void enterSharePlayMode() {
        PlayMode.enterRejoinMode();
    }

    @Override
    protected final boolean isLegacyDevice() {
        return false;
    }

    @Override
    public final void exitSharePlay(final boolean immediate) {
        // Both checks must pass, and sharePlayStarted is cleared first, so repeated calls return
        // early.
        if (PlayMode.isRejoinMode() && sharePlayStarted) {
            sharePlayStarted = false;
            EventCenter.getInstance().unregister(EventCenter.EventType.OnOrientationChanged, orientationListener);
            // Only on phones is the requested orientation released back to unspecified.
            if (null != mActivity && DeviceUtil.isPhone(mActivity)) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            SharePlayState.accessCode = "";
            SharePlayState.connectCode = "";
            SharePlayState.sharePlayActive = false;
            TaskUtil.runOnUi(new Runnable() {
                @Override
                public void run() {
                    menuBar.setShareMode(false);
                    updateControls();
                    if(!immediate){
                        // Only the non-immediate exit notifies the other side before stopping.
                        playerManager.getMessageSender().notifyExit();
                        stopSharePlay(immediate);
                    } else {
                        TaskUtil.runOnUiDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopSharePlay(immediate);
                            }
                        }, 3000);
                    }
                    // quickDialog is dismissed at once on both paths, even when the stop itself is
                    // delayed.
                    if (quickDialog != null) {
                        quickDialog.dismiss();
                        quickDialog = null;
                    }
                }
            });
        }
    }
    
    @Override
    public final void startSharePlay(final int page) {
        // The guard is set before super, so setup and the rejoin thread run once per session.
        if(sharePlayStarted)
            return;
        sharePlayStarted = true;
        super.startSharePlay(page);
        prepareSharePlay();
        menuBar.setShareMode(true);
        playViews.inkView.setTVMeetingMode(true);
        playViews.playState.setMode(4);
        playController.setFollowing(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Only open protection sends the password here, while the launcher also sends it
                // for write protection.
                String op = "";
                if (document.getPasswordInfo().isOpenProtected())
                    op = document.getPasswordInfo().getPassword();
                playerManager.reJoinShareplay(SharePlayState.filePath, SharePlayState.accessCode, SharePlayState.connectCode, op, mActivity);
                // The broadcast follows the rejoin call whatever its outcome, and only when the
                // launching intent set this flag.
                if (mActivity.getIntent().getBooleanExtra(
                        "cn.norvavio.moffice.shareplay.intent.action.THIRD_SHAREDPLAY_ACTION", false)) {
                    Intent intent = new Intent("cn.norvavio.moffice.shareplay.accesscode_server.action");
                    intent.putExtra("cn.norvavio.moffice.shareplay.accesscode", SharePlayState.accessCode);
                    intent.putExtra("cn.norvavio.moffice.shareplay.server", SharePlayServer.getAddress());
                    intent.putExtra("cn.norvavio.moffice.shareplay.conncode", SharePlayState.connectCode);
                    mActivity.sendBroadcast(intent);
                }
            }
        }).start();
        delayHideBars(500);
    }
}
