/*
 * Runs one startup step that shows a pushed splash picture over the host activity and, when the
 * picture is tapped, an in-app web page, then hands control on through done. start lays out the
 * screen once and waits in NO_SPLASH_WAIT_PUSH with a 1.8 second fallback. The push loader
 * delivers data to onDataLoaded, which queues a download, and showIfReady then switches to
 * SPLASH_SHOW with a 3 second timeout. Tapping the picture runs startPageRunnable through the
 * panel, which cancels the timeout and keeps the step open until back or close. The flags shared,
 * splashReady and finished, together with the two posted runnables, decide how leaving, pausing,
 * keys and refresh end the step.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.norvavio.moffice.R;
import unnamed.AppConfig.UILanguage;
import cn.norvavio.moffice.common.beans.OnResultActivity;
import cn.norvavio.moffice.main.push.common.JSCustomInvoke;
import cn.norvavio.moffice.main.startpage.splash.SplashView;

/**
 * Serves as both the loader's callback for push results and the splash data's callback. The data
 * points back here through its callback field until done, allowLeave or the back key sets that
 * field to null.
 */
public final class ApiSplashStep extends SplashStepBase implements PushLoader.Callback, SplashData.Callback {

    /**
     * Set by onDataLoaded and null while no push has arrived; while it is null, showIfReady ends
     * the step and sendSplashStat sends nothing.
     */
    SplashData splashData;
    PushLoader<SplashData> pushLoader;
    SplashPanel splashPanel;
    /**
     * True after a share from the opened page reports done. While it is true, allowLeave refuses
     * and onPause keeps both timers posted; refresh sets it back to false.
     */
    boolean shared = false;
    /**
     * True once the user has opened the page from the picture. From then on the web view is
     * released on exit, and the back key ends the step instead of passing through.
     */
    boolean splashReady = false;
    private boolean fromHome = false;
    /**
     * Set by done and by onPause. After that, showIfReady ignores late data, and refresh ends the
     * step unless the page was opened.
     */
    private boolean finished = false;
    /**
     * Starts in the waiting state; showIfReady checks for SPLASH_SHOW so the picture is not set up
     * a second time.
     */
    private SplashState state = SplashState.NO_SPLASH_WAIT_PUSH;

    /**
     * Fallback posted when the waiting layout appears: if no picture replaces it within 1.8
     * seconds, the step ends.
     */
    private Runnable doneRunnable = new Runnable() {
        @Override
        public final void run() {
            done();
        }
    };

    /**
     * Installed as the panel's openAction and run when the picture is tapped. It stops the 3
     * second timeout so the opened page stays, marks the page ready, releases the data from the
     * loader and unlocks the activity's orientation.
     */
    private Runnable startPageRunnable = new Runnable() {
        @Override
        public final void run() {
            EventBus.getInstance().cancel(timeoutRunnable);
            splashReady = true;
            pushLoader.unregister(splashData);
            OrientationUtil.unlockOrientation(mActivity);
        }
    };

    /**
     * Ends the step after the picture has shown for 3 seconds, and also serves as the panel's
     * closeAction for the close and title-bar back buttons. It cancels itself first, so a click
     * leaves no pending copy behind to fire later.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            EventBus.getInstance().cancel(timeoutRunnable);
            if (splashReady) {
                splashPanel.clearWebView();
            }
            done();
        }
    };

    /**
     * Builds the panel with a share listener that sets shared. When hasSplash is true, it also
     * sends a broadcast carrying a true boolean extra.
     */
    public ApiSplashStep(Activity activity, StepContext context, boolean hasSplash, PushLoader<SplashData> splashLoader) {
        super(activity, context);
        fromHome = hasSplash;
        splashPanel = new SplashPanel(activity, hasSplash, new ShareDoneListener());
        pushLoader = splashLoader;

        if (fromHome) {
            Intent intent1 = new Intent("cn.norvavio.moffice.main.startpage.SplahStep");
            intent1.putExtra("cn.norvavio.moffice.main.startpage.SplahStep.boolean", true);
            activity.sendBroadcast(intent1);
        }
    }

