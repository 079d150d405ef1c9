package cn.norvavio.moffice.main.push.explore;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.IntentKeys;
import unnamed.WebViewHelper;

/** The page a pushed menu button leads to (extra KEY_URL), titled with its headline (extra "headline"). */
public class PushTipsWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String headline = getIntent().getStringExtra("headline");
        if (headline != null && !headline.isEmpty()) setTitle(headline);
        WebView web = new WebView(this);
        WebViewHelper.init(web);
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra(IntentKeys.KEY_URL));
    }
}
