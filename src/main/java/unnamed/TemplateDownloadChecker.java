package unnamed;

import cn.norvavio.moffice.OfficeApp;

/** Whether a template can be opened now: it is on the device, or the network is there to fetch it. */
public final class TemplateDownloadChecker {
    private TemplateDownloadChecker() {
    }

    public static boolean check(TemplateItem item) {
        return item != null && (item.isDownloaded() || NetworkUtil.isNetworkAvailable(OfficeApp.getInstance()));
    }
}
