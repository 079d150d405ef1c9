/*
 * Shows the locally available document templates in a grid, filled once from OfficeApp when the
 * view is built. Tapping a cell asks the host activity to create a new document from that template
 * and records a tracking event named after it.
 */
package cn.norvavio.moffice.documentmanager.history.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

import java.util.ArrayList;

public class LocalTemplate extends LinearLayout {

    TemplateHost templateHost;

    public LocalTemplate(TemplateHost dm) {
        super(dm.activity);
        templateHost = dm;
        initView();
    }

    public LocalTemplate(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public static void reload() {

    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.documents_history_template_local, null);
        addView(rootView);
        // addView supplied default params to the root; the same object is then set on this layout
        // so both fill their parent.
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        lp.height = ViewGroup.LayoutParams.FILL_PARENT;
        setLayoutParams(lp);

        GridView gridView = (GridView) rootView.findViewById(R.id.documentTemplates);
        // Final so the click listener can read it; the adapter is built over the same list, so a
        // grid index maps straight to an item.
        final ArrayList<TemplateHost.TemplateItem> items = new ArrayList<TemplateHost.TemplateItem>();
        OfficeApp.getInstance().loadTemplates(items);
        gridView.setAdapter(new TemplateGridAdapter(getContext(), items));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                TemplateHost.TemplateItem item = items.get(index);
                templateHost.activity.newDocument(item);

                // For a template named X the event name is "new_document_X".
                OfficeApp.getInstance().trackEvent("new_document_" + item.name);
            }
        });
    }
}
