/*
 * Shows themes in one of two root views, each created once and kept in its own field: a web view
 * when AdLinkOpener2 is enabled on a phone screen, a grid otherwise. Configuration changes
 * relayout whichever is current, onDestroy tears down the web root's WebViews and drops its
 * references, and onResume reports a finished login to the page when the web root has flagged one.
 * It also acts as ShareBtnHost by forwarding to the title bar.
 */
package cn.norvavio.moffice.main.local.home.newui.theme;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.norvavio.moffice.main.framework.BaseTitleActivity;
import cn.norvavio.util.JSONUtil;

import unnamed.UserInfo;
import unnamed.AppRuntime;
import unnamed.BaseRootView;
import unnamed.IRootView;
import unnamed.ShareBtnHost;
import unnamed.ThemeGridRootView;
import unnamed.ThemeWebRootView;
import unnamed.LaunchStats;
import unnamed.AdLinkOpener2;
import unnamed.DeviceUtil;

public class ThemeActivity extends BaseTitleActivity implements
        ShareBtnHost {

    private ThemeGridRootView gridRootView;
    private ThemeWebRootView previewView;

    protected IRootView createRootView() {
        final boolean isPhone = DeviceUtil.isPhoneScreen(this);
        final BaseRootView result;
        if (AdLinkOpener2.isEnabled() && isPhone) {
            if (previewView == null) {
                previewView = new ThemeWebRootView(this);
            }
            result = previewView;
        } else {
            if (gridRootView == null) {
                gridRootView = new ThemeGridRootView(this, this);
            }
            result = gridRootView;
        }
        return result;
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final IRootView rootView = this.getRootView();
        // Updates the layout of whichever root type is current.
        if (rootView instanceof ThemeWebRootView) {
            ((ThemeWebRootView) rootView).updateLayout();
        }
        if (rootView instanceof ThemeGridRootView) {
            ((ThemeGridRootView) rootView).updateLayout();
        }
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchStats.reportFromIntent(this.getIntent(), "public_gcm_activity_theme");
        this.getTitleBar().setIsNeedMultiDoc(false);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (gridRootView != null) {
            gridRootView.onDestroy();
        }
        if (previewView != null) {
            ThemeWebRootView view = previewView;
            // Child views are removed before destroy, and the fields are then nulled so the
            // activity no longer holds the views or listener.
            view.mWebView.removeAllViews();
            view.mWebView.destroy();
            if (view.mPreviewWebView != null) {
                view.mPreviewWebView.removeAllViews();
                view.mPreviewWebView.destroy();
            }
            view.mProgressBar = null;
            view.mWebView = null;
            view.mPreviewWebView = null;
            view.mListener = null;
        }
    }

    public void onResume() {
        super.onResume();
        if (previewView != null) {
            ThemeWebRootView view = previewView;
            // report the login result to the page once the user comes back from logging in
            if (view.mPendingLogin) {
                // A null session becomes an empty string so the page receives '' rather than the
                // text null.
                String session = ThemeWebRootView.getSessionId();
                if (session == null) {
                    session = "";
                }
                String userJson = "";
                // User data is sent only with a session; without one the page gets two empty
                // strings.
                if (!TextUtils.isEmpty(session)) {
                    UserInfo userInfo = AppRuntime.getInstance().userManager.getUserInfo();
                    if (userInfo != null) {
                        userJson = JSONUtil.toJSONString(userInfo);
                    }
                }
                view.mWebView.loadUrl("javascript:loginSuccess('" + escapeJsString(session) + "', '"
                        + escapeJsString(userJson) + "')");
                // Cleared after the call so each login is reported once.
                view.mPendingLogin = false;
            }
        }
    }

    // escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJsString(String value) {
        // Backslashes must be doubled first: a'b becomes a\'b, while escaping quotes first would
        // double the added backslash too.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public final void setIsNeedShareBtn(boolean isNeed, final View.OnClickListener onClickListener) {
        getTitleBar().setIsNeedShareBtn(isNeed, onClickListener);
    }
}
