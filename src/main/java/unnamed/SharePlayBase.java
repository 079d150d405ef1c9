/*
 * Drives a shared presentation session on the joining side, on top of SharePlayPlayer. The
 * constructor may enter TV meeting mode. When the launching intent carries a server code, it joins
 * the session on a background thread and picks legacy rendering from the remote device's reported
 * Android version. On success it starts the meeting channel on the UI thread for every class
 * except SharePlayHost. The exited flag is cleared in startSharePlay and set by exitSharePlay, so
 * a stop runs once per session. Countdown callbacks drive a dialog whose completion exits, and
 * connection callbacks toast and re-request the current page.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;

public class SharePlayBase extends SharePlayPlayer {

    /**
     * Guards against stopping twice. exitSharePlay sets it once a stop runs, and startSharePlay
     * clears it again on the UI thread when a new session begins.
     */
    private boolean exited = false; 
    
    public SharePlayBase(PlayerContainer player, PresentationDocument document, Presentation context) {
        super(player, document, context);
        if(SharePlayState.tvMeetingLaunch)
            PlayMode.enterTvMeetingMode();
        // An absent or empty server code means nothing is joined here; the constructor then only
        // sets the controls flag below.
        String servercode = presentation.getIntent().getStringExtra("public_tv_meeting_servercode");
        if (servercode != null && servercode.length() > 0) {
            TaskUtil.runInBackground(new Runnable(){

                @Override
                public void run() {
                    // Runs off the UI thread, and notifyJoin is sent whether or not the join
                    // succeeded.
                    boolean success = getPlayerManager().joinSharePlay(SharePlayState.filePath, servercode, presentation);
                    getPlayerManager().getMessageSender().notifyJoin();
                    if(playViews != null){
                        // Evaluated after joinSharePlay returns, so the device name that
                        // checkAndroidVersion reads is taken from the share-play context at that
                        // point.
                        legacyMode = isLegacyDevice();
                        if (legacyMode){
                            getController().setLegacyMode(true);
                        }else{
                            getController().setLegacyMode(false);
                        }
                        // postInvalidate is the call usable from this background thread; it
                        // redraws the slide with the chosen mode.
                        playViews.slideView.postInvalidate();
                    }
                    if(success)
                        TaskUtil.runOnUi(new Runnable(){
                            @Override
                            public void run() {
                                // SharePlayHost runs this constructor too, so this check keeps the
                                // meeting channel to joining players.
                                if(!(SharePlayBase.this instanceof SharePlayHost)){
                                    startMeetingChannel(); 
                                }
                            }
                        });
                }});         
        }   
        // SharePlayHost sets this back to false right after this constructor returns.
        defaultControlsEnabled = true;
    }   
    
    // reads the Android version from the remote device name
    private boolean checkAndroidVersion(float minEffectVer) {
        // Returns false outside TV meeting mode or when the name has no "Android/" marker.
        // Otherwise it compares the parsed version: a name containing "Android/10.0.1" parses to
        // 10.0, which passes a 9.6 minimum.
        float version = 0;
        if (PlayMode.isTvMeetingMode()) {
            String deviceName = (String) (getPlayerManager().getShareplayContext().getValue(270, ""));
            int androidIndex = deviceName.indexOf("Android/");
            if (androidIndex >= 0) {
                // Adds 8, the length of "Android/", so parsing starts at the first version
                // character.
                version = parseVersion(deviceName.substring(androidIndex + 8));
                return version >= minEffectVer;
            }
        }
        return false;
    }
    
    // keeps the digits up to the second dot
    private static float parseVersion(String verString){
        // Characters other than digits and dots are skipped rather than ending the scan. So
        // "9.6.2" gives 9.6, but "8.1 (API 27)" keeps the later digits and gives "8.127".
        int dot = 0;
        StringBuffer sb = new StringBuffer();
        for (int i = 0, len = verString.length(); i < len; i++) {
            char ch = verString.charAt(i);
            if(Character.isDigit(ch)){
                sb.append(ch);
            }
            else if (ch == '.'){
                dot++;
                if(dot == 2)
                    break;
                sb.append(ch);
            }
        }
        float v = 0;
        // A buffer with no usable number, such as "" or ".", makes Float.valueOf throw, and the
        // result stays 0.
        try {
            v = Float.valueOf(sb.toString());
        } catch (NumberFormatException nfe) {
            return v;
        }
        return v;
    }
    
    @Override
    protected boolean dispatchSlide(PlayEventDispatcher.Event item) {
        // The source is stored in eventSource before the null check, so a null source is stored as
        // well.
        eventSource = item.source;
        // With no source, this reports true without dispatching anything.
        if(eventSource == null) {
            return true;
        }
        boolean ret = true;
        // Handled or intercepted events return false. Otherwise interceptEvent is asked first: if
        // it takes the event the result stays true, and only if it declines does the parent
        // dispatch.
        if(eventSource.isHandled() || eventSource.isIntercepted()) {
            ret = false;
        } else{
            if (!interceptEvent(item)) {
                ret = super.dispatchSlide(item);
            }
        }
        return ret;
    }
    
    @Override
    public final boolean handleBack() {
        // After a TV meeting launch, if the player manager has not started, back leaves share play
        // through the non-immediate path and consumes the key.
        if(SharePlayState.tvMeetingLaunch && !getPlayerManager().isStart()){ 
            exitSharePlay(false);
            return true;
        }else{
            return super.handleBack();
        }
    }  

    @Override
    public void bindClickListeners() {
        // The exit button ends playback directly; SharePlayHost overrides this to ask for
        // confirmation.
        playTitleBar.setOnClickListener(PlayButtons.EXIT, new PlayButtonClickListener() {
            @Override
            public void onClick(View v) {
                exitPlay();
            }
        });
    }

    @Override
    protected void onConnectionLost() {
        if(!playerManager.isPlayOnBack()){
            ToastUtil.show(presentation, R.string.public_shareplay_net_error, 1);
        }
    }

    @Override
    protected void onConnectionRestored() {
        if(!playerManager.isPlayOnBack()){
            ToastUtil.show(presentation, R.string.public_shareplay_net_restore, 1);
        }
        // The page request runs 3 seconds after every restore, even when the toast is suppressed
        // for background play.
        TaskUtil.postDelayed(new Runnable(){
            @Override
            public void run(){
                playerManager.getMessageSender().sendRequestPage(); 
            }
        },3000);
    }
    
    @Override
    public void onCountdownStart() {
        TaskUtil.runOnUi(new Runnable() {

            @Override
            public void run() {
                // The dialog is built and shown on the UI thread. Its completion callback posts
                // back to the UI thread before dismissing the dialog and exiting.
                final CountdownDialog dialog = createCountdownDialog();
                dialog.show();
                dialog.startCountDown(30, 0L, 1000L, new Runnable(){
                    @Override
                    public void run() {
                        TaskUtil.runOnUi(new Runnable(){
                            @Override
                            public void run() {
                                dialog.dismiss();
                                exitSharePlay(false);
                            }
                        });  
                    }
                });
            }
        });
    }
    
    @Override
    public void onCountdownEnd() {
        TaskUtil.runOnUi(new Runnable() {

            @Override
            public void run() {
                // Dismisses the countdownDialog field only if it exists and is still showing, so a
                // second end call does nothing to it.
                SharePlayHelper.report("dp_countdown_noend");
                if(null != countdownDialog && countdownDialog.isShowing()){
                    countdownDialog.dismiss();
                }
            }
        });
    }
    
    @Override
    void enterSharePlayMode() {
        PlayMode.enterTvMeetingMode();
    }
    
    @Override
    protected boolean isLegacyDevice() {
        // Both this and isOldDevice use the same 9.6 threshold, so they return the same answer.
        return checkAndroidVersion(9.6f);
    }

    @Override
    final boolean isPageLocked() {
        return false;
    }

    @Override
    protected final boolean isOldDevice() {
        return checkAndroidVersion(9.6f);
    }
    
    @Override
    protected final void resetPageView() {
        
    }

    @Override
    protected final void resetPlayer() {
        
    }
    
    @Override
    public final boolean isAllowedPage(PlayEventDispatcher.Event item) {
        // In TV meeting mode, the page of an intercepted event is refused; in any other case the
        // parent decides.
        if(item.source.isIntercepted() && PlayMode.isTvMeetingMode()){
            return false;
        }
        return super.isAllowedPage(item);
    }    
    
    @Override
    public void exitSharePlay(final boolean immediate) {
        // The non-immediate path stops synchronously on the caller's thread and notifies the
        // remote side first. The immediate path defers the stop to the UI thread and sends no exit
        // notice.
        if (!immediate) {
            // Both paths need TV meeting mode and exited still false, so calls after the first
            // stop do nothing until startSharePlay clears the flag.
            if (PlayMode.isTvMeetingMode() && !exited) {
                getPlayerManager().getMessageSender().notifyExit();
                stopSharePlay(immediate);
                exited = true;
            }
        } else {
            TaskUtil.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if(!PlayMode.isTvMeetingMode() || exited)
                        return;
                    stopSharePlay(immediate);
                    exited = true;
                }
            });
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected final void stopSharePlay(boolean nonblock) {
        // Stops the application and informs meetingCallback, for joining players only. It then
        // runs the parent exit with the same nonblock flag.
        playerManager.stopApplication();
        if(!(this instanceof SharePlayHost)){
            if (meetingCallback != null) {
                meetingCallback.onSharePlayStopped();
            }
        }
        super.exitSharePlay(nonblock);
    }
    
    @Override
    public void startSharePlay(final int page) {
        // Parent setup runs first. The rest configures a view-only session: ink in TV meeting mode
        // with drawing off, and the menu out of share mode.
        super.startSharePlay(page);   
        annotations.clear();
        SlideLayout.setSize(document.getWidth(), document.getHeight());
        DeviceUtil.applyOrientation(presentation);
        getPlayerManager().getMessageSender().setPlayer(currentPlayer);
        playViews.inkView.setTVMeetingMode(true);
        playViews.inkView.setCanDraw(false);
        menuBar.setShareMode(false);
        updateControls();
        // On the UI thread, exited is cleared and the start page is shown before syncEnabled and
        // isLoading flip, so syncing is only enabled after navigation.
        TaskUtil.runOnUi(new Runnable() {   
            @Override
            public void run() {
                exited = false;
                refreshUi();
                playController.gotoPage(page, false);
                syncEnabled = true;
                isLoading = false;
            }
        });
    }
    
    @Override
    protected final void scrollToPage(int page) {
        // Scrolling jumps straight to the slide.
        gotoSlide(page);
    }
}
