package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.presentation.ui.views.SlideView;

/**
 * The slide show's share-play side: a player that takes part in a share-play session (as the TV
 * meeting screen, the host or a device that rejoined) over the presentation's own slide show
 * (Presentation in DISPLAY mode, its play bar and slide view), which it moves through its container.
 * The session itself goes through SharePlayManager.
 */
public abstract class SharePlayPlayer {
    /** Milliseconds a lost connection is waited for before the share play ends. */
    private static final long CONNECTION_TIMEOUT = 30000;

    protected final Presentation presentation;
    protected final Activity mActivity;
    protected final PlayerContainer player;
    protected final PresentationDocument document;
    protected final SharePlayManager playerManager;
    protected final PlayViews playViews;
    protected final PlayTitleBar playTitleBar = new PlayTitleBar();
    protected final MenuBar menuBar = new MenuBar();
    protected final PlayController playController = new PlayController();
    protected final List<Object> annotations = new ArrayList<Object>();
    protected SharePlayPlayer currentPlayer = this;
    protected PlayEventDispatcher.Source eventSource;
    protected boolean legacyMode;
    protected boolean defaultControlsEnabled;
    protected boolean syncEnabled;
    protected boolean isLoading;
    protected boolean isExiting;
    protected boolean sharePlayStarted;
    protected MeetingCallback meetingCallback;
    protected CountdownDialog countdownDialog;
    protected CustomDialog quickDialog;
    protected Timer mTimer;
    private CustomDialog waitingDialog;

    /** Phones show a share play in landscape; a turn of the screen lays the slide out again. */
    protected final EventCenter.Listener orientationListener = new EventCenter.Listener() {
        public void onEvent(EventCenter.EventType type, Object data) {
            refreshUi();
        }
    };

    /** Told when a TV meeting's share play stops. */
    public interface MeetingCallback {
        void onSharePlayStopped();
    }

    public SharePlayPlayer(PlayerContainer player, PresentationDocument document, Presentation context) {
        this.player = player;
        this.document = document;
        this.presentation = context;
        this.mActivity = context;
        this.playerManager = SharePlayManager.getInstance(context, true);
        this.playViews = new PlayViews(context.getSlideView(), context.findViewById(R.id.ppt_laser_pen));
    }

    public SharePlayManager getPlayerManager() {
        return playerManager;
    }

    public PlayController getController() {
        return playController;
    }

    abstract void enterSharePlayMode();

    protected abstract boolean isLegacyDevice();

    protected abstract void onConnectionLost();

    protected abstract void onConnectionRestored();

    /** The session's countdown to its end started; a plain player shows none. */
    public void onCountdownStart() {
    }

    public void onCountdownEnd() {
    }

    protected boolean isOldDevice() {
        return isLegacyDevice();
    }

    /** A TV meeting screen joined: it starts following the host's pages. */
    protected void startMeetingChannel() {
        syncEnabled = true;
        playController.setFollowing(true);
        playerManager.getMessageSender().sendRequestPage();
    }

    /** A page event from the session: the show moves there when it may. */
    protected boolean dispatchSlide(PlayEventDispatcher.Event item) {
        if (!isAllowedPage(item)) {
            return false;
        }
        gotoSlide(item.page);
        return true;
    }

    /** A device that follows the host takes no page moves of its own. */
    protected boolean interceptEvent(PlayEventDispatcher.Event item) {
        return isPageLocked() && item.page != player.getCurrentSlide();
    }

    boolean isPageLocked() {
        return playController.following;
    }

    public boolean isAllowedPage(PlayEventDispatcher.Event item) {
        return item.page >= 0 && item.page < SlideManager.getSlideCount();
    }

    /** Back ends the share play, or the show when none runs. */
    public boolean handleBack() {
        if (sharePlayStarted) {
            exitSharePlay(false);
        } else {
            exitPlay();
        }
        return true;
    }

