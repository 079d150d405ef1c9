/*
 * Presents a shared session from the hosting device. startSharePlay runs once per session, guarded
 * by sharePlayStarted. It locks editing, marks the controller as sharing and joins in the
 * background with the access code, then requests the page 1.5 seconds after success or leaves play
 * on failure. exitSharePlay clears the shared codes and flags, then stops either at once or after
 * a 3-second delay with a toast. Handled or intercepted taps toggle full screen and drags enter
 * it. A lost connection shows a waiting dialog and starts a timeout timer that a restore cancels.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;

public final class SharePlayHost extends SharePlayBase {
    
    public SharePlayHost(PlayerContainer player, PresentationDocument document, Presentation context) {
        super(player, document, context);
        // Replaces the true set by the SharePlayBase constructor, which has already run, including
        // its join path if the intent held a server code.
        defaultControlsEnabled = false;
        initPlayMode();
    }

    @Override
    protected final boolean dispatchSlide(PlayEventDispatcher.Event item) {
        // Handled or intercepted taps toggle full screen here instead of reaching the base checks,
        // which would return false for them.
        if(item.source.isIntercepted() || item.source.isHandled()){
            return toggleFullScreen(false);
        }
        return super.dispatchSlide(item);
    }
    
    @Override
    protected final boolean onGestureMove(boolean isBeginRead, boolean isFling, MotionEvent e1, MotionEvent e2) {
        // A drag only enters full screen and is reported as consumed; it is not passed to the
        // parent.
        if(!isFullScreen()){
            enterFullScreen();
        }
        return true;
    }
    
    @Override
    public final void bindClickListeners() {
        playTitleBar.setOnClickListener(PlayButtons.EXIT, new PlayButtonClickListener() {
            @Override
            public final void onClick(View v) {
                // The host asks for confirmation instead of exiting directly.
                confirmExit();
            }
        });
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
    public final void refreshUi() {
        super.refreshUi();
        // The title bar is refreshed after the parent's UI refresh.
        playTitleBar.refreshTask.run();
    }

    @Override
    protected final void onConnectionLost() {
        if(!playerManager.isPlayOnBack()){
            TaskUtil.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // isExiting is checked on the UI thread, so an exit begun by then gets no
                    // waiting dialog, while the timeout timer below starts anyway.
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
        // Cancels the timer started in onConnectionLost; nulling it lets a later loss start a
        // fresh one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        TaskUtil.postDelayed(new Runnable(){
            @Override
            public void run(){
                playerManager.getMessageSender().sendRequestPage(); 
            }
        }, 3000);
        resumePlay();
    }

    /**
     * Countdown callbacks do nothing on the host.
     */
    @Override
    public final void onCountdownStart() {
        
    }

    @Override
    public final void onCountdownEnd() {
        
    }
    
    @Override
    final void enterSharePlayMode() {
        PlayMode.enterHostMode();
    }
    
    @Override
    protected final boolean isLegacyDevice() {
        return false;
    }

    @Override
    public final void exitSharePlay(final boolean immediate) {
        // Works only in host mode with a started session. sharePlayStarted is cleared before
        // anything else, so repeated calls return early.
        if (!PlayMode.isHostMode() || !sharePlayStarted) {
            return;
        }
        sharePlayStarted = false;
        // The codes and active flag are reset right away, before the stop, which may run up to 3
        // seconds later.
        SharePlayState.accessCode = "";
        SharePlayState.connectCode = "";
        SharePlayState.sharePlayActive = false;
        playController.setSharing(false);
        playController.setEditable(true);
        TaskUtil.runOnUi(new Runnable() {

            @Override
            public void run() {
                menuBar.setShareMode(false);
                updateControls();
                if (!immediate) {
                    stopSharePlay(immediate);
                } else {
                    // The immediate exit delays the stop by 3 seconds and skips it if host mode
                    // ended meanwhile; the toast shows at once.
                    TaskUtil.runOnUiDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!PlayMode.isHostMode()) {
                                return;
                            }
                            stopSharePlay(immediate);
                        }
                    }, 3000);
                    ToastUtil.show(SharePlayHost.this.presentation, R.string.ppt_shareplay_launcher_exit, 0);
                }
            }
        });
    }

    @Override
    public final boolean toggleFullScreen(boolean fullscreen) {
        // The argument is ignored: the call always flips the current full-screen state and returns
        // true.
        if(isFullScreen()){
            exitFullScreen();
        }else{
            enterFullScreen();
        }
        return true;
    }

    @Override
    public final void startSharePlay(final int page) {
        // The guard is set before calling super, so the base setup and the join below run once per
        // session.
        if(sharePlayStarted)
            return;
        sharePlayStarted = true;
        super.startSharePlay(page);
        prepareSharePlay();
        menuBar.setShareMode(true);
        playController.setEditable(false);
        playController.setSharing(true);
        playViews.playState.setMode(3);
        
        TaskUtil.runInBackground(new Runnable(){

            @Override
            public void run() {
                // On a background thread; on success the page request waits 1.5 seconds, and on
                // failure currentPlayer exits play.
                boolean success = playerManager.joinSharePlay(SharePlayState.filePath, SharePlayState.accessCode, mActivity);
                if(success)
                    TaskUtil.postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            playerManager.getMessageSender().sendRequestPage(); 
                        }
                    },1500);
                else{
                    currentPlayer.exitPlay();
                }
            }
        });
        delayHideBars(500);
    }
    
}
