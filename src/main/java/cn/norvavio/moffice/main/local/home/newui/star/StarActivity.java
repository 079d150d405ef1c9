/*
 * Hosts the star list in a content view created on first use: ExtendedStarView when RegionUtil
 * reports Chinese mode and Dropbox is supported and enabled, otherwise DefaultStarView. The same
 * instance serves as root view, is refreshed on every resume and disposed on destroy.
 */
package cn.norvavio.moffice.main.local.home.newui.star;

import android.app.Activity;
import android.os.Bundle;

import cn.norvavio.moffice.main.framework.BaseTitleActivity;

import unnamed.RegionUtil;
import unnamed.DropboxUtil;
import unnamed.IRootView;
import unnamed.StarView;
import unnamed.DefaultStarView;
import unnamed.ExtendedStarView;

public class StarActivity extends BaseTitleActivity {
    private StarView contentView;

    private StarView obtainContentView() {
        // Cached, so the choice is made once per activity and later setting changes take effect
        // only in a new activity.
        if (contentView == null) {
            Activity activity = StarActivity.currentActivity;
            if (RegionUtil.isChineseMode() && DropboxUtil.isSupported()
                    && DropboxUtil.isEnabled()) {
                contentView = new ExtendedStarView(this);
            } else {
                contentView = new DefaultStarView(this);
            }
        }
        return contentView;
    }

    @Override
    protected IRootView createRootView() {
        return obtainContentView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setIsNeedSearchBtn(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        obtainContentView().dispose();
    }

    @Override
    protected void onResume() {
        super.onResume();
        obtainContentView().refresh();
    }
}
