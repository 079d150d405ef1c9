/*
 * Fetches one ad bean on a background thread, downloads its background image to a local file and
 * caches the bean in shared preferences under scope "back" and key "data". getBitmap later reads
 * that cached bean, computes the same file path and decodes the image. run removes the cached
 * entry before requesting, and the download listener writes the bean back when the download begins
 * and again when it ends. Both sides build the path from the bean's background URL and the
 * region's server type, so they must stay in step for getBitmap to find the file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;

import java.io.File;
import java.io.FileInputStream;

public final class BackgroundAdLoader implements Runnable {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    static BackgroundAdLoader instance;
    AdDataLoader adLoader;

    private BackgroundAdLoader() {
        adLoader = new AdDataLoader();
    }

    public static final BackgroundAdLoader getInstance() {
        if (BackgroundAdLoader.instance == null) {
            BackgroundAdLoader.instance = new BackgroundAdLoader();
        }
        return BackgroundAdLoader.instance;
    }


    /**
     * Returns at once; run does the loading on whatever thread AsyncExecutor supplies.
     */
    public final void requestAd() {
        AsyncExecutor.execute(this);
    }

    /**
     * Null when nothing was stored, or when run has removed the entry and no download has begun
     * since.
     */
    public static CommonBean getCachedBean() {
        return (CommonBean) PreferenceManager.get(PreferenceManager.PrefScope.SP).getObject("back", "data");
    }

    public final Bitmap getBitmap() {
        Bitmap bitmap = null;
        try {
            CommonBean bean = getCachedBean();
            if (bean != null) {
                // Built from the same inputs as getPath in run, so it names the file the download
                // wrote.
                File file = new File(FileUtil.getFilePath(
                        bean.background, "server", AdLinkOpener2.getServerType(AdLinkOpener2.isChinaRegion())));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    BitmapFactory.decodeStream(fileInputStream, null, options);
                }
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                // A sample size of 1 decodes at full resolution.
                decodeOptions.inSampleSize = 1;
                try (FileInputStream decodeInput = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(decodeInput, null, decodeOptions);
                }
            }
        } catch (Exception e) {
        }
        // Null when no bean is cached, the file is missing or unreadable, or decoding fails,
        // because the catch swallows every exception.
        return bitmap;
    }

    @Override
    public final void run() {
        try {
            // Removed first, so getBitmap returns null from here until the new download begins.
            PreferenceManager.get(PreferenceManager.PrefScope.SP).remove("back", "data");
            // A null result means no ad is available, and then nothing is scheduled.
            final CommonBean bean = this.adLoader.getAd(5);
            if (bean != null) {
                Downloadable mDownloadable = new Downloadable() {
                    @Override
                    public final String getUrl() {
                        return bean.background;
                    }

                    @Override
                    public final String getPath() {
                        return FileUtil.getFilePath(
                                bean.background, "server", AdLinkOpener2.getServerType(AdLinkOpener2.isChinaRegion()));
                    }

                    @Override
                    public final boolean isDownloaded() {
                        boolean downloaded = false;
                        try {
                            File file = new File(getPath());
                            // A zero-length file counts as not downloaded.
                            if (file.isFile() && file.exists() && file.length() != 0) {
                                downloaded = true;
                            }
                        } catch (Exception e) {
                        }
                        return downloaded;
                    }
                };
                DownloadRequest.DownloadListener2 listener = new DownloadRequest.DownloadListener2() {
                    @Override
                    public boolean onBegin(Downloadable downloadable) {
                        // Storing the bean here and again in onEnd makes it visible to getBitmap
                        // once a download is under way.
                        PreferenceManager.get(PreferenceManager.PrefScope.SP).put("back", "data", bean);
                        return true;
                    }

                    @Override
                    public boolean onEnd(Downloadable downloadable) {
                        PreferenceManager.get(PreferenceManager.PrefScope.SP).put("back", "data", bean);
                        return true;
                    }
                };
                DownloadRequest request = new DownloadRequest(DownloadRequest.DownloadPolicy.ALWAYS, 3);
                request.addListener(listener);
                request.setDownloadable(mDownloadable);
                // The listener and downloadable must be attached before submitting.
                TaskScheduler.getInstance().submit(request);
            }
        } catch (Exception e) {
            // Failures are only printed; the preference entry stays removed.
            e.printStackTrace();
        }
    }
}
