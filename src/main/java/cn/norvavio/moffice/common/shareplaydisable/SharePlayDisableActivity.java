/*
 * Shows one padded text view saying share play is unavailable. It has no buttons or other actions,
 * so the user leaves it with Back.
 */
package cn.norvavio.moffice.common.shareplaydisable;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.norvavio.moffice.R;

/** Tells that share play is not available in this version. */
public class SharePlayDisableActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.shell2_shareplay_unavailable);
        setContentView(text);
    }
}
