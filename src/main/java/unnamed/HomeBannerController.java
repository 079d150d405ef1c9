/*
 * Drives the home-screen banner carousel. run checks a feature switch and a server-set refresh
 * interval, then asks an ad provider to load ads. On success it works on the main thread: it drops
 * the old pager, rebuilds the view with createView, turns up to ad_max ad views into pages and
 * puts the banner into the container. Item shown and clicked events return through
 * BannerItemListener and are sent as statistics, and the close button removes the current page or
 * hides the container. Entry i of ads always matches page i of the adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norvavio.core.runtime.IClassLoaderManager;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.common.ServerParamsUtil;
import cn.norvavio.moffice.main.push.banner.BannerView;
import cn.norvavio.moffice.main.push.banner.BannerViewPageIndicator;
import cn.norvavio.moffice.main.push.banner.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HomeBannerController implements BannerItem.BannerItemListener, Runnable {

    /**
     * The view fields are nulled in the load callback so that createView inflates a fresh layout.
     */
    View bannerView;
    BannerViewPager viewPager;
    BannerViewPageIndicator indicator;
    BannerPagerAdapter adapter;
    /**
     * 广告布局容器
     */
    LinearLayout container = null;
    /**
     * 广告素材数据列表
     */
    List<BannerItem> ads = null;
    private Activity mActivity = null;

    /**
     * Together with time this limits reloads: after the first successful load, run requests again
     * only once the interval has passed since time.
     */
    boolean loaded = false;
    private long time = 0;

    private LayoutInflater inflater;
    private ImageView closeButton;

    public HomeBannerController(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The layout is inflated only while bannerView is null, but every call replaces ads and
     * adapter with empty ones, so earlier items are dropped.
     */
    public final View createView(ViewGroup parent) {
        if (this.bannerView == null) {
            this.inflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.bannerView = this.inflater.inflate(R.layout.phone_popularize_layout, parent, false);
            this.indicator = (BannerViewPageIndicator) this.bannerView.findViewById(R.id.public_insertshapes_indicator);
            this.closeButton = (ImageView) this.bannerView.findViewById(R.id.spread);
            this.viewPager = (BannerViewPager) this.bannerView.findViewById(R.id.public_insertshapes_viewpager);
            this.viewPager.setRootView(this.bannerView);
            this.viewPager.setup();
            WindowManager wm = (WindowManager) this.mActivity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // The shorter screen side gives the same width in either orientation.
            int size = Math.min(dm.widthPixels, dm.heightPixels);
            // Width is the shorter side minus 24 dp, rounded; for example 1080 px at density 3.0
            // gives 1080 - 72 = 1008, so the height is 504.
            this.viewPager.getLayoutParams().width = size - ((int) ((this.mActivity.getResources().getDisplayMetrics().density * 24.0f) + 0.5f));
            this.viewPager.getLayoutParams().height = this.viewPager.getLayoutParams().width / 2;
        }

        ads = new ArrayList<>();
        adapter = new BannerPagerAdapter();
        // A failure in setAdapter is ignored and setup continues.
        try {
            this.viewPager.setAdapter(this.adapter);
        } catch (Exception e) {
        }
        this.indicator.setViewPager(this.viewPager);
        this.indicator.setIsCircle(true);
        this.indicator.setFillColor(-702388);
        this.indicator.setPageColor(1291845632);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BannerStats.BannerStatType uninterested = BannerStats.BannerStatType.uninterested;
                // Relies on ads and the pager using the same index for the current page.
                BannerItem item = HomeBannerController.this.ads.get(HomeBannerController.this.viewPager.getCurrentItem());
                StatisticsUtil.sendEvent(
                        "home_banner_" + "close_click",
                        BannerStats.buildParams(uninterested, item));
                // When only one page is left, the whole container is hidden rather than leaving an
                // empty pager.
                if (adapter.getCount() == 1) {
                    hideContainer();
                } else if (viewPager.getCurrentItem() != adapter.getCount()) {
                    // Removing the same index from ads and from the adapter keeps the two aligned.
                    ads.remove(viewPager.getCurrentItem());
                    adapter.removeItem(viewPager.getCurrentItem());
                    adapter.dataSet.notifyChanged();
                }
            }
        });
        return this.bannerView;
    }

    public final void setContainer(LinearLayout layout) {
        this.container = layout;
    }

    /**
     * Posted to the main thread because run may call it from elsewhere; does nothing when no
     * container was set.
     */
    final void hideContainer() {
        EventBus.getInstance().postToMain(new Runnable() {
            @Override
            public final void run() {
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reported with the common type, so the map carries adfrom, pos and adtitle.
     */
    @Override
    public final void onItemShown(BannerItem item) {
        StatisticsUtil.sendEvent(
                "home_banner_show",
                BannerStats.buildParams(BannerStats.BannerStatType.common, item));
    }

    @Override
    public final void onItemClicked(BannerItem item) {
        StatisticsUtil.sendEvent(
                "home_banner_click",
                BannerStats.buildParams(BannerStats.BannerStatType.common, item));
    }

    /**
     * Only resets the items; views, adapter and listeners are left in place.
     */
    public final void destory() {
        try {
            if (this.ads != null) {
                for (BannerItem item : this.ads) {
                    if (item != null) {
                        item.reset();
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    public interface BannerListener {
    }

    @Override
    public final void run() {
        try {
            // External libraries are installed when the platform is not yet initialized; any
            // failure is printed and the banner logic goes on.
            if (!PlatformState.initialized) {
                IClassLoaderManager loaderManager = IClassLoaderManager.getInstance();
                ExternalLibsInstaller.install(OfficeApp.getInstance(), loaderManager.getExternalLibsClassLoader());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // With the switch off, the container is hidden and no ads are requested.
        if (!FeatureSwitch.isEnabled("popularize")) {
            hideContainer();
            return;
        }

        EventBus.getInstance().postToMain(new Runnable() {
            @Override
            public final void run() {
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }
        });

        // Interval in minutes from the server parameters, defaulting to 30 when missing or empty.
        String minutes = ServerParamsUtil.getParamValue("popularize", "internal");
        String nextTime = (minutes == null || minutes.equals("")) ? "30" : minutes;

        boolean ret = true;
        if (loaded) {
            // With 30 minutes the window is 1,800,000 ms; a run within that window after a load
            // returns without requesting. A non-numeric value makes parseFloat throw out of run.
            if (System.currentTimeMillis() - time <= Float.parseFloat(nextTime) * 60.0f * 1000) {
                ret = false;
            }
        } else {
            ret = true;
        }

        if (!ret) {
            return;
        }

        // Recorded when the request is made, not when it succeeds; loaded stays false until
        // success, so a failed load does not block the next run.
        time = System.currentTimeMillis();
        String adMaxStr = ServerParamsUtil.getParamValue("popularize", "ad_max");
        // Defaults to 4; a non-numeric value throws NumberFormatException out of run.
        int adMax = Integer.parseInt((adMaxStr == null || adMaxStr.equals("")) ? "4" : adMaxStr);

        String adType = ServerParamsUtil.getParamValue("popularize", "ad_type");


        HashMap hashMap = new HashMap();
        hashMap.put("adfrom", adType);
        BannerStats.reportEvent("request", hashMap);
        final AdProvider provider = AdFactory.createAd(AdFactory.AdPosition.home_banner, adType, mActivity);
        // With no provider nothing is requested and the container stays visible.
        if (provider == null) {
            return;
        }

        // UI work in the callback is posted to the main thread.
        AdLoadListener loadCallback = new AdLoadListener() {
            @Override
            public final void onAdLoaded() {
                EventBus.getInstance().postToMain(new Runnable() {
                    @Override
                    public final void run() {
                        HashMap hashMap = new HashMap();
                        hashMap.put("adfrom", adType);
                        BannerStats.reportEvent("request_succeed", hashMap);

                        // The old pager's callback is released before its references are dropped;
                        // with bannerView null, createView then inflates a new layout.
                        if (viewPager != null) {
                            viewPager.getPagerCallback().release();
                        }
                        viewPager = null;
                        adapter = null;
                        indicator = null;
                        bannerView = null;
                        createView(container);
                        AdView ad = provider.createAdView();
                        List<AdView> list = new ArrayList<>();
                        // Collects until the provider returns null or the list reaches adMax; with
                        // adMax 4 and six ads available, four are kept.
                        while (ad != null) {
                            list.add(ad);
                            ad = provider.createAdView();
                            if (list.size() >= adMax) {
                                break;
                            }
                        }
                        for (int i = 0; i < list.size(); i++) {
                            // Every view must be a BannerItem whose createView returns a
                            // BannerView, otherwise the casts throw.
                            BannerItem item = (BannerItem) list.get(i);

                            item.setIndex(i);
                            item.setListener(HomeBannerController.this);
                            // The pager callback is set before createView so the item can use it
                            // while building its view.
                            item.setPagerListener(viewPager.getPagerCallback());
                            BannerView view = (BannerView) item.createView(HomeBannerController.this.container);
                            adapter.addItem(view.buildPage(i));
                            ads.add(item);
                        }
                        // The container's previous content is replaced by the newly built banner.
                        container.removeAllViews();
                        container.addView(HomeBannerController.this.bannerView);
                        viewPager.refresh();
                        viewPager.setCurrentItem(0, true);
                        adapter.dataSet.notifyChanged();
                        viewPager.startLoop();

                        // Set only here, so interval gating starts after the first successful
                        // load.
                        loaded = true;
                        EventBus.getInstance().post(EventType.home_banner_push_show, true);
                    }
                });
            }
        };
        // Starts the request; results arrive through loadCallback.
        provider.adLoader.loadAds(loadCallback);

    }
}
