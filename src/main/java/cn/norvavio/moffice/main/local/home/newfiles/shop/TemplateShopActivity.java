package cn.norvavio.moffice.main.local.home.newfiles.shop;

import android.content.res.Configuration;

import cn.norvavio.moffice.main.framework.BaseTitleActivity;
import unnamed.IRootView;
import unnamed.TemplateShopPage;

/**
 * The template shop of one app (extra "docType": doc, xls or ppt): the shop's web page with its JavaScript bridge,
 * the downloaded templates and the user's own templates.
 */
public class TemplateShopActivity extends BaseTitleActivity {
    public static final String EXTRA_DOC_TYPE = "docType";
    private TemplateShopPage page;

    @Override
    protected IRootView createRootView() {
        String docType = getIntent().getStringExtra(EXTRA_DOC_TYPE);
        page = new TemplateShopPage(this, docType == null ? "doc" : docType);
        return page;
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.onResume();
    }

    @Override
    protected void onPause() {
        page.onPause();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        page.layoutGrid();
        page.refreshJsColumns();
    }

    @Override
    public void onBackPressed() {
        if (page.isDownloadedTab()) {
            page.showDownloadedTab(false);
        } else if (page.isUserTemplateTab()) {
            page.showUserTemplate(false);
        } else {
            super.onBackPressed();
        }
    }
}
