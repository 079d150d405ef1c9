/*
 * Builds the home more popup and holds the share-play dialogs and the network watcher they share.
 * show2 inflates the popup, shows or hides each row by build, language, permission, sign-in,
 * premium and server parameters, and gives each row a click listener holding the popup. The
 * offline and mobile-confirm dialogs are cached per Activity, and while one is up a network
 * broadcast listener is registered. When the network becomes usable, that listener closes the
 * offline dialog and starts share play, or asks for mobile confirmation first. SharePlayState
 * defers this reaction until the screen is resumed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import unnamed.AppConfig.UILanguage;
import cn.norvavio.moffice.define.VersionManager;
import cn.norvavio.moffice.main.common.ServerParamsUtil;
import cn.norvavio.moffice.runtime.broadcast.BaseWatchingBroadcast;
import cn.norvavio.moffice.runtime.broadcast.WatchingNetworkBroadcast;

public final class SharePlayMenu {
    /**
     * These four are created on first use and then kept. Each holds the Activity it was built
     * for, and a call with another activity builds it again.
     */
    private static CustomDialog shareConfirmDialog;
    private static CustomDialog mOfflineDialog;
    private static WatchingNetworkBroadcast mNetworkWatcher;
    private static BaseWatchingBroadcast.Listener networkListener;
    /**
     * Compared by identity with the caller's activity; a different or collected activity makes
     * getNetworkWatcher replace the watcher and drop the listener.
     */
    private static WeakReference<Activity> mNetworkActivity;

    /**
     * Lets a caller put its own view at the front of the popup's center area, and hands it a
     * Runnable that closes the popup.
     */
    public interface PopupCenterProvider {
        String getCenterTitle();

        View getCenterView();

        void setDismissAction(Runnable runnable);
    }

    /**
     * Network kinds the listener tells apart; unknown is its starting value and also the result
     * when connected by neither mobile nor wifi.
     */
    enum NetworkType {
        unknown,
        no_net,
        wifi,
        mobile
    }

    /**
     * Process-wide holder for the network listener. While resumed is false, the listener stores
     * its reaction in pendingAction instead of running it, and onResume later posts it.
     */
    public static final class SharePlayState {
        private static SharePlayState instance;
        public Runnable pendingAction;
        public boolean resumed = true;

        private SharePlayState() {
        }

        public static SharePlayState getInstance() {
            if (instance == null) {
                instance = new SharePlayState();
            }
            return instance;
        }

        /**
         * Posts the pending action 100 ms later on a Handler bound to the calling thread's looper,
         * then clears the field. Only the latest action survives, because each new one overwrites
         * the field.
         */
        public final void onResume() {
            this.resumed = true;
            if (this.pendingAction != null) {
                new Handler().postDelayed(this.pendingAction, 100);
            }
            this.pendingAction = null;
        }
    }

    /**
     * Builds and shows the more popup anchored at view. Each row's visibility comes from its own
     * condition, and each row's listener holds the popup. popupCenterProvider may be null; when it
     * supplies a view, that view is inserted first in the center layout and the provider is given
     * a DismissPopupTask.
     */
    public static void show2(final Activity activity, View view, PopupCenterProvider popupCenterProvider) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        View root = layoutInflater.inflate(R.layout.home_more_popup, null);
        ActionPopupWindow popup = new ActionPopupWindow(view, root, true);
        // The share-play row is hidden, not removed, when the build hides share play, and its
        // listener is attached either way.
        root.findViewById(R.id.play_share_ppt_layout).setVisibility(VersionManager.isSharePlayHidden() ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.play_share_ppt_layout).setOnClickListener(new SharePlayClickListener(popup, activity));
        View qrCodeLayout = root.findViewById(R.id.qrcode_layout);
        qrCodeLayout.setOnClickListener(new ScanQrClickListener(popup, activity));
        // The QR row shows only in the Chinese UI, and only when the camera permission is
        // available on the device.
        if (AppConfig.language != UILanguage.UILanguage_chinese || !PermissionUtil.isPermissionAvailable(activity, "android.permission.CAMERA")) {
            qrCodeLayout.setVisibility(View.GONE);
        } else {
            qrCodeLayout.setVisibility(View.VISIBLE);
        }
        // For a signed-in user, one of two user labels, chosen by the availability check, is
        // appended to the me text, which is then recolored. An empty or missing label leaves the
        // text unchanged. For example, me text Me plus label Pro gives MePro, with no separator.
        if (PayManager.getInstance().isSignedIn(activity)) {
            TextView meText = (TextView) root.findViewById(R.id.me_text);
            PayManager.UserSessionInfo userInfo = PayManager.getInstance().getUserInfo();
            if (DropboxUtil.isAvailable()) {
                if (!(userInfo == null || TextUtils.isEmpty(userInfo.primaryLabel))) {
                    meText.setTextColor(-702388);
                    meText.setText(meText.getText().toString() + userInfo.primaryLabel);
                }
            } else if (!(userInfo == null || TextUtils.isEmpty(userInfo.secondaryLabel))) {
                meText.setTextColor(-702388);
                meText.setText(meText.getText().toString() + userInfo.secondaryLabel);
            }
        }
        root.findViewById(R.id.me_layout).setOnClickListener(new MeClickListener(activity, popup));
        // The duobao and forum rows get listeners only when shown; the server parameter and the
        // forum switch decide.
        boolean duobaoEnabled = ServerParamsUtil.isParamsOn("duobao");
        View duobaoLayout = root.findViewById(R.id.duobao_layout);
        if (duobaoEnabled) {
            duobaoLayout.setVisibility(View.VISIBLE);
            duobaoLayout.setOnClickListener(new DuobaoClickListener(activity, popup));
        } else {
            duobaoLayout.setVisibility(View.GONE);
        }
        boolean forumEnabled = ForumUtil.isForumEnabled();
        View forumLayout = root.findViewById(R.id.forum_layout);
        if (forumEnabled) {
            forumLayout.setVisibility(View.VISIBLE);
            forumLayout.setOnClickListener(new ForumClickListener(activity, popup));
        } else {
            forumLayout.setVisibility(View.GONE);
        }
        root.findViewById(R.id.help_and_feedback_layout).setOnClickListener(new HelpFeedbackClickListener(activity, popup));
        View markAppLayout = root.findViewById(R.id.mark_app_layout);
        // The mark-app row's listener is attached even when the row is gone, where it cannot be
        // tapped.
        markAppLayout.setVisibility(AppMarkManager.getInstance().isMarkAvailable(activity) ? View.VISIBLE : View.GONE);
        markAppLayout.setOnClickListener(new MarkAppClickListener(activity, popup));
        // The close button is left as laid out unless the device check asks for it; in that case
        // it is shown and wired to CloseClickListener.
        if (DeviceUtil.shouldShowClose()) {
            View closeView = root.findViewById(R.id.image_close);
            closeView.setOnClickListener(new CloseClickListener(popup, activity));
            closeView.setVisibility(View.VISIBLE);
        }
        // A provider with a null center view adds nothing and gets no dismiss action.
        if (popupCenterProvider != null) {
            View centerView = popupCenterProvider.getCenterView();
            if (centerView != null) {
                ((ViewGroup) root.findViewById(R.id.home_more_popup_center_layout)).addView(centerView, 0);
                popupCenterProvider.setDismissAction(new DismissPopupTask(popup));
            }
        }
        View trialVersionLayout = root.findViewById(R.id.trial_version_layout);
        // The trial row shows only on beta builds, and outside the Chinese UI its text is replaced
        // with the about string; 0 and 8 are View.VISIBLE and View.GONE.
        if (VersionManager.isBetaVersion()) {
            trialVersionLayout.setVisibility(0);
            if (AppConfig.language != UILanguage.UILanguage_chinese) {
                ((TextView) root.findViewById(R.id.trial_version_layout_text)).setText(activity.getString(R.string.public_using_beta_version_about));
            }
            trialVersionLayout.setOnClickListener(new BetaVersionClickListener(popup, activity));
        } else {
            trialVersionLayout.setVisibility(8);
        }
        ImageView redDotImage = (ImageView) root.findViewById(R.id.reddot_image);
        TextView redDotName = (TextView) root.findViewById(R.id.reddot_name);
        View redDotLayout = root.findViewById(R.id.reddot_layout);
        ServerParamsUtil.Params params = ServerParamsUtil.getParams("reddot");
        // The red-dot row shows only when the reddot parameter exists, its result is 0, its status
        // is exactly on, and the local switch is enabled; anything else hides it.
        if (params != null && params.result == 0 && "on".equals(params.status) && FeatureSwitch.isEnabled("reddot")) {
            String url = null;
            String headline = "";
            String textColorValue = "";
            String iconUrl = "";
            String buttonName = null;
            // Extras keys match case-insensitively, and a later duplicate key overwrites an
            // earlier one. url and buttonName start as null; headline, icon url and color start
            // empty.
            for (ServerParamsUtil.Extras extras : params.extras) {
                if ("buttonName".equalsIgnoreCase(extras.key)) {
                    buttonName = extras.value;
                } else if ("url".equalsIgnoreCase(extras.key)) {
                    url = extras.value;
                } else if ("headline".equalsIgnoreCase(extras.key)) {
                    headline = extras.value;
                } else if ("iconurl".equalsIgnoreCase(extras.key)) {
                    iconUrl = extras.value;
                } else if ("txtcolor".equalsIgnoreCase(extras.key)) {
                    textColorValue = extras.value;
                }
            }
            // Without a button name the row is hidden, even if a url is set.
            if (TextUtils.isEmpty(buttonName)) {
                redDotLayout.setVisibility(View.GONE);
            } else {
                redDotLayout.setVisibility(View.VISIBLE);
                redDotName.setText(buttonName);
                // Showing the button is counted here, and the matching click is counted in
                // PushTipsClickListener.
                StatsHub.getInstance().getRedDotStats().onButtonShown(buttonName);
                // An unparseable txtcolor falls back to the default color, and an empty one leaves
                // the layout's color alone.
                if (!TextUtils.isEmpty(textColorValue)) {
                    int textColor = -11316654;
                    try {
                        textColor = Color.parseColor(textColorValue);
                    } catch (Exception e) {
                        // a malformed color keeps the default one
                    }
                    redDotName.setTextColor(textColor);
                }
                // With no icon url the share icon is set as the background; otherwise IconLoader
                // receives the same drawable resource along with the url.
                if (TextUtils.isEmpty(iconUrl)) {
                    redDotImage.setBackgroundResource(R.drawable.phone_home_drawer_icon_share);
                } else {
                    IconLoader.load(redDotImage, iconUrl, R.drawable.phone_home_drawer_icon_share);
                }
                // A button name without a url shows the row but leaves it without a click
                // listener.
                if (!TextUtils.isEmpty(url)) {
                    redDotLayout.setOnClickListener(new PushTipsClickListener(buttonName, popup, activity, url, headline));
                }
            }
        } else {
            redDotLayout.setVisibility(View.GONE);
        }
        TextView premiumName = (TextView) root.findViewById(R.id.premium_name);
        PremiumManager.PremiumState premiumState = PremiumManager.getInstance().getPremiumState();
        // The premium row appears only when a premium state exists. The member state gets its own
        // label, and any other state but none gets the no-ads label.
        if (premiumState != PremiumManager.PremiumState.premiumstate_none) {
            View premiumLayout = root.findViewById(R.id.premium_layout);
            if (premiumState == PremiumManager.PremiumState.premiumstate_member) {
                premiumName.setText(R.string.premium_member);
            } else {
                premiumName.setText(R.string.premium_no_ads);
            }
            premiumLayout.setOnClickListener(new PremiumClickListener(popup, activity));
            premiumLayout.setVisibility(0);
        }
        // Once shown, the popup's dismiss listener sends the red-dot stats collected while it was
        // open.
        popup.showPopup(0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public final void onDismiss() {
                StatsHub.getInstance().getRedDotStats().send();
            }
        });
        OfficeApp.getInstance().getStatsTracker().trackEvent("public_titlebar_more");
    }

    /**
     * Returns the cached offline dialog, rebuilding it when it is absent or owned by another
     * activity. While it is showing, the shared network listener is on the watcher, added only if
     * not already there, and the watcher is registered. Dismissing the dialog removes the listener
     * and unregisters the watcher, so network changes are watched for as long as the dialog is up.
     */
    static CustomDialog getOfflineDialog(final Activity activity) {
        if (mOfflineDialog == null || mOfflineDialog.getOwnerActivity() != activity) {
            mOfflineDialog = SharePlayHelper.createOfflineDialog(activity, null, true);
            mOfflineDialog.setOwnerActivity(activity);
            mOfflineDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public final void onShow(DialogInterface dialogInterface) {
                    WatchingNetworkBroadcast networkWatcher = SharePlayMenu.getNetworkWatcher(activity);
                    BaseWatchingBroadcast.Listener networkListener = SharePlayMenu.getNetworkListener(activity);
                    if (!networkWatcher.containsListener(networkListener)) {
                        networkWatcher.addListener(networkListener);
                    }
                    networkWatcher.register();
                }
            });
            mOfflineDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialogInterface) {
                    WatchingNetworkBroadcast networkWatcher = SharePlayMenu.getNetworkWatcher(activity);
                    BaseWatchingBroadcast.Listener networkListener = SharePlayMenu.getNetworkListener(activity);
                    networkWatcher.removeListener(networkListener);
                    networkWatcher.unregister();
                }
            });
            mOfflineDialog.disableCollectDilaogForPadPhone();
        }
        return mOfflineDialog;
    }

    /**
     * Applies the same caching and watching as getOfflineDialog, to the mobile-data confirm
     * dialog. The click handler acts only for which == -1, DialogInterface.BUTTON_POSITIVE: it
     * marks mobile data as confirmed and starts share play.
     */
    static CustomDialog getShareConfirmDialog(final Activity activity) {
        if (shareConfirmDialog == null || shareConfirmDialog.getOwnerActivity() != activity) {
            shareConfirmDialog = SharePlayHelper.createMobileNetworkDialog(activity, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    if (i == -1) {
                        SharePlayHelper.setMobileNetworkConfirmed(true);
                        SharePlayMenu.startSharePlay(activity);
                    }
                }
            }, true);
            shareConfirmDialog.setOwnerActivity(activity);
            shareConfirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public final void onShow(DialogInterface dialogInterface) {
                    WatchingNetworkBroadcast networkWatcher = SharePlayMenu.getNetworkWatcher(activity);
                    BaseWatchingBroadcast.Listener networkListener = SharePlayMenu.getNetworkListener(activity);
                    if (!networkWatcher.containsListener(networkListener)) {
                        networkWatcher.addListener(networkListener);
                    }
                    networkWatcher.register();
                }
            });
            shareConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialogInterface) {
                    WatchingNetworkBroadcast networkWatcher = SharePlayMenu.getNetworkWatcher(activity);
                    BaseWatchingBroadcast.Listener networkListener = SharePlayMenu.getNetworkListener(activity);
                    networkWatcher.removeListener(networkListener);
                    networkWatcher.unregister();
                }
            });
        }
        return shareConfirmDialog;
    }

    /**
     * Returns the watcher for the given activity. When none exists, or it belongs to another or
     * collected activity, the old watcher loses the old listener and is unregistered, and a new
     * watcher is made. The listener is then cleared, so getNetworkListener builds a new one bound
     * to the new activity.
     */
    private static WatchingNetworkBroadcast getNetworkWatcher(Activity activity) {
        if (mNetworkWatcher == null || mNetworkActivity == null || mNetworkActivity.get() != activity) {
            if (mNetworkWatcher != null) {
                if (networkListener != null) {
                    mNetworkWatcher.removeListener(networkListener);
                }
                mNetworkWatcher.unregister();
            }
            mNetworkWatcher = new WatchingNetworkBroadcast(activity);
            mNetworkActivity = new WeakReference<Activity>(activity);
            networkListener = null;
        }
        return mNetworkWatcher;
    }

    private static BaseWatchingBroadcast.Listener getNetworkListener(final Activity activity) {
        // Called first so that a change of activity clears a listener bound to the old one before
        // the null check.
        getNetworkWatcher(activity);
        if (networkListener == null) {
            networkListener = new BaseWatchingBroadcast.Listener() {
                // Because this starts at unknown, a first report of no_net, wifi or mobile counts
                // as a change.
                NetworkType lastNetworkType = NetworkType.unknown;

                public final void onChanged() {
                    NetworkType networkType;
                    if (!NetworkUtil.isNetworkConnected(activity)) {
                        networkType = NetworkType.no_net;
                    } else if (NetworkUtil.isMobileConnected(activity)) {
                        networkType = NetworkType.mobile;
                    } else if (NetworkUtil.isWifiConnected(activity)) {
                        networkType = NetworkType.wifi;
                    } else {
                        networkType = NetworkType.unknown;
                    }
                    // Only a change of network kind goes further, and repeated broadcasts for the
                    // same kind are ignored. Losing the network records the new kind but does
                    // nothing else.
                    if (networkType != this.lastNetworkType) {
                        this.lastNetworkType = networkType;
                        if (activity != null && NetworkUtil.isNetworkConnected(activity)) {
                            // When the screen is resumed, any deferred action is dropped and the
                            // reaction runs now. Otherwise the same reaction is stored in
                            // SharePlayState, runs from onResume, and checks the network again at
                            // that point.
                            if (SharePlayState.getInstance().resumed) {
                                SharePlayState.getInstance().pendingAction = null;
                                boolean connected = NetworkUtil.isNetworkConnected(activity);
                                if (activity != null) {
                                    if (connected) {
                                        // On wifi, the offline and confirm dialogs are closed and
                                        // share play starts. On mobile data, share play starts
                                        // only if mobile use was already confirmed; otherwise the
                                        // confirm dialog is shown. A connection that is neither
                                        // only closes the offline dialog. For example, with the
                                        // offline dialog up and the phone joining wifi, the dialog
                                        // closes and SharePlayIndexActivity starts. Closing the
                                        // offline dialog runs its dismiss listener, which removes
                                        // this listener and unregisters the watcher.
                                        if (SharePlayMenu.getOfflineDialog(activity).isShowing()) {
                                            SharePlayMenu.getOfflineDialog(activity).dismiss();
                                        }
                                        if (NetworkUtil.isWifiConnected(activity)) {
                                            if (SharePlayMenu.getShareConfirmDialog(activity).isShowing()) {
                                                SharePlayMenu.getShareConfirmDialog(activity).dismiss();
                                            }
                                            SharePlayMenu.startSharePlay(activity);
                                        } else if (NetworkUtil.isMobileConnected(activity)) {
                                            if (SharePlayHelper.isMobileNetworkConfirmed()) {
                                                SharePlayMenu.startSharePlay(activity);
                                            } else {
                                                SharePlayMenu.getShareConfirmDialog(activity).show();
                                                OfficeApp.getInstance().getStatsTracker().trackContextEvent(activity, "public_mobilenetwork_shareplay");
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The deferred copy checks connectivity again when it runs, so a
                                // network that is lost again before resume does nothing.
                                SharePlayState.getInstance().pendingAction = new Runnable() {
                                    public final void run() {
                                        boolean connected = NetworkUtil.isNetworkConnected(activity);
                                        if (activity != null && connected) {
                                            if (SharePlayMenu.getOfflineDialog(activity).isShowing()) {
                                                SharePlayMenu.getOfflineDialog(activity).dismiss();
                                            }
                                            if (NetworkUtil.isWifiConnected(activity)) {
                                                if (SharePlayMenu.getShareConfirmDialog(activity).isShowing()) {
                                                    SharePlayMenu.getShareConfirmDialog(activity).dismiss();
                                                }
                                                SharePlayMenu.startSharePlay(activity);
                                            } else if (NetworkUtil.isMobileConnected(activity)) {
                                                if (SharePlayHelper.isMobileNetworkConfirmed()) {
                                                    SharePlayMenu.startSharePlay(activity);
                                                } else {
                                                    SharePlayMenu.getShareConfirmDialog(activity).show();
                                                    OfficeApp.getInstance().getStatsTracker().trackContextEvent(activity, "public_mobilenetwork_shareplay");
                                                }
                                            }
                                        }
                                    }
                                };
                            }
                        }
                    }
                }
            };
        }
        return networkListener;
    }

    /**
     * Records the menu stat and calls PushManager.init(), then starts the share-play index
     * activity by class name. It passes whether mobile data was confirmed as
     * public_share_play_mobile_net.
     */
    static void startSharePlay(Activity activity) {
        StatsHub.getInstance().getMenuStats().onSharePlayClick();
        PushManager.init();
        Intent intent = new Intent();
        intent.putExtra("public_share_play_mobile_net", SharePlayHelper.isMobileNetworkConfirmed());
        intent.setClassName(activity.getApplicationContext(), "cn.norvavio.moffice.common.shareplay2.SharePlayIndexActivity");
        activity.startActivity(intent);
    }
}
