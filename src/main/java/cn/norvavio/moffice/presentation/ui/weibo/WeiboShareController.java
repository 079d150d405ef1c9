/*
 * Drives the slide-sharing bar of the presentation screen: it keeps the share button and count
 * label in step with the slide selection, caps how many slides may be picked, and on share renders
 * the chosen slides into one tall image. The share click runs on a worker thread that stacks the
 * slides, saves the image to a temp file and posts back to the UI thread. There the
 * image-receiving apps are listed, filtered by hard-coded package names, and the file is sent
 * directly or through a picker dialog. A package broadcast receiver marks the static app lists
 * stale when a package from ShareAppList.sharePackages is added or removed.
 */
package cn.norvavio.moffice.presentation.ui.weibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.shell.ShareAppList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppConstants;
import unnamed.RenderQuality;
import unnamed.ViewMode;
import unnamed.BitmapLoader;
import unnamed.BitmapResult;
import unnamed.ShareSelection;
import unnamed.SelectionCallbacks;
import unnamed.FileUtils;
import unnamed.ShareSender;
import unnamed.ListUtils;

public final class WeiboShareController {
    /**
     * Bottom image drawn on every shared picture; the first share decodes it and it is then kept
     * for all instances.
     */
    private static Bitmap shareIconBitmap;
    private static final String TAG = null;
    /**
     * Static cache of matching apps, shared by every controller and rebuilt only when it is null
     * or after a package change.
     */
    public static List<ResolveInfo> weiboAppResolveInfos = null;
    public static List<ResolveInfo> weiboTabResolveInfos = null;
    public static final String[] twitterActivities = {"com.twitter.android.PostActivity"};
    public static final String[] facebookActivities = {"com.facebook.katana.ComposerActivity"};
    public static final String[] twitterPackages = {"com.twitter.android"};
    public static final String[] facebookPackages = {"com.facebook.katana"};
    public static List<ResolveInfo> extraResolveInfos = null;
    public static List<ResolveInfo> otherResolveInfos = null;
    public static List<ResolveInfo> pendingResolveInfos = null;
    public static List<ResolveInfo> backupResolveInfos = null;
    public static List<ResolveInfo> fallbackResolveInfos = null;
    /**
     * Caps on selected slides; getMaxCount uses 10 once setLimitRaised(true) has been called, else
     * 5.
     */
    private static int defaultMaxShareCount = 5;
    private static int vipMaxShareCount = 10;
    private BroadcastReceiver packageReceiver;
    public int lastSelectedIndex = -1;
    private boolean limitRaised = false;
    private Presentation presentation;
    private ViewGroup container = null;
    private TextView countLabel = null;
    private Button shareButton = null;
    private Button editButton = null;
    private ShareSelection shareSelection = null;
    private SelectionCallbacks.Listener selectionListener = null;
    /**
     * Set by the package receiver so that the next getWeiboApps or getWeiboTabApps call queries
     * the package manager again.
     */
    private boolean packageChanged = false;
    private View.OnClickListener onEditClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
            WeiboShareController.this.presentation.enterEditMode();
            WeiboShareController.this.hide();
            WeiboShareController.this.presentation.setState(ViewMode.EDIT_NORMAL);
            // Restores the enabled background in case the selection listener had switched the
            // button to the disabled one.
            WeiboShareController.this.shareButton.setBackgroundResource(R.drawable.phone_public_share_button_selector);
        }
    };
    private View.OnClickListener onShareClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public final void onClick(View v) {
            // Fixed file name in the temp directory, so each share overwrites the previous image.
            final String imagePath = FileUtils.getTempDirectory().toString() + File.separator + "share";
            // Loading is shown before the worker thread starts, because slide rendering and file
            // writing run off the UI thread.
            WeiboShareController.this.presentation.showLoading();
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    if (WeiboShareController.shareIconBitmap == null) {
                        WeiboShareController.shareIconBitmap = BitmapFactory.decodeResource(WeiboShareController.this.presentation.getResources(), R.drawable.theme_bottom);
                    }
                    ArrayList<Integer> selectedIndexes = WeiboShareController.this.shareSelection.getSelectedIndexes();
                    Bitmap bottomBitmap = WeiboShareController.shareIconBitmap;
                    Bitmap mergedBitmap = null;
                    // Stack the selected slides vertically and draw the bottom image over the last one
                    if (selectedIndexes.size() > 0) {
                        // Height is three quarters of width; for example, density 2.0 gives width
                        // 800 and height 600, so three selected slides make an 800 by 1800 image.
                        int width = (int) (400.0f * OfficeApp.density);
                        int height = (width * 3) / 4;
                        Bitmap mergedBitmap2 = Bitmap.createBitmap(width, selectedIndexes.size() * height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mergedBitmap2);
                        // Sorting puts the slides top to bottom in slide order, whatever order
                        // they were picked in.
                        Collections.sort(selectedIndexes);
                        for (int i = 0; i < selectedIndexes.size(); i++) {
                            BitmapResult bitmapResult = BitmapLoader.loadSlideBitmap((String) null, selectedIndexes.get(i).intValue(), width, RenderQuality.HIGH, Bitmap.Config.ARGB_8888);
                            // A slide that fails to load leaves its band of the image empty rather
                            // than stopping the share.
                            if (bitmapResult != null) {
                                canvas.drawBitmap(bitmapResult.getBitmap(), 0.0f, i * height, (Paint) null);
                            }
                        }
                        // The bottom image is aligned with the lower edge, so with a total height
                        // of 1800 and a 100 pixel bottom image it starts at y 1700, over the last
                        // slide.
                        canvas.drawBitmap(bottomBitmap, 0.0f, (selectedIndexes.size() * height) - bottomBitmap.getHeight(), (Paint) null);
                        mergedBitmap = mergedBitmap2;
                    }
                    // With no selection no image exists, and nothing is saved or posted back to
                    // the UI thread.
                    if (mergedBitmap != null) {
                        FileUtils.saveBitmap(mergedBitmap, imagePath);
                        // The bitmap is freed once it is written; the UI step only needs the file
                        // path.
                        mergedBitmap.recycle();
                        // The chooser shows dialogs, so it is posted to the UI thread.
                        WeiboShareController.this.presentation.runOnUiThread(new Runnable() {
                            @Override // java.lang.Runnable
                            public final void run() {
                                WeiboShareController.this.presentation.hideLoading();
                                WeiboShareController.this.shareWithChooser(imagePath);
                            }
                        });
                    }
                }
            }).start();
        }
    };

    public WeiboShareController(ViewGroup container, Presentation presentaion) {
        this.presentation = presentaion;
        this.container = container;
        this.editButton = (Button) this.container.findViewById(R.id.phone_ppt_share_container_edit_btn);
        // Compact layout narrows the edit button to 90 dp, for example 135 pixels at density 1.5.
        if (AppConstants.layoutMode == AppConstants.LayoutMode.COMPACT) {
            this.editButton.getLayoutParams().width = (int) (90.0f * OfficeApp.density);
        }
        this.editButton.setOnClickListener(this.onEditClickListener);
        this.shareButton = (Button) this.container.findViewById(R.id.phone_ppt_share_container_share_btn);
        this.countLabel = (TextView) this.container.findViewById(R.id.phone_ppt_share_container_count_lbl);
        this.shareButton.setOnClickListener(this.onShareClickListener);
        this.packageReceiver = new BroadcastReceiver() {
            @Override // android.content.BroadcastReceiver
            public final void onReceive(Context context, Intent intent) {
                // The package data scheme makes the intent carry a package URI whose
                // scheme-specific part is the package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                // Only packages in the share list invalidate the cached app lists and close the
                // open popup.
                if (ListUtils.contains(ShareAppList.sharePackages, packageName)) {
                    WeiboShareController.this.packageChanged = true;
                    WeiboShareController.this.presentation.dismissPopup();
                }
            }
        };
        IntentFilter intentFilter2 = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter2.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package add and remove broadcasts carry data, so without the package scheme this filter
        // would not match them.
        intentFilter2.addDataScheme("package");
        this.presentation.registerReceiver(this.packageReceiver, intentFilter2);
        this.shareSelection = this.presentation.getSlideManager().getShareSelection();
        // execute refreshes the label and button, onSelect checks the cap, and onDeselect disables
        // sharing at zero.
        this.selectionListener = new SelectionCallbacks.Listener() {
            @Override // unnamed.SelectionCallbacks.Listener
            public final boolean execute() {
                if (WeiboShareController.this.countLabel != null) {
                    WeiboShareController.this.updateCountText(WeiboShareController.this.shareSelection.getSelectedCount());
                }
                if (WeiboShareController.this.shareSelection.getSelectedCount() <= 0) {
                    WeiboShareController.this.shareButton.setBackgroundResource(R.drawable.phone_public_disable_share_button_selector);
                    WeiboShareController.this.shareButton.setEnabled(false);
                } else {
                    WeiboShareController.this.shareButton.setEnabled(true);
                    WeiboShareController.this.shareButton.setBackgroundResource(R.drawable.phone_public_share_button_selector);
                }
                return false;
            }

            @Override // unnamed.SelectionCallbacks.Listener
            public final boolean onSelect() {
                // Returns true when the current count already equals or exceeds the cap, after a
                // toast showing the cap; with a cap of 5, five selected returns true and four
                // returns false.
                boolean limitReached = true;
                // The button is enabled here whether or not the cap is hit.
                if (!WeiboShareController.this.shareButton.isEnabled()) {
                    WeiboShareController.this.shareButton.setEnabled(true);
                }
                if (WeiboShareController.this.shareSelection.getSelectedCount() >= WeiboShareController.this.getMaxCount()) {
                    String toast = String.format(WeiboShareController.this.presentation.getResources().getString(R.string.ppt_share_select_max_hint), Integer.valueOf(WeiboShareController.this.getMaxCount()));
                    Toast.makeText(WeiboShareController.this.presentation, toast, Toast.LENGTH_SHORT).show();
                } else {
                    limitReached = false;
                }
                return limitReached;
            }

            @Override // unnamed.SelectionCallbacks.Listener
            public final boolean onDeselect() {
                // Only the enabled flag changes here; the background is left for execute to
                // update.
                if (WeiboShareController.this.shareSelection.getSelectedCount() == 0) {
                    WeiboShareController.this.shareButton.setEnabled(false);
                }
                return false;
            }
        };
        this.presentation.getSlideManager().addSelectionListener(this.selectionListener);
    }

    public final int getContainerHeight() {
        return this.container.getHeight();
    }

    /**
     * Cap used by the count label, the selection check and the hint toast.
     */
    private int getMaxCount() {
        return this.limitRaised ? vipMaxShareCount : defaultMaxShareCount;
    }

    public final void setLimitRaised(boolean raised) {
        this.limitRaised = raised;
    }

    public final void hide() {
        this.container.setVisibility(View.GONE);
        // Re-enabling on hide leaves the button clickable the next time the bar is shown.
        this.shareButton.setEnabled(true);
    }

    public final void show() {
        // The count label is hidden only in compact layout.
        if (AppConstants.layoutMode == AppConstants.LayoutMode.COMPACT) {
            this.countLabel.setVisibility(View.GONE);
        } else {
            this.countLabel.setVisibility(View.VISIBLE);
        }
        this.container.setVisibility(View.VISIBLE);
    }

    /**
     * Joins two formatted resource strings, the number picked and a tip naming the cap; for
     * example, cnt 3 with cap 5 fills the first with 3 and the second with 5.
     */
    public final void updateCountText(int cnt) {
        String countNum = this.presentation.getResources().getString(R.string.ppt_share_select_num);
        String countTip = this.presentation.getResources().getString(R.string.ppt_share_select_tip);
        String countNumArg = String.format(countNum, Integer.valueOf(cnt));
        String countTipArg = String.format(countTip, Integer.valueOf(getMaxCount()));
        this.countLabel.setText(countNumArg + countTipArg);
    }

    public final void shareWithChooser(final String imagePath) {
        List<ResolveInfo> apps;
        // The default limit offers the apps from getWeiboApps; the raised limit offers those from
        // getWeiboTabApps.
        if (!this.limitRaised) {
            apps = getWeiboApps();
        } else {
            apps = getWeiboTabApps();
        }
        String logTag = TAG;
        String logMessage = "apps counts:" + apps;
        // With exactly one matching app the file is sent at once without a dialog, after that app
        // is recorded with ShareAppList.setSelectedResolveInfo.
        if (apps.size() == 1) {
            ShareAppList.setSelectedResolveInfo(apps.get(0));
            ShareSender.shareFile(this.presentation, "", imagePath);
            return;
        }
        // Two or more apps, or none, fall through to a picker dialog that lists them.
        ShareAppList itemListView = new ShareAppList(this.presentation, apps);
        final CustomDialog d = new CustomDialog(this.presentation, CustomDialog.Style.NORMAL).setTitleById(R.string.public_share).setView(itemListView);
        itemListView.setAppListItemClickListener(new ShareAppList.OnAppItemClickListener() {
            @Override // cn.norvavio.moffice.shell.ShareAppList.OnAppItemClickListener
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ShareSender.shareFile(WeiboShareController.this.presentation, "", imagePath);
                d.dismiss();
            }
        });
        d.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        d.show();
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public final void onDismiss(DialogInterface dialog) {
            }
        });
    }

    public final List<ResolveInfo> getWeiboApps() {
        // The query runs on first use or after packageChanged was set; otherwise the cached static
        // list is returned as it is.
        if (weiboAppResolveInfos == null || this.packageChanged) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            PackageManager mPackageManager = this.presentation.getPackageManager();
            // Lists every activity that accepts an image send intent; the loop below trims it.
            weiboAppResolveInfos = mPackageManager.queryIntentActivities(intent, 65536);
            // Iterating from the end keeps the remaining indexes valid while entries are removed.
            for (int i = weiboAppResolveInfos.size() - 1; i >= 0; i--) {
                ActivityInfo activityInfo = weiboAppResolveInfos.get(i).activityInfo;
                String pname = activityInfo.applicationInfo.packageName;
                boolean isRemoveApp = !"com.sina.weibo".equals(pname);
                boolean isRemoveApp2 = isRemoveApp && !"com.sina.mfweibo".equals(pname);
                // Kept entries are those whose package equals one of the two hard-coded names or
                // starts with the first of them.
                if (isRemoveApp2 && !pname.startsWith("com.sina.weibo")) {
                    weiboAppResolveInfos.remove(i);
                }
            }
        }
        return weiboAppResolveInfos;
    }

    public final List<ResolveInfo> getWeiboTabApps() {
        if (weiboTabResolveInfos == null || this.packageChanged) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            PackageManager mPackageManager = this.presentation.getPackageManager();
            weiboTabResolveInfos = mPackageManager.queryIntentActivities(intent, 65536);
            for (int i = weiboTabResolveInfos.size() - 1; i >= 0; i--) {
                ActivityInfo activityInfo = weiboTabResolveInfos.get(i).activityInfo;
                String pname = activityInfo.applicationInfo.packageName;
                // Only the single hard-coded package survives this filter.
                boolean isRemoveApp = !ListUtils.contains(new String[]{"com.sina.weibotab"}, pname);
                if (isRemoveApp) {
                    weiboTabResolveInfos.remove(i);
                }
            }
        }
        return weiboTabResolveInfos;
    }

    /**
     * Looks the container up again through the presentation and repeats the constructor's view
     * setup, then syncs the button state and count with the current selection before showing the
     * bar; the receiver and selection listener are not registered again.
     */
    public final void rebindViews() {
        this.container = (ViewGroup) this.presentation.findViewById(R.id.ppt_share_container);
        this.editButton = (Button) this.container.findViewById(R.id.phone_ppt_share_container_edit_btn);
        if (AppConstants.layoutMode == AppConstants.LayoutMode.COMPACT) {
            this.editButton.getLayoutParams().width = (int) (90.0f * OfficeApp.density);
        }
        this.editButton.setOnClickListener(this.onEditClickListener);
        this.shareButton = (Button) this.container.findViewById(R.id.phone_ppt_share_container_share_btn);
        this.countLabel = (TextView) this.container.findViewById(R.id.phone_ppt_share_container_count_lbl);
        this.shareButton.setOnClickListener(this.onShareClickListener);
        if (this.shareSelection.getSelectedCount() <= 0) {
            this.shareButton.setBackgroundResource(R.drawable.phone_public_disable_share_button_selector);
            this.shareButton.setEnabled(false);
        } else {
            this.shareButton.setEnabled(true);
            this.shareButton.setBackgroundResource(R.drawable.phone_public_share_button_selector);
        }
        updateCountText(this.shareSelection.getSelectedCount());
        show();
    }
}