    /**
     * Records the state and sets up the screen for it. A state other than the two handled, a
     * missing bitmap or any exception thrown while updating the views ends the step. In
     * SPLASH_SHOW, the fade-ins run only for views that are not yet visible, so a repeat call
     * swaps the image without restarting the animation.
     */
    private void showState(SplashState state) {
        try {
            this.state = state;
            if (state == SplashState.NO_SPLASH_WAIT_PUSH) {
                // show the empty splash layout while waiting for push data
                splashPanel.splashLayout.setVisibility(View.VISIBLE);
                splashPanel.browserLayout.setVisibility(View.GONE);
                splashPanel.splashView.setVisibility(View.INVISIBLE);
                splashPanel.closeButton.setVisibility(View.INVISIBLE);
                // start calls this before registering with the loader, so a push that never
                // arrives still ends the step after 1800 ms.
                EventBus.getInstance().postDelayed(doneRunnable, 1800L);
            } else if (state == SplashState.SPLASH_SHOW) {
                // The bitmap comes from the data after the download queued in onDataLoaded; null
                // here means there is nothing to show, so the step ends.
                Bitmap bitmap = splashData.getBitmap();
                if (bitmap != null) {
                    // splash available, show it
                    splashPanel.pageUrl = splashData.clickUrl;
                    if (splashPanel.splashView.getVisibility() != View.VISIBLE) {
                        splashPanel.splashView.setVisibility(View.VISIBLE);
                        splashPanel.splashView.setAlpha(0f);
                        splashPanel.splashView.animate().alpha(1f).setDuration(1000L).start();
                    }
                    if (splashPanel.closeButton.getVisibility() != View.VISIBLE) {
                        splashPanel.closeButton.setVisibility(View.VISIBLE);
                        splashPanel.closeButton.setAlpha(0f);
                        splashPanel.closeButton.animate().alpha(1f).setDuration(1000L).start();
                    }
                    splashPanel.splashView.setImageDrawable(new BitmapDrawable(bitmap));
                    // Step 2 marks the picture as shown in the stats event; a tap on it later sets
                    // step 3.
                    StatsHub.getInstance().getEvent().setStep(2);
                    EventBus.getInstance().cancel(doneRunnable);
                    EventBus.getInstance().postDelayed(timeoutRunnable, 3000L);
                    // Reports the display to the loader and records it in the same policy, keyed
                    // by fromHome, that canShowSplash asks.
                    pushLoader.reportShown(splashData);
                    SplashPolicy.markShown(fromHome);
                } else {
                    done();
                }
            } else {
                done();
            }
        } catch (Throwable e) {
            done();
        }
    }

    /**
     * Sends the stats event only when data arrived and the page was not opened, because
     * OpenPageClickListener already sends it right after loading the page.
     */
    private void sendSplashStat() {
        if (splashData != null && !splashPanel.opened) {
            StatsHub.getInstance().getEvent().send();
        }
    }

    @Override
    public final void onEnter() {
        StepPolicy.enter(fromHome);
    }

    /**
     * Refuses to leave while a share is in progress. Otherwise it releases an opened page and
     * clears the data's callback, so the data no longer points at this step.
     */
    @Override
    protected final boolean allowLeave() {
        if (shared) {
            return false;
        }
        clearWebView();
        if (splashData != null) {
            splashData.callback = null;
        }
        return true;
    }

    /**
     * A blocked policy wins; otherwise the policy decides by whether the step came from home.
     */
    public final boolean canShowSplash() {
        if (SplashPolicy.isBlocked()) {
            return false;
        }
        return SplashPolicy.shouldShow(fromHome);
    }