    public void bindClickListeners() {
        playTitleBar.setOnClickListener(PlayButtons.EXIT, new PlayButtonClickListener() {
            public void onClick(View v) {
                exitPlay();
            }
        });
    }

    /** The show binds its play bar to this player and shows the slides. */
    protected void initPlayMode() {
        bindClickListeners();
        if (ViewMode.getCurrent() != ViewMode.DISPLAY) {
            presentation.setState(ViewMode.DISPLAY);
        }
        refreshUi();
    }

    /** Leaves the show (and the share play, if one runs). */
    public void exitPlay() {
        if (sharePlayStarted) {
            exitSharePlay(false);
        }
        presentation.setState(ViewMode.EDIT_NORMAL);
    }

    public CountdownDialog createCountdownDialog() {
        countdownDialog = new CountdownDialog(presentation);
        return countdownDialog;
    }

    public void startSharePlay(int page) {
        enterSharePlayMode();
        SharePlayState.sharePlayActive = true;
        if (ViewMode.getCurrent() != ViewMode.DISPLAY) {
            presentation.setState(ViewMode.DISPLAY);
        }
        isLoading = true;
    }

    /** Registers for turns of the screen while the session runs. */
    protected void prepareSharePlay() {
        EventCenter.getInstance().register(EventCenter.EventType.OnOrientationChanged, orientationListener);
        DeviceUtil.applyOrientation(mActivity);
    }

    /** Ends the session here: the show goes on as a plain one. */
    public void exitSharePlay(boolean immediate) {
        endSession();
    }

    protected void stopSharePlay(boolean nonblock) {
        playerManager.stopApplication();
        endSession();
    }

