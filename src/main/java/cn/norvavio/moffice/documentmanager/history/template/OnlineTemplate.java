/*
 * Shows online templates in a list with a progress bar and an empty-state hint. initView only
 * looks up the child views; loadTemplates reuses the list's adapter or creates one, starts an
 * async load and, in the completion callback, hides the progress bar and shows the hint only if no
 * items arrived. setSelectedGroup relies on loadTemplates having set adapter first.
 */
package cn.norvavio.moffice.documentmanager.history.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norvavio.moffice.R;

public class OnlineTemplate extends LinearLayout {

    ListView listView;
    TextView emptyHint;
    ProgressBar progressBar;

    TemplateHost templateHost;

    TemplateListAdapter adapter;

    public OnlineTemplate(TemplateHost dm) {
        super(dm.activity);
        templateHost = dm;
        initView();
    }

    public OnlineTemplate(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.documents_history_template_online, null);
        addView(rootView);
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        lp.height = ViewGroup.LayoutParams.FILL_PARENT;
        setLayoutParams(lp);

        listView = (ListView) rootView.findViewById(R.id.files_detail);
        emptyHint = (TextView) rootView.findViewById(R.id.no_template_info);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
    }

    public final void loadTemplates() {
        // Progress shows and the hint hides at the start of every load, so an earlier empty result
        // doesn't linger while loading.
        progressBar.setVisibility(View.VISIBLE);
        emptyHint.setVisibility(View.GONE);

        // In this class only this method sets the list's adapter, so the cast holds and repeat
        // loads reuse one adapter.
        adapter = (TemplateListAdapter)listView.getAdapter();
        if (adapter == null) {
            adapter = new TemplateListAdapter(templateHost.activity);
            listView.setAdapter(adapter);
        }

        TemplateListAdapter.reset();
        adapter.loadAsync(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                // A count of 0 after loading shows the hint; any other count hides it.
                if (adapter.getCount() == 0) {
                    emptyHint.setVisibility(View.VISIBLE);
                } else {
                    emptyHint.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setSelectedGroup(String s){
        // Scrolls the list to the position the adapter reports for group s.
        int i = adapter.getGroupPosition(s);
        listView.setSelection(i);
    }

}