    @Override
    public final void showIfReady() {
        try {
            // make sure only show in status NO_SPLASH_WAIT_PUSH
            if (state == SplashState.SPLASH_SHOW || finished) {
                return;
            }
            if (splashData == null) {
                // no splash data loaded, finish the step
                done();
            } else {
                // The 1.8 second fallback is cancelled before switching, so it cannot end the step
                // while the picture is on screen.
                EventBus.getInstance().cancel(doneRunnable);
                showState(SplashState.SPLASH_SHOW);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Stores the loader's result as the splash data and points the data back at this step. It then
     * queues a download request with policy ALWAYS and the value 3, carrying the data's extra and
     * the data itself; nothing is displayed here.
     */
    @Override
    public final void onDataLoaded(PushResult data) {
        splashData = (SplashData) data;
        splashData.callback = this;
        PushRequest request = new PushRequest(PushRequest.DownloadPolicy.ALWAYS, 3);
        request.addParam(splashData.extra);
        request.addParam(splashData);
        TaskScheduler.getInstance().submit(request);
        // config step event
        StatsHub.getInstance().getEvent().setPushId(pushLoader.getPushId());
    }

    /**
     * Finishing path shared by timers, keys, refresh and failures. It releases an opened page,
     * sends the stats unless the open already sent them, marks the step finished, detaches the
     * data and cancels both timers before the base class moves on.
     */
    @Override
    public final void done() {
        clearWebView();
        sendSplashStat();
        finished = true;
        if (splashData != null) {
            splashData.callback = null;
        }
        EventBus.getInstance().cancel(doneRunnable);
        EventBus.getInstance().cancel(timeoutRunnable);
        super.done();
    }

    private void clearWebView() {
        if (splashReady) {
            splashPanel.clearWebView();
        }
    }

    @Override
    public final String getType() {
        return "ApiSplashStep";
    }

    /**
     * A pause marks the step finished, so late data is not shown. The timers are kept only while
     * shared is true; refresh later ends the step if the page was never opened.
     */
    @Override
    protected final void onPause() {
        finished = true;
        if (!shared) {
            EventBus.getInstance().cancel(doneRunnable);
            EventBus.getInstance().cancel(timeoutRunnable);
        }
    }

    /**
     * Back or Escape on an opened page ends the step and consumes the key. Otherwise the step
     * detaches from the data, stops both timers and sends its stats, but returns false so the
     * caller handles the key; other keys are ignored.
     */
    @Override
    protected final boolean onKeyDown(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (splashReady) {
                    done();
                    return true;
                } else if (splashData != null) {
                    splashData.callback = null;
                }
                EventBus.getInstance().cancel(doneRunnable);
                EventBus.getInstance().cancel(timeoutRunnable);
                sendSplashStat();
                break;
        }
        return false;
    }

    /**
     * The host is back in front: a share made from the page is over, so the page may be left again (allowLeave);
     * a wait or a picture that a pause cut short (onPause) hands on; an opened page stays.
     */
    @Override
    public final void refresh() {
        shared = false;
        if (finished && !splashReady) {
            done();
        }
    }

    /**
     * Does nothing when canShowSplash says no. Any exception while building or showing the screen
     * ends the step.
     */
    @Override
    public final void start() {
        try {
            if (canShowSplash()) {
                StepPolicy.prepare(mActivity);
                StatsHub.getInstance().getEvent().setPushId(pushLoader.getPushId());
                SplashPanel splashPanel = this.splashPanel;
                Runnable timeoutRunnable = this.timeoutRunnable;
                Runnable startPageRunnable = this.startPageRunnable;
                // Views are inflated and wired only once per panel; later calls reuse rootView and
                // only rebind the actions and the content view.
                if (splashPanel.rootView == null) {
                    // Phones use one layout, while pads choose by the current orientation; for
                    // example, a pad in landscape gets pad_home_prestart_page_landscape.
                    int contentViewId = R.layout.phone_home_prestart_page;
                    if (DeviceUtil.isPad((Context) splashPanel.mContext)) {
                        if (splashPanel.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            contentViewId = R.layout.pad_home_prestart_page_landscape;
                        } else {
                            contentViewId = R.layout.pad_home_prestart_page_portrait;
                        }
                    }

                    splashPanel.rootView = LayoutInflater.from(splashPanel.mContext)
                            .inflate(contentViewId, null);
                    splashPanel.splashLayout = splashPanel.rootView.findViewById(R.id.flash_view_layout);
                    splashPanel.browserLayout = splashPanel.rootView.findViewById(R.id.flash_broswer_layout);
                    splashPanel.splashView = (SplashView) splashPanel.rootView.findViewById(R.id.flash_view_content);
                    // initViews needs rootView and splashView, which are set just above, because
                    // it resizes the picture or pads the bottom view.
                    splashPanel.initViews();
                    // Chinese and English use flash_close; every other language uses a separate
                    // close button view.
                    if (AppConfig.language == UILanguage.UILanguage_chinese || AppConfig.language == UILanguage.UILanguage_english) {
                        splashPanel.closeButton = splashPanel.rootView.findViewById(R.id.flash_close);
                    } else {
                        splashPanel.closeButton = splashPanel.rootView.findViewById(R.id.flash_close_other_language);
                    }
                    splashPanel.webView = (WebView) splashPanel.rootView.findViewById(R.id.flash_broswer);
                    splashPanel.shareIcon = (ImageView) splashPanel.rootView.findViewById(R.id.splash_titlebar_share_icon);
                    WebViewHelper.init(splashPanel.webView);
                    splashPanel.closeButton.setOnClickListener(new CloseClickListener(splashPanel));
                    splashPanel.splashView.setClickable(true);
                    splashPanel.splashView.setOnClickListener(new OpenPageClickListener(splashPanel));
                    splashPanel.rootView.findViewById(R.id.history_titlebar_backbtn).setOnClickListener(new BackClickListener(splashPanel));
                    final ProgressBar progressBar = (ProgressBar) splashPanel.rootView.findViewById(R.id.flash_progressBar);
                    // JavaScript is enabled so the page can reach the interfaces added below, and
                    // so the panel's javascript: URL calls run.
                    splashPanel.webView.getSettings().setJavaScriptEnabled(true);
                    splashPanel.webView.setWebViewClient(new SplashWebViewClient(splashPanel, progressBar));

                    SplashChromeClient chromeClient = new SplashChromeClient(splashPanel, splashPanel.mContext);
                    splashPanel.webView.setWebChromeClient(chromeClient);
                    // Activity results are forwarded to the chrome client only when the host
                    // activity implements OnResultActivity.
                    if (splashPanel.mContext instanceof OnResultActivity) {
                        ((OnResultActivity) splashPanel.mContext).setOnHandleActivityResultListener(chromeClient);
                    }
                    splashPanel.webView.setOnKeyListener(new BackKeyListener(splashPanel));
                    splashPanel.webView.setDownloadListener(new DownloadStartListener(splashPanel));
                    // Exposes a JSCustomInvoke to page script under the name splash, with a
                    // callback bound to this panel's web view.
                    JSCustomInvoke callInvoke = new JSCustomInvoke();
                    callInvoke.setJsCallback(new JsCallbackImpl(splashPanel.mContext, splashPanel.webView, null));
                    splashPanel.webView.addJavascriptInterface(callInvoke, "splash");
                    splashPanel.shareIcon.setOnClickListener(new ShareClickListener(splashPanel));
                    JSCustomInvoke googlePlayInvoke = new JSCustomInvoke();
                    googlePlayInvoke.setJsCallback(new JsCallbackImpl(splashPanel.mContext, splashPanel.webView, null));
                    splashPanel.webView.addJavascriptInterface(googlePlayInvoke, "splash");
                }
                // Rebound on every start, so the panel's close buttons end the step through
                // timeoutRunnable and a tap opens the page through startPageRunnable.
                splashPanel.closeAction = timeoutRunnable;
                splashPanel.openAction = startPageRunnable;
                View contentView = splashPanel.rootView;

                mActivity.setContentView(contentView);
                // The waiting layout and its fallback timer are in place before the loader is
                // registered, so even an immediate result finds the screen ready.
                showState(SplashState.NO_SPLASH_WAIT_PUSH);
                pushLoader.register(fromHome, this);
            }
        } catch (Exception e) {
            done();
        }
    }

    /**
     * NO_SPLASH_WAIT_PUSH is the empty layout with the fallback timer; SPLASH_SHOW is the visible
     * picture with its timeout.
     */
    public enum SplashState {
        NO_SPLASH_WAIT_PUSH,
        SPLASH_SHOW;
    }

    /**
     * Given to the panel as its share done listener; the flag it sets keeps the step on screen
     * until refresh clears it.
     */
    final class ShareDoneListener implements ShareDialog.DoneListener {

        @Override
        public final void onShareDone() {
            shared = true;
        }
    }
}
