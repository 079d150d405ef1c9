/*
 * Shows a list of activities, given as ResolveInfo entries, each row holding the activity's icon
 * and a name, inside a LinearLayout sized to the screen. A click stores the chosen entry in a
 * static field shared by every AppList. It then passes the view and position to the listener set
 * through setAppListItemClickListener. That listener must be set before the first click, because
 * onItemClick calls it without a null check. Callers read the choice back with
 * getSelectedResolveInfo and reset it with clearSelectedResolveInfo.
 */
package cn.norvavio.moffice.writer.view;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvavio.moffice.R;

import java.util.List;

public class AppList extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * Backs both the adapter and onItemClick, so a row position indexes the same entry in both
	 * places.
	 */
	private List<ResolveInfo> resolveInfos;

	/**
	 * Static, so the last selection outlives the view and is seen by all instances until it is
	 * cleared or overwritten.
	 */
	private static ResolveInfo selectedResolveInfo;

	public static void clearSelectedResolveInfo() {
		selectedResolveInfo = null;
	}

	public static ResolveInfo getSelectedResolveInfo() {
		return selectedResolveInfo;
	}

	public static void setSelectedResolveInfo(ResolveInfo selectedResolveInfo) {
		AppList.selectedResolveInfo = selectedResolveInfo;
	}

	public interface OnAppItemClickListener {
		public void onAppItemClick(View view, int position);
	}

	OnAppItemClickListener itemClickListener;

	private Context mContext;

	public AppList(Context context, List<ResolveInfo> resolveInfos) {
		super(context);
		this.mContext = context;
		this.resolveInfos = resolveInfos;
		AppListAdapter adapter = new AppListAdapter();

		ListView listView = new ListView(context);
		int screenWidth = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		int screenHeight = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
		// Uses the shorter screen side so the list width is the same in either orientation; on 480
		// x 800 this gives 480, and the list gets 480 * 4 / 5 = 384 px.
		int viewSize = screenWidth;
		if (screenWidth > screenHeight) {
			viewSize = screenHeight;
		}
		listView.setLayoutParams(new LayoutParams(viewSize * 4 / 5,
				LayoutParams.WRAP_CONTENT));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(Color.TRANSPARENT);
		addView(listView);
	}

	public final class AppListAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return resolveInfos.size();
		}

		@Override
		public final Object getItem(int position) {
			return resolveInfos.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// Row ids are plain positions, matching the indexes used in onItemClick.
			return position;
		}

		LayoutInflater inflater = null;

		public AppListAdapter() {
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public final View getView(int position, View view, ViewGroup parent) {
			AppListViewHolder holder = null;
			// A new row is inflated and its two child views are cached in a holder on the tag;
			// recycled rows reuse that holder and skip findViewById.
			if (view == null) {
				holder = new AppListViewHolder();
				view = inflater.inflate(R.layout.writer_program_list_item, null);
				holder.iconView = (ImageView) view
						.findViewById(R.id.list_icon);
				holder.nameView = (TextView) view
						.findViewById(R.id.list_name);
				view.setTag(holder);
			} else {
				holder = (AppListViewHolder) view.getTag();

			}
			ResolveInfo resolveInfo = resolveInfos.get(position);

			holder.iconView.setImageDrawable(resolveInfo.activityInfo
					.loadIcon(mContext.getPackageManager()));
			String name = null;
			// Three package names get their labels from string resources; every other activity
			// shows its own label from the package manager.
			if (resolveInfo.activityInfo.packageName
					.equals("com.sina.weibo")) {
				name = mContext.getString(R.string.send_weibo_sina);
			} else if (resolveInfo.activityInfo.packageName
					.equals("com.tencent.WBlog")) {
				name = mContext.getString(R.string.send_weibo_tencent);
			} else if (resolveInfo.activityInfo.packageName
					.equals("com.cola.twisohu")) {
				name = mContext.getString(R.string.send_weibo_sohu);
			} else {
				name = String.valueOf(resolveInfo.activityInfo
						.loadLabel(mContext.getPackageManager()));
			}
			holder.nameView.setText(name);
			holder.nameView.setTextColor(Color.BLACK);

			return view;
		}

	}

	final class AppListViewHolder {
		ImageView iconView;
		TextView nameView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Recorded before the listener runs so the listener can already read it through
		// getSelectedResolveInfo.
		selectedResolveInfo = resolveInfos.get(position);
		itemClickListener.onAppItemClick(view, position);
	}

	public void setAppListItemClickListener(OnAppItemClickListener listener) {
		itemClickListener = listener;
	}

}