    private void endSession() {
        sharePlayStarted = false;
        syncEnabled = false;
        SharePlayState.sharePlayActive = false;
        PlayMode.exit();
        playController.setSharing(false);
        playController.setFollowing(false);
        playController.setEditable(true);
        EventCenter.getInstance().unregister(EventCenter.EventType.OnOrientationChanged, orientationListener);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void onDestroy() {
        isExiting = true;
        endSession();
    }

    protected void resetPageView() {
        playViews.slideView.postInvalidate();
    }

    protected void resetPlayer() {
        gotoSlide(0);
    }

    /** The play bar shows what this device may do: page buttons only when it does not follow the host, the menu when it may edit. */
    protected void updateControls() {
        boolean own = !playController.following;
        presentation.findViewById(R.id.ppt_play_prev).setEnabled(own);
        presentation.findViewById(R.id.ppt_play_next).setEnabled(own);
        presentation.findViewById(R.id.ppt_menu).setEnabled(playController.editable);
    }

    public void refreshUi() {
        presentation.getWorkspace().getToolbar().refreshPlayBar();
        playViews.slideView.postInvalidate();
    }

    protected void scrollToPage(int page) {
        gotoSlide(page);
    }

    /** Shows page, or tells that the show is at its first or last page. */
    protected void gotoSlide(int page) {
        if (page < 0) {
            toastFirstPage();
        } else if (page >= SlideManager.getSlideCount()) {
            toastLastPage();
        } else {
            player.gotoSlide(page);
        }
    }

    protected void toastFirstPage() {
    }

    protected void toastLastPage() {
    }

    protected void showToast(int resId) {
        ToastUtil.show(presentation, resId, 0);
    }

    /** A fling pages the show: to the left the next slide, to the right the previous. */
    protected boolean onGestureMove(boolean isBeginRead, boolean isFling, MotionEvent e1, MotionEvent e2) {
        if (!isFling || e1 == null || e2 == null || isPageLocked()) {
            return false;
        }
        gotoSlide(player.getCurrentSlide() + (e2.getX() < e1.getX() ? 1 : -1));
        return true;
    }

    /** Full screen hides the play bar. */
    public boolean isFullScreen() {
        return presentation.findViewById(R.id.ppt_play_bar).getVisibility() != View.VISIBLE;
    }

    public void enterFullScreen() {
        presentation.getWorkspace().getToolbar().setPlayBarVisibility(View.GONE);
    }

    public void exitFullScreen() {
        presentation.getWorkspace().getToolbar().setPlayBarVisibility(View.VISIBLE);
    }

    public boolean toggleFullScreen(boolean fullscreen) {
        if (fullscreen) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
        return true;
    }

    /** Hides the play bar after delay milliseconds. */
    protected void delayHideBars(int delay) {
        TaskUtil.runOnUiDelayed(new Runnable() {
            public void run() {
                if (!isExiting) {
                    enterFullScreen();
                }
            }
        }, delay);
    }

    /** Asks before the host ends the share play. */
    protected void confirmExit() {
        CustomDialog d = new CustomDialog(presentation);
        d.setMessage(R.string.ppt_shareplay_launcher_exit);
        d.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                exitPlay();
            }
        });
        d.setNegativeButton(android.R.string.cancel, null);
        quickDialog = d;
        d.show();
    }

    /** "Network lost" shown while the connection is away. */
    protected CustomDialog getWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new CustomDialog(presentation);
            waitingDialog.setMessage(R.string.public_shareplay_net_error);
            waitingDialog.setCancelable(false);
        }
        return waitingDialog;
    }

    /** Ends the share play when the connection stays away too long. */
    protected void startTimeoutTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            public void run() {
                TaskUtil.runOnUi(new Runnable() {
                    public void run() {
                        getWaitingDialog().dismiss();
                        exitSharePlay(false);
                    }
                });
            }
        }, CONNECTION_TIMEOUT);
    }

    /** The connection is back: the show goes on. */
    protected void resumePlay() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        refreshUi();
    }

    /** The views of the show a share play sets. */
    public static final class PlayViews {
        public final SlideView slideView;
        public final InkView inkView;
        public final PlayState playState = new PlayState();

        PlayViews(SlideView slideView, View pen) {
            this.slideView = slideView;
            this.inkView = new InkView(pen);
        }
    }

    /** The show's laser pen over the shared slides: hidden on a screen that only shows, off when it may not draw. */
    public static final class InkView {
        private final View pen;

        InkView(View pen) {
            this.pen = pen;
        }

        public void setTVMeetingMode(boolean on) {
            pen.setVisibility(on ? View.GONE : View.VISIBLE);
        }

        public void setCanDraw(boolean can) {
            pen.setEnabled(can);
        }
    }

    /** The role shown for the play (3 host, 4 rejoined). */
    public static final class PlayState {
        int mode;

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    /** The play bar's buttons and its page indicator. */
    public final class PlayTitleBar {
        /** Brings the page indicator up to date. */
        public final Runnable refreshTask = new Runnable() {
            public void run() {
                presentation.getWorkspace().getToolbar().refreshPlayBar();
            }
        };

        public void setOnClickListener(int button, PlayButtonClickListener l) {
            if (button == PlayButtons.EXIT) {
                presentation.findViewById(R.id.ppt_play_exit).setOnClickListener(l);
            }
        }
    }

    /** In share mode the show's menu is hidden: nothing is edited while the slides are shared. */
    public final class MenuBar {
        public void setShareMode(boolean share) {
            presentation.findViewById(R.id.ppt_menu).setVisibility(share ? View.GONE : View.VISIBLE);
        }
    }

    /** What this device does in the session: shares its pages, may edit, follows the host. */
    public final class PlayController {
        boolean sharing;
        boolean editable = true;
        boolean following;
        boolean legacy;

        public void gotoPage(int page, boolean animate) {
            gotoSlide(page);
        }

        public void setSharing(boolean sharing) {
            this.sharing = sharing;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public void setFollowing(boolean following) {
            this.following = following;
        }

        public void setLegacyMode(boolean legacy) {
            this.legacy = legacy;
        }
    }
}
