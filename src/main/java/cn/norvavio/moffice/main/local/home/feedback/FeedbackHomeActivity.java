package cn.norvavio.moffice.main.local.home.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.norvavio.moffice.R;
import unnamed.WebViewHelper;

/** Help and feedback: the help pages (string help_page_url), which lead to the feedback form. */
public class FeedbackHomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        WebViewHelper.init(web);
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(getString(R.string.help_page_url));
    }
}
