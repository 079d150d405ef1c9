package cn.norvavio.moffice.shell;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import cn.norvavio.moffice.writer.view.AppList;

import java.util.List;

/**
 * The list of apps a picture can be shared to (the slide share bar's chooser): the writer's AppList,
 * whose listener is told the list view, the row and its id as well.
 */
public class ShareAppList extends AppList {
	/** The share apps whose install or removal makes the share bar look its apps up again. */
	public static final String[] sharePackages = { "com.sina.weibo", "com.sina.mfweibo", "com.sina.weibotab" };

	public interface OnAppItemClickListener {
		void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
	}

	private OnAppItemClickListener listener;

	public ShareAppList(Context context, List<ResolveInfo> apps) {
		super(context, apps);
	}

	public void setAppListItemClickListener(OnAppItemClickListener listener) {
		this.listener = listener;
		setAppListItemClickListener(new AppList.OnAppItemClickListener() {
			public void onAppItemClick(View view, int position) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		if (listener != null) {
			listener.onItemClick(parent, view, position, id);
		}
	}
}
