package cn.norvavio.moffice.main.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import unnamed.IRootView;

/** A screen with a title bar (back, title, share and documents buttons) above the content its subclass makes. */
public abstract class BaseTitleActivity extends Activity {
    private IRootView rootView;
    private TitleBar titleBar;

    protected abstract IRootView createRootView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar();
        page.addView(titleBar.bar);
        rootView = createRootView();
        titleBar.title.setText(rootView.getViewTitle());
        page.addView(rootView.getMainView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
    }

    public IRootView getRootView() {
        return rootView;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public final class TitleBar {
        final LinearLayout bar = new LinearLayout(BaseTitleActivity.this);
        final TextView title = new TextView(BaseTitleActivity.this);
        final Button share = new Button(BaseTitleActivity.this);
        final Button multiDoc = new Button(BaseTitleActivity.this);

        TitleBar() {
            Button back = new Button(BaseTitleActivity.this);
            back.setId(R.id.shell_title_back);
            back.setText("<");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            title.setId(R.id.shell_title_text);
            share.setId(R.id.shell_title_share);
            share.setText(R.string.shell_share);
            share.setVisibility(View.GONE);
            multiDoc.setId(R.id.shell_title_multidoc);
            multiDoc.setText(R.string.shell_documents);
            bar.addView(back);
            bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(share);
            bar.addView(multiDoc);
        }

        /** Shows or hides the button leading to the open documents. */
        public void setIsNeedMultiDoc(boolean need) {
            multiDoc.setVisibility(need ? View.VISIBLE : View.GONE);
        }

        public void setIsNeedShareBtn(boolean need, View.OnClickListener l) {
            share.setVisibility(need ? View.VISIBLE : View.GONE);
            share.setOnClickListener(l);
        }
    }
}
