/*
 * Base for push-content managers: subclasses supply the content type, per-server item and version
 * storage and the last sync time. This class builds the requests to the push server's pre_download
 * and permit_download endpoints and edits the stored item lists. Both requests send the same query
 * parameters plus a check value hashed from those same values. The server base URL is picked by
 * region from preferences, with a string resource as fallback.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import cn.norvavio.core.runtime.Platform;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.push.common.PushBean;
import cn.norvavio.util.JSONUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class PushDownloadManager {
	public static String TAG = PushDownloadManager.class.getName();

	public abstract String getType();

	public abstract ArrayList<PushBean> getStoredItems(String server);
	
	public abstract int getVersion(boolean chinaServer);

	public abstract void saveVersion(int version, boolean chinaServer);

	public abstract long getLastSyncTime();
	
	public abstract void setLastSyncTime(long time);
	
	public abstract void saveItems(ArrayList<PushBean> items,String serverType);
	
	public void onSyncTime(long syncTime) {
		//for override
	}
	/**
	 * Loads the list for the item's server type, removes the item by equals and saves the list
	 * back; does nothing when that list is null or empty.
	 */
	public final void removeItem(PushBean item) {
		ArrayList<PushBean> items = getStoredItems(item.serverType);
		if(items == null || items.size() == 0) {
			return;
		}
		items.remove(item);
		saveItems(items, item.serverType);
	}

	public long getRetryInterval() {
		return 0;
	}
	/**
	 * 移除批量的items
	 * @param items
	 */
	public final void removeItems(List<PushBean> items) {
		// Only the first item's serverType is used to load and save, so every item is expected to
		// share it.
		if(items == null || items.size() == 0) {
			return;
		}
		String serverType = items.get(0).serverType;
		ArrayList<PushBean> stored = getStoredItems(serverType);
		if(stored == null || stored.size() == 0) {
			return;
		}
		stored.removeAll(items);
		saveItems(stored, serverType);
	}
	protected static String getAppVersion() {
		return OfficeApp.getInstance().getString(R.string.app_version);
	}
	
	/**
	 * Hashes the query parameters in the same order they are sent, e.g.
	 * "dist=…&locale=…&…&wpsver=…" followed by a fixed suffix, so changing either list changes the
	 * check value.
	 */
	private String buildCheckParam(boolean chinaServer) {
		StringBuffer sb = new StringBuffer();
		sb.append("dist").append("=").append(OfficeApp.getInstance().getChannel());
		sb.append("&");
		sb.append("locale").append("=").append(Platform.getLocale());
		sb.append("&");
		sb.append("platform").append("=").append("android");
		sb.append("&");
		sb.append("type").append("=").append(getType());
		sb.append("&");
		sb.append("uid").append("=").append(AppConfig.VID);
		sb.append("&");
		sb.append("v").append("=").append(getVersion(chinaServer));
		sb.append("&");
		sb.append("wpsver").append("=").append(getAppVersion());
		// The suffix follows the last value directly, with no separator.
		sb.append("cgnxaw5n");
		return HashUtil.hash(sb.toString());
	}

	private static String getServerUrl(boolean chinaServer) {
		
		if(chinaServer) {
			// A value saved in preferences overrides the bundled default.
			return OfficeApp.getInstance().getPrefs().getString("server_push_cn", OfficeApp.getInstance().getString(R.string.push_server_url_cn));
		} else {
			return OfficeApp.getInstance().getPrefs().getString("server_push_en", OfficeApp.getInstance().getString(R.string.push_server_url_en));
		}
	}
	
	/**
	 * 请求下载
	 */
	public final List<PushBean> requestPreDownloads(boolean isCn) throws Exception {
		DebugLog.d();
		String link = getServerUrl(isCn);
		Uri.Builder urlBuilder = Uri.parse(link).buildUpon();
		// Adds the endpoint as a path segment to the base URL.
		urlBuilder.appendPath("pre_download");
		urlBuilder.appendQueryParameter("dist", OfficeApp.getInstance().getChannel());
		urlBuilder.appendQueryParameter("locale", Platform.getLocale());
		urlBuilder.appendQueryParameter("platform", "android");
		urlBuilder.appendQueryParameter("type", getType());
		urlBuilder.appendQueryParameter("uid", AppConfig.VID);
		urlBuilder.appendQueryParameter("v", String.valueOf(getVersion(isCn)));
		urlBuilder.appendQueryParameter("wpsver", getAppVersion());
		urlBuilder.appendQueryParameter("check", buildCheckParam(isCn));

		DebugLog.d();
		String response = NetworkUtil.request(urlBuilder.toString(), null);
		DebugLog.d();

		// The response must be a JSON object whose "pre_downloads" value parses as a list of
		// beans; otherwise the exception reaches the caller.
		JSONObject jsonObject = new JSONObject(response);
		List<PushBean> items = JSONUtil.getGson().fromJson(jsonObject.getString("pre_downloads"),
				new TypeToken<List<PushBean>>() {
				}.getType());
		String serverType = AdLinkOpener2.getServerType(isCn);
		// The server type is stamped on each item so removeItem and removeItems later find the
		// right stored list.
		for(PushBean item:items) {
			item.serverType = serverType;
		}
		return items;
	}
	/**
	 * 
	 *发送广告相关的信息到web服务端
	 */
	public final Bundle requestPermitDownload(boolean isCn) throws Exception {
		String link = getServerUrl(isCn);
		Uri.Builder urlBuilder = Uri.parse(link).buildUpon();
		urlBuilder.appendPath("permit_download");
		urlBuilder.appendQueryParameter("dist", OfficeApp.getInstance().getChannel());
		urlBuilder.appendQueryParameter("locale", Platform.getLocale());
		urlBuilder.appendQueryParameter("platform", "android");
		urlBuilder.appendQueryParameter("type", getType());
		urlBuilder.appendQueryParameter("uid", AppConfig.VID);
		urlBuilder.appendQueryParameter("v", String.valueOf(getVersion(isCn)));
		urlBuilder.appendQueryParameter("wpsver", getAppVersion());
		urlBuilder.appendQueryParameter("check", buildCheckParam(isCn));

		DebugLog.d();
		String response = NetworkUtil.request(urlBuilder.toString(), null);
		DebugLog.d();

		JSONObject jsonObject = new JSONObject(response);
		// Any status other than "ok" counts as refused, and then "time" must be present or getInt
		// throws.
		boolean result = jsonObject.getString("status").equals("ok");
		Bundle settings = new Bundle();
		settings.putBoolean("status", result);
		if(!result)
			settings.putInt("time", jsonObject.getInt("time"));
		return settings;
	}
}
