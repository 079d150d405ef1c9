/*
 * Runs the document manager screen: a TabHost with five tabs (recent history, all documents,
 * folders, storage, starred), each backed by a view object that onCreate builds and attaches, and
 * that the lifecycle, tab-change and back-key handlers drive. Before building the tabs, onCreate
 * either installs a license bundled in assets on first launch or, once the trial has run long
 * enough, removes bundled documents from the recent list. Update checks run in UpdateCheckTask on
 * a worker thread and post a result code to updateHandler, which shows install, update or toast
 * prompts. pendingAction keeps the last code, so the back key on the history tab can start another
 * check instead of offering exit. Static helpers open files or templates through OfficeApp
 * intents, falling back to an external viewer chosen by file extension.
 */
package cn.norvavio.moffice.documentmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.UpdateManager;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.DialogBuilder;
import cn.norvavio.moffice.documentmanager.history.HistoryFiles;
import cn.norvavio.moffice.documentmanager.history.star.StarRecord;
import cn.norvavio.moffice.documentmanager.history.template.TemplateHost;
import cn.norvavio.moffice.documentmanager.history.template.TemplateHost.TemplateItem;
import cn.norvavio.moffice.documentmanager.mydocument.MyDocumentFiles;
import cn.norvavio.moffice.documentmanager.sdcard.SDCardFiles;
import cn.norvavio.moffice.documentmanager.storage.Storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AutoSaveHelper;
import unnamed.BitmapUtil;
import unnamed.DateUtil;
import unnamed.DeviceIdGenerator;
import unnamed.DisplayUtil2;
import unnamed.FileUtils;
import unnamed.LanguageConfig;
import unnamed.NetworkUtil;
import unnamed.PromotionManager;
import unnamed.StringUtils;

public class DocumentManager extends ActivityController implements TabHost.OnTabChangeListener
{
    static String TAG = "DocumentManager";
    
    /**
     * Backs the TAB_STORAGE tab and receives every tab change; onResume creates one if it is null
     * before forwarding pending account, upload, login or list events.
     */
    public Storage storage;
    
    private MyDocumentFiles myDocumentFiles;
    
    private SDCardFiles sdCardFiles;
    
    private StarRecord starRecord;
    
    /**
     * View for the recent-files tab; its postDelayed and removeCallbacks also schedule the delayed
     * update re-prompt, the promotion follow-up and the 2 s update check.
     */
    HistoryFiles historyFiles;
    
    public TabHost tabHost;
    
    /**
     * Set only just before finish() on the exit paths; onDestroy then kills this package's other
     * processes and finally its own process.
     */
    boolean killOnDestroy;
    
    /**
     * True while an auto-save recovery dialog is pending, which stops onResume from offering
     * recovery again; each listener callback sets it back to false.
     */
    boolean autoSaveRunning;
    
    private DialogBuilder exitDialog;
    
    private DialogBuilder updateDialog;
    
    /**
     * Install prompt for an already downloaded update; isShowing is checked before a new one is
     * built, so repeated results do not stack dialogs.
     */
    private Dialog setupDialog;
    
    /**
     * Keeps at most one check in flight: startUpdateCheck creates a new task only when this is
     * null or its status is FINISHED.
     */
    private UpdateCheckTask checkTask;
    
    /**
     * Last result code delivered to updateHandler, reset to 0 when a new check starts; onKeyDown
     * reads it to decide whether back on the history tab starts another check instead of showing
     * the exit dialog.
     */
    private int pendingAction = 0;
    
    /**
     * 更新提示。
     */
    private Runnable delayedCheck = new Runnable() {
        @Override
        public final void run() {
            // Automatic, non-manual check; it is posted 60 s after the user defers installing a
            // downloaded update, and its result comes back through updateHandler.
            checkUpdate(false);
        }
    };
    
    // 从网络读取数据结束，更新UI界面
    private Handler updateHandler = new Handler() {
        @Override
        public final void handleMessage(final Message m) {
            // Created on the main thread by the no-argument Handler constructor, so handleMessage
            // runs on the UI thread although UpdateCheckTask sends from a worker thread. Codes: 2
            // shows the install prompt, 3 reports a failed background update, 1 shows the update
            // dialog, 0 and -1 show toasts only for manual checks; arg1 is 1 for a manual check,
            // arg2 is 1 when installation is being forced.
            int err = m.what;
            boolean manual = m.arg1 == 1;
            boolean notifyUser = m.arg2 == 1;
            
            // Stored before any branch so onKeyDown can act on it; for example, after code 2 the
            // back key on the history tab calls startUpdateCheck(false, true) instead of offering
            // exit.
            pendingAction = err;
            
            if (err == 2) {
                // 如果设置安装提示框没有弹出。
                if (setupDialog == null || !setupDialog.isShowing()) {
                    // The layout is inflated and the dialog built anew each time; the message
                    // formats auto_update_downloaded with updateManager.getNewVersion().
                    View v = getLayoutInflater().inflate(
                            R.layout.documents_autoupdate_issetup, null);
                    setupDialog = new DialogBuilder.ThemedDialog(DocumentManager.this,
                            R.style.Theme_TranslucentDlg);
                    setupDialog.setContentView(v);
                    
                    ((TextView) v.findViewById(R.id.autoupdate_setup_message))
                            .setText(StringUtils.format(getString(
                                            R.string.auto_update_downloaded),
                                    updateManager.getNewVersion()));
                    final Button b = (Button) v
                            .findViewById(R.id.autoupdate_setup_wait);
                    
                    // 是否必须现在安装
                    final boolean instantSetup = notifyUser;
                    // With notifyUser the wait button becomes an exit button that shuts the app
                    // down, instead of deferring the prompt for a minute.
                    if (instantSetup) {
                        b.setText(getString(R.string.auto_update_exitbtn));
                    }
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View button) {
                            setupDialog.dismiss();
                            if (instantSetup) {
                                // Same shutdown sequence as the exit dialog: mark the processes
                                // for killing in onDestroy, persist app state, then finish with
                                // the exit animation.
                                killOnDestroy = true;
                                OfficeApp.getInstance().saveState();
                                finish();
                                overridePendingTransition(0,
                                        R.anim.activity_exit);
                            } else {
                                // 1min后再次提示软件安装
                                historyFiles.postDelayed(delayedCheck, 60000);
                            }
                        }
                    });
                    
                    ((Button) v.findViewById(R.id.autoupdate_setup_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View button) {
                                    setupDialog.dismiss();
                                    updateManager.setup();
                                }
                            });
                    setupDialog.show();
                }
            } else if (err == 3) {
                // 后台升级失败
                updateManager.onAutoUpdateFailed();
            } else if (err == 1) {
                // Only automatic checks give way to a showing promotion; a manual check always
                // reaches the dialog.
                if (!manual && historyFiles.isPromotionShowing()) {
                    // 促销信息显示时，不显示更新提示。
                } else {
                    // 构造提示信息
                    StringBuilder sb = new StringBuilder();
                    // updateInfo may be null, and then the message is only the formatted version
                    // line.
                    ArrayList<String> updateInfo = updateManager
                            .getUpdateInfo();
                    sb.append(StringUtils.format(
                            getString(R.string.auto_update_check),
                            updateManager.getNewVersion()));
                    if (updateInfo != null) {
                        sb.append("\n");
                        sb.append(getString(R.string.auto_update_info));
                        sb.append("\n");
                        // Bullet prefix follows the UI language, and the last item gets no
                        // trailing newline; for items [a, b] the text is the version line,
                        // newline, the info header, newline, " *a", newline, " *b".
                        final String bullet = (LanguageConfig.uiLanguage == LanguageConfig.UILanguage.UILanguage_japan) ? " ・"
                                : " *";
                        for (int i = 0; i < updateInfo.size(); i++) {
                            sb.append(bullet);
                            sb.append(updateInfo.get(i));
                            if (i != updateInfo.size() - 1) {
                                sb.append("\n");
                            }
                        }
                    }
                    
                    String text = sb.toString();

                    // 弹出更新提示框
                    if (updateDialog == null || !updateDialog.isShowing()) {
                        // Two variants share the same update-button logic: with notifyUser the
                        // other button exits the app, otherwise it is the Later button.
                        if (notifyUser) {
                            // 等待安装时的用户提示
                            updateDialog = new DialogBuilder(DocumentManager.this, DialogBuilder.DialogInfo.info)
                                    .setTitleById(R.string.auto_update)
                                    .setMessage(text)
                                    .setPositiveButton(getString(R.string.auto_update_updatebtn),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                    // On the Chinese UI with one of three listed channel
                                                    // ids, a second confirmation dialog is shown and
                                                    // only its positive button starts the update; in
                                                    // every other case the update starts at once.
                                                    boolean showTipInfor = false;
                                                    
                                                    if (LanguageConfig.uiLanguage == LanguageConfig.UILanguage.UILanguage_chinese) {
                                                        String localeShort = OfficeApp.getInstance().getChannel();
                                                        if ("cn00219".equals(localeShort)
                                                                || "cn00285".equals(localeShort)
                                                                || "cn00269".equals(localeShort)) {
                                                            String tipInfor = "建议您使用Wifi网络升级，使用中国移动3G网络可能产生流量费用，请确认是否继续升级？";
                                                            final DialogBuilder dialog = new DialogBuilder(DocumentManager.this, DialogBuilder.DialogInfo.info);
                                                            dialog.setTitleById(
                                                                    R.string.auto_update)
                                                                    .setMessage(tipInfor)
                                                                    .setPositiveButton(getString(R.string.positivebutton),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(
                                                                                        DialogInterface dialogInterface,
                                                                                        int which) {
                                                                                    // Stores time 0 as the last check time and then
                                                                                    // starts the update, unlike the Later button, which
                                                                                    // stores the current time.
                                                                                    OfficeApp.getInstance().settings.setLastUpdateCheckTime(new Date(0).getTime());
                                                                                    updateManager.startUpdate();
                                                                                }
                                                                            })
                                                                    .setNegativeButton(getString(R.string.negativebutton),
                                                                            new DialogInterface.OnClickListener() {
                                                                                // Empty listener: the confirmation dialog closes and
                                                                                // no update starts.
                                                                                @Override
                                                                                public void onClick(
                                                                                        DialogInterface dialogInterface,
                                                                                        int which) {
                                                                                }
                                                                            });
                                                            dialog.show();
                                                            showTipInfor = true;
                                                        }
                                                    }

                                                    // Skipped when the confirmation dialog was shown,
                                                    // because its own positive button starts the update;
                                                    // running both would start it twice.
                                                    if (!showTipInfor) {
                                                        OfficeApp.getInstance().settings.setLastUpdateCheckTime(new Date(0).getTime());
                                                        updateManager.startUpdate();
                                                    }
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.auto_update_exitbtn),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface,
                                                        int which) {
                                                    // Exit button of the forced-install variant, with
                                                    // the same shutdown sequence as the exit dialog.
                                                    killOnDestroy = true;
                                                    OfficeApp.getInstance().saveState();
                                                    finish();
                                                    overridePendingTransition(0, R.anim.activity_exit);
                                                }
                                            });
                        } else {
                            // 常规更新提示
                            updateDialog = new DialogBuilder(DocumentManager.this, DialogBuilder.DialogInfo.info)
                                    .setTitleById(R.string.auto_update)
                                    .setMessage(text)
                                    .setPositiveButton(getString(R.string.auto_update_updatebtn),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int which) {
                                                	// Identical to the forced-install variant's update
                                                	// button; only the negative button differs between
                                                	// the two dialogs.
                                                	boolean showTipInfor = false;

                                                	if (LanguageConfig.uiLanguage == LanguageConfig.UILanguage.UILanguage_chinese) {
                                                        String localeShort = OfficeApp.getInstance().getChannel();
                                                        if ("cn00219".equals(localeShort)
                                                                || "cn00285".equals(localeShort)
                                                                || "cn00269".equals(localeShort)) {
                                                            String tipInfor = "建议您使用Wifi网络升级，使用中国移动3G网络可能产生流量费用，请确认是否继续升级？";
                                                            final DialogBuilder dialog = new DialogBuilder(DocumentManager.this, DialogBuilder.DialogInfo.info);
                                                            dialog.setTitleById(
                                                                    R.string.auto_update)
                                                                    .setMessage(tipInfor)
                                                                    .setPositiveButton(getString(R.string.positivebutton),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(
                                                                                        DialogInterface dialogInterface,
                                                                                        int which) {
                                                                                    OfficeApp.getInstance().settings.setLastUpdateCheckTime(new Date(0).getTime());
                                                                                    updateManager.startUpdate();
                                                                                }
                                                                            })
                                                                    .setNegativeButton(getString(R.string.negativebutton),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(
                                                                                        DialogInterface dialogInterface,
                                                                                        int which) {
                                                                                }
                                                                            });
                                                            dialog.show();
                                                            showTipInfor = true;
                                                        }
                                                    }
                                                	
                                                    if (!showTipInfor) {
                                                        OfficeApp.getInstance().settings.setLastUpdateCheckTime(new Date(0).getTime());
                                                        updateManager.startUpdate();
                                                    }
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.auto_update_later),
                                            new DialogInterface.OnClickListener() {
                                                // Later records the current time as the last check
                                                // time; no update starts.
                                                @Override
                                                public void onClick(DialogInterface dialogInterface,
                                                        int which) {
                                                    // 刷新检查时间
                                                    OfficeApp.getInstance().settings.setLastUpdateCheckTime(new Date().getTime());
                                                }
                                            });
                        }
                        // Shown only when no update dialog is already visible, so results arriving
                        // in a row do not stack dialogs.
                        updateDialog.show();
                    }
                }
            } else if (manual && err == 0) {
                // Toasts appear only for manual checks; an automatic check that finds no update
                // (0) or hits a network error (-1) stays silent.
                DisplayUtil2.showToast(
                        DisplayUtil2.ToastMessage.make(
                                DocumentManager.this,
                                StringUtils.format(
                                        getString(R.string.auto_update_notNeed),
                                        getString(R.string.app_version)), 0));
            } else if (manual && err == -1) {
                DisplayUtil2.showToast(
                        DisplayUtil2.ToastMessage.make(
                                DocumentManager.this,
                                DocumentManager.this
                                        .getText(R.string.auto_update_netError),
                                0));
            }
        }
    };

    /**
     * Shared by both buttons of the exit dialog: positive exits the app and marks its processes
     * for killing in onDestroy, negative only dismisses.
     */
    private DialogInterface.OnClickListener exitClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                killOnDestroy = true;
                OfficeApp.getInstance().saveState();
                finish();
                overridePendingTransition(0, R.anim.activity_exit);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }
    };
    
    /**
     * Created at the end of onCreate; onStart, updateHandler and UpdateCheckTask all use it, so it
     * must exist before onStart runs.
     */
    UpdateManager updateManager;
    
    /**
     * 创建分页
     */
    private TabHost.TabSpec createTab(String tag, String name, int id, View realTabContent) {
        // The indicator is inflated with the tab widget as parent for layout parameters but not
        // attached (false); the TabHost adds it when the spec is added.
        FrameLayout v = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.documents_tabview,
                tabHost.getTabWidget(), false);
        ((TextView) v.findViewById(R.id.title)).setText(name);
        TabHost.TabSpec ts = tabHost.newTabSpec(tag);
        ts.setIndicator(v);
        ts.setContent(id);
        // The content view is appended to the existing container whose id the spec points at; that
        // container must be a LinearLayout in the documentmanager layout, otherwise the cast
        // fails.
        if (realTabContent != null) {
            LinearLayout ll = (LinearLayout) findViewById(id);
            ll.addView(realTabContent);
        }
        return ts;
    }
    
    /**
     * 启动模板打开。
     * 
     * @param activity
     *            启动的Activity。
     * @param aTemplate
     *            模板对象。
     */
    public static void launchTemplate(Activity activity, TemplateItem aTemplate) {
        // A null intent from createOpenIntent means nothing is started and no message is shown.
        Intent i = OfficeApp.getInstance()
                .createOpenIntent(activity, aTemplate.filePath, aTemplate,
                        false, null, false, true);
        if (i != null) {
            activity.startActivity(i);
            activity.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }
    
    /**
     * 打开文档
     * 
     * @param activity
     *            启动的Activity
     * @param filename
     *            打开的文档路径名称
     * @param fromSystem
     *            如果不支持是否使用其他程序打开
     * @return 文件是否存在并可打开状态。True存在并可打开，False表示不存在或不支持无法打开状态。
     */
    public static boolean openFile(Activity activity, String filename,
            boolean fromSystem, TemplateItem template, boolean translucent) {
        // Returns true only when an intent was actually started here or by the external fallback;
        // a missing file, or an unsupported type without fromSystem, shows a toast and returns
        // false.
        File file = new File(filename);
        if (!file.exists()) {
            Toast.makeText(activity,
                    activity.getText(R.string.documentmanager_fileNotExist),
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent i = OfficeApp.getInstance()
                    .createOpenIntent(activity, filename, template,
                            translucent, null, false, true);
            if (i == null) {
                if (fromSystem) {
                    // The app itself cannot open this type, so the result comes from an external
                    // viewer chosen by extension.
                    return openWithSystemApp(activity, filename);
                } else {
                    Toast.makeText(
                            activity,
                            activity.getText(R.string.documentmanager_nosupport),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                activity.startActivity(i);

                return true;
            }
        }
        return false;
    }
    
    /**
     * 用外部程序打开文档
     * 
     * @param activity
     *            启动的Activity
     * @param filename
     *            打开的文档路径名称
     * @return 文件是否可打开状态。True可打开，False表示不支持无法打开状态。
     */
    private static boolean openWithSystemApp(Activity activity, String filename) {
        // ret starts true and is cleared for an unlisted extension or when no installed activity
        // handles the intent.
        boolean ret = true;
        
        // 其他格式的文件需要启动第三方来打开
        File aFile = new File(filename);
        
        String mimetype = null;
        // The extension is lowercased, so an upper-case extension such as PDF still matches; any
        // extension not listed, for example txt, leaves mimetype null and ends in the unsupported
        // toast.
        String name = StringUtils.getExtension(aFile.getName()).toLowerCase();
        if (name.equals("pdf")) {
            mimetype = "application/pdf";
        } else if (name.equals("m4a") || name.equals("mp3") || name.equals("mid")
                || name.equals("xmf") || name.equals("ogg") || name.equals("wav")) {
            mimetype = "audio/*";
        } else if (name.equals("3gp") || name.equals("mp4")) {
            mimetype = "video/*";
        } else if (name.equals("jpg") || name.equals("gif") || name.equals("png")
                || name.equals("jpeg") || name.equals("bmp")) {
            mimetype = "image/*";
        }
        
        if (mimetype != null) {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the viewer run outside this activity's task; the
            // openfile extra is passed along to whichever app receives the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.putExtra("openfile", true);
            intent.setDataAndType(Uri.fromFile(aFile), mimetype);
            try {
                // ActivityNotFoundException, thrown when no installed app handles the type, turns
                // into the unsupported toast and a false result.
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity,
                        activity.getText(R.string.documentmanager_nosupport),
                        Toast.LENGTH_SHORT).show();
                ret = false;
            }
        } else {
            Toast.makeText(activity,
                    activity.getText(R.string.documentmanager_nosupport),
                    Toast.LENGTH_SHORT).show();
            ret = false;
        }
        return ret;
    }
    
    public final void openTemplate(TemplateItem templateItem) {
        launchTemplate(this, templateItem);
    }
    
    /**
     * Public entry for update checks; it never forces installation, since notifyUser is always
     * false here.
     */
    public final void checkUpdate(boolean manual) {
        startUpdateCheck(manual, false);
    }
    
    /**
     * Tags registered in onCreate are TAB_HISTORY, TAB_MYDOCUMENT, TAB_FOLDERS, TAB_STORAGE and
     * TAB_STAR; changing the tab calls onTabChanged.
     */
    public final void selectTab(String tabname) {
        tabHost.setCurrentTabByTag(tabname);
    }

    /**
     * Same as selectTab.
     */
    public final void setCurrentTab(String tabname) {
        selectTab(tabname);
    }

    /**
     * Same as selectTab.
     */
    public final void switchTab(String tabname) {
        selectTab(tabname);
    }

    public final void closeTemplate() {
        TemplateHost.closeShown();
    }

    /**
     * Calls closeTemplate first, then launches the chosen template through launchTemplate.
     */
    public final void newDocument(TemplateItem templateItem) {
        closeTemplate();
        openTemplate(templateItem);
    }
    
    /**
     * 打开文档
     * 
     * @param path
     *            文档路径
     * @param fromSystem
     *            不支持的格式是否选择系统其他程序打开
     */
    public final void openPath(String path, boolean fromSystem) {
        // The spinner appears only when openFile reports that an intent was started; onResume
        // hides it once the user returns.
        if (openFile(this, path, fromSystem, null, false)) {
            showProgress();
        }
    }
    
    public final String getCurrentTabTag() {
        return tabHost.getCurrentTabTag();
    }
    
    /**
     * 显示进度条
     */
    public final void showProgress() {
        // circle_progressBar must exist in the documentmanager layout; visibility is changed only
        // when it is not already VISIBLE.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.circle_progressBar);
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 显示编辑文件tab页。
     */
    public final void showHistoryTab() {
        selectTab("TAB_HISTORY");
    }
    
    /**
     * 启动后台更新检查。
     * 
     * @param manual
     *            手动检查 true-手动，false-后台。
     * @param notifyUser
     *            true-要求立即安装，false-普通提示。
     */
    private void startUpdateCheck(boolean manual, boolean notifyUser) {
        // Clears the remembered result until the new one arrives through updateHandler.
        pendingAction = 0;
        if (manual || notifyUser) {
            // Manual or forced checks cancel a pending delayed re-prompt, so it cannot start
            // another check afterwards.
            historyFiles.removeCallbacks(delayedCheck);
        }
        // While an earlier task is pending or running the call is dropped, including its manual
        // and notifyUser flags; the running task reports with its own flags.
        if (checkTask == null
                || checkTask.getStatus() == AsyncTask.Status.FINISHED) {
            checkTask = new UpdateCheckTask();
            checkTask.manual = manual;
            checkTask.notifyUser = notifyUser;
            checkTask.execute();
        }
    }
    
    private void handleIntentAction() {
        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // Called from onCreate and onNewIntent; an action extra of "newfile" opens the template
        // list in the history view, anything else is ignored.
        if (extras.containsKey("action")
                && ((String) extras.get("action")).equals("newfile")) {
            historyFiles.showTemplates();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 refreshes history info and then falls through to 9, so both end by
        // selecting the history tab; other codes, resultCode and data are ignored.
        switch (requestCode) {
            case 4:
                historyFiles.refreshInfoFetch();
            case 9:
                selectTab("TAB_HISTORY");
                break;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity with OfficeApp before anything else; onDestroy reports its end
        // through onDocumentManagerDestroyed.
        OfficeApp.getInstance().setDocumentManager(this);
        
        // License handling applies only when the app is neither license-free nor license-managed.
        if (!OfficeApp.getInstance().isLicenseFree()
                && !OfficeApp.getInstance().isLicenseManaged()) {

            if (!OfficeApp.getInstance().settings
                    .isLicenseInstalled()) {
                              
                try{
                    // The array supplies at least four entries: [0] the license file name under
                    // documentsPath, [1] its asset, [2] the asset for the runtime cfg file, [3] a
                    // value passed to installLicense. With null nothing is installed and the flag
                    // stays false.
                    String[] path = OfficeApp.getInstance().getLicenseAssets();
                    if (path != null) {
                        //copy license file;
                        InputStream inputStream = this.getAssets().open(path[1]);
                        File licFile = new File(OfficeApp.getInstance().documentsPath + path[0]);
                        // Any existing file is deleted and recreated, so the asset content fully
                        // replaces it.
                        if (licFile.exists()) {
                            licFile.delete();
                        }
                        licFile.createNewFile();
                        OutputStream outputStream = new FileOutputStream(licFile);

                        // Copies in 1024-byte chunks until read returns -1; the same buffer and
                        // len are reused for the cfg copy below.
                        byte buf[] = new byte[1024];
                        int len;
                        while ((len = inputStream.read(buf, 0, 1024)) != -1) {
                            outputStream.write(buf, 0, len);
                        }

                        //license copy complete.
                        //copy runtime file.cfg

                        inputStream = this.getAssets().open(path[2]);
                        // The cfg path is derived by OfficeApp from the license file's absolute
                        // path.
                        File cfgFile = new File(OfficeApp.getInstance().getLicenseConfigPath(licFile.getAbsolutePath()));
                        if (cfgFile.exists()) {
                            cfgFile.delete();
                        }
                        cfgFile.createNewFile();
                        outputStream = new FileOutputStream(cfgFile);
                        while((len = inputStream.read(buf,0,1024)) != -1){
                            outputStream.write(buf ,0 ,len);
                        }
                        //cfg copy complete.
                        OfficeApp.getInstance().installLicense(licFile.getAbsolutePath(),path[3]);
                        // Reached only after both copies and installLicense finished. Marking the
                        // trial documents handled keeps the trial cleanup branch below from
                        // running on later launches, and the license file then appears in the
                        // recent list.
                        OfficeApp.getInstance().settings.setLicenseInstalled(true);
                        OfficeApp.getInstance().settings.setTrialDocsHandled(true);
                        OfficeApp.getInstance().saveState();
                        OfficeApp.getInstance().addRecentFile(licFile.getAbsolutePath(),false);
                        OfficeApp.getInstance().updateRecentFile(licFile.getAbsolutePath(), 0, 0);
                    }
                }catch (IOException e){
                    // An IOException stops the copy part way; the installed flag stays false, so
                    // the whole copy is tried again on the next onCreate.
                    String exp = e.getMessage();
                }
            } else if (OfficeApp.getInstance().getTrialDays() >= 24 && !OfficeApp.getInstance().settings.isTrialDocsHandled()) {
                // Reached when the license is already installed: once getTrialDays() is at least
                // 24 and cleanup has not run, the bundled documents for the Chinese or English UI
                // are removed from the recent list. For other languages only the flag is set, and
                // saving it makes this run once.
                final String cpath = OfficeApp.getInstance().documentsPath;
                if (LanguageConfig.uiLanguage == LanguageConfig.UILanguage.UILanguage_chinese) {
                    String path = cpath + "限期试用版说明.doc";
                    OfficeApp.getInstance().removeRecentFile(path, false);
                    path = cpath + "说明.doc";
                    OfficeApp.getInstance().removeRecentFile(path, false);
                } else if (LanguageConfig.uiLanguage == LanguageConfig.UILanguage.UILanguage_english) {
                    String path = cpath + "About.doc";
                    OfficeApp.getInstance().removeRecentFile(path, false);
                    path = cpath + "AboutTrial.doc";
                    OfficeApp.getInstance().removeRecentFile(path, false);
                    path = cpath + "Welcome.doc";
                    OfficeApp.getInstance().removeRecentFile(path, false);
                }
                OfficeApp.getInstance().settings.setTrialDocsHandled(true);
                OfficeApp.getInstance().saveState();
            }
        }
        
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View content = layoutInflater.inflate(R.layout.documentmanager, null);
        setContentView(content);
        
        // The TabHost is found by id rather than hosted by a TabActivity, so setup() must run
        // before any tab is added.
        tabHost = (TabHost) findViewById(R.id.tab_host);
        tabHost.setup();
        
        // Tab order follows the addTab calls; createTab attaches each view into its container, and
        // the first tab added becomes current.
        historyFiles = new HistoryFiles(this);
        tabHost.addTab(createTab("TAB_HISTORY",
                getString(R.string.documentmanager_open_recent),
                R.id.tabwidget_recent, historyFiles));
        
        myDocumentFiles = new MyDocumentFiles(this);
        tabHost.addTab(createTab("TAB_MYDOCUMENT",
                getString(R.string.documentmanager_open_alldocuments),
                R.id.tabwidget_alldocuments, myDocumentFiles));
        
        sdCardFiles = new SDCardFiles(this);
        tabHost.addTab(createTab("TAB_FOLDERS",
                getString(R.string.documentmanager_open_folders),
                R.id.tabwidget_opensdcard, sdCardFiles));
        
        storage = new Storage(this);
        tabHost.addTab(createTab("TAB_STORAGE",
                getString(R.string.documentmanager_open_storage),
                R.id.tabwidget_livespace, storage));

        starRecord = new StarRecord(this);
        tabHost.addTab(createTab("TAB_STAR", getString(R.string.starrecord),
                R.id.tabwidget_starrecord, starRecord));
        // Set only after every tab exists: onTabChanged calls storage.onTabChanged, and storage is
        // created after the first tab is added and selected.
        tabHost.setOnTabChangedListener(this);
        
        // The activity itself serves as the global layout listener; onGlobalLayout here only
        // defers to ActivityController.
        tabHost.getViewTreeObserver().addOnGlobalLayoutListener(this);
        
        selectTab("TAB_HISTORY");
        
        // Created after the tabs and before onStart, which uses it.
        updateManager = new UpdateManager(this);
        // 处理Intent事件。
        handleIntentAction();

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        OfficeApp.getInstance().onDocumentManagerDestroyed();
        // Only after an explicit exit: every running process whose name starts with the package
        // name but differs from it is killed, then this process. For package p, a process named
        // p:remote is killed in the loop and p itself by the final killProcess on myPid.
        if (killOnDestroy) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcessList = am
                    .getRunningAppProcesses();
            if (appProcessList != null) {
                for (int i = 0; i < appProcessList.size(); i++) {
                    if (!getPackageName().equals(
                            appProcessList.get(i).processName)
                            && appProcessList.get(i).processName
                                    .startsWith(getPackageName())) {
                        android.os.Process
                                .killProcess(appProcessList.get(i).pid);
                    }
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    
    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back is always consumed. The current tab's own back handler is tried first; a
        // non-history tab returns to history; on history, a pending update result starts a forced
        // check; otherwise the exit dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("TAB_FOLDERS".equals(tabHost.getCurrentTabTag())
                    && sdCardFiles.handleBack()) {
            } else if ("TAB_STORAGE".equals(tabHost.getCurrentTabTag())
                    && storage.handleBack()) {
            } else if ("TAB_MYDOCUMENT".equals(tabHost.getCurrentTabTag())
                    && myDocumentFiles.handleBack()) {
            } else if ("TAB_HISTORY".equals(tabHost.getCurrentTabTag()) && historyFiles.handleBackPressed()) {
            } else if ("TAB_STAR".equals(tabHost.getCurrentTabTag()) && starRecord.dismissClearMode()) { 
            } else if (!"TAB_HISTORY".equals(tabHost.getCurrentTabTag())) {
                selectTab("TAB_HISTORY");
            } else if (pendingAction == 2
                    || pendingAction == 3
                    || (pendingAction == 1
                    && NetworkUtil.isNetworkAvailable(this))) {
                // Codes 2 and 3 start a check regardless of the network, code 1 only when the
                // network is available; notifyUser true turns the resulting prompt into the
                // forced-install variant.
                startUpdateCheck(false, true);
            } else if (exitDialog == null || !exitDialog.isShowing()) {
                // A new dialog is built only when none is showing, so repeated back presses do not
                // stack dialogs.
                exitDialog = new DialogBuilder
                        (this, DialogBuilder.DialogInfo.info).setTitleById(R.string.exitApp_title)
                        .setMessage(getString(R.string.exitApp_message))
                        .setPositiveButton(R.string.yes, exitClickListener)
                        .setNegativeButton(R.string.no, exitClickListener);
                exitDialog.show();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // A released menu key goes to historyFiles whatever tab is current, and is consumed.
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            historyFiles.onAppIconPressed();
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // setIntent makes getIntent() in handleIntentAction return this intent instead of the one
        // that created the activity.
        setIntent(intent);
        // 处理Intent事件。
        handleIntentAction();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Among the tabs, only history and storage receive the pause, and only when current.
        if ("TAB_HISTORY".equals(tabHost.getCurrentTabTag())) {
            historyFiles.onPause();
        } else if ("TAB_STORAGE".equals(tabHost.getCurrentTabTag())) {
            storage.onPause();
        }
        OfficeApp.getInstance().setForegroundState(-1);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    /**
     * Empty override that skips the superclass restore; app state is persisted through
     * OfficeApp.saveState instead.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Hides the spinner that showProgress turned on when a document was opened, since the user
        // has come back.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.circle_progressBar);
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
        OfficeApp.getInstance().onDocumentManagerResumed();
        // Resume goes only to the current tab, and only for history, star and storage.
        if ("TAB_HISTORY".equals(tabHost.getCurrentTabTag())) {
            historyFiles.onResume();
        } else if ("TAB_STAR".equals(tabHost.getCurrentTabTag())) {
            starRecord.onResume();
        } else if ("TAB_STORAGE".equals(tabHost.getCurrentTabTag())) {
            storage.onResume();
        }
        // Each storage flag on OfficeApp is consumed once: the matching Storage callback runs and
        // the flag is cleared, so it is not replayed on the next resume. storage is created first
        // if it is missing.
        if (OfficeApp.getInstance().isStorageAccountAdded()) {
            if (storage == null) {
                storage = new Storage(this);
            }
            storage.onAccountAdded();
            OfficeApp.getInstance().setStorageAccountAdded(false);
        }
        if (OfficeApp.getInstance().isStorageAccountRemoved()) {
            if (storage == null) {
                storage = new Storage(this);
            }
            storage.onAccountRemoved();
            OfficeApp.getInstance().setStorageAccountRemoved(false);
        }
        if (OfficeApp.getInstance().isStorageFileUploaded()) {
            if (storage == null) {
                storage = new Storage(this);
            }
            storage.onFileUploaded();
            OfficeApp.getInstance().setStorageFileUploaded(false);
        }
        if (OfficeApp.getInstance().isStorageLoginChanged()) {
            if (storage == null) {
                storage = new Storage(this);
            }
            storage.onLoginChanged();
            OfficeApp.getInstance().setStorageLoginChanged(false);
        }
        if (OfficeApp.getInstance().isStorageListChanged()) {
            if (storage == null) {
                storage = new Storage(this);
            }
            storage.onListChanged();
            OfficeApp.getInstance().setStorageListChanged(false);
        }
        
        String tipMessage = OfficeApp.getInstance().getPendingToast();
        // The pending toast is shown once and then cleared.
        if (tipMessage != null && tipMessage.length() > 0) {
            Toast.makeText(this, tipMessage, Toast.LENGTH_SHORT).show();
            OfficeApp.getInstance().setPendingToast("");
        }
        
        // 显示未保存文件dialog
        if (!autoSaveRunning) {
            // A recovery dialog is requested for each auto-saved file; autoSaveRunning holds the
            // return value of the last call, and every listener callback sets it back to false.
            HashMap<String, String> files = AutoSaveHelper.getAutoSavedFiles();
            if (files != null) {
                Iterator<String> itr = files.values().iterator();
                while (itr.hasNext()) {
                    autoSaveRunning = AutoSaveHelper.showRecoverDialog(
                            DocumentManager.this,
                            itr.next(),
                            new AutoSaveHelper.Listener() {
                                @Override
                                public final void onRecover(File autoSave, File orignalFile) {
                                    String fullPath = autoSave.getPath();
                                    Intent i = OfficeApp
                                            .getInstance()
                                            .createOpenIntent(
                                                    DocumentManager.this,
                                                    fullPath,
                                                    null,
                                                    true,
                                                    null,
                                                    false, true);
                                    // Reopens the auto-saved copy; FLAG_SAVED_BEFORE and
                                    // AUTOSAVED_FILEPATH give the editor the original file's path.
                                    i.putExtra("FLAG_SAVED_BEFORE", true);
                                    i.putExtra("AUTOSAVED_FILEPATH",
                                            orignalFile.getPath());
                                    // A path inside a .autoSave/ folder marks an unsaved new
                                    // document: the editor is told it is new, with template type
                                    // blank when the extension is doc in any case and memo
                                    // otherwise. For example, .../.autoSave/a.DOC gives blank and
                                    // .../.autoSave/b.txt gives memo.
                                    if (fullPath.contains(".autoSave/")) {
                                        String format = fullPath
                                                .substring(
                                                        fullPath.lastIndexOf(".") + 1,
                                                        fullPath.length());
                                        i.putExtra("NEWDOCUMENT", true);
                                        i.putExtra("TEMPLATETYPE",
                                                format
                                                        .equalsIgnoreCase("doc") ? "blank"
                                                        : "memo");
                                        i.putExtra("FLAG_ANIM", false);
                                    }
                                    DocumentManager.this.startActivity(i);
                                    showProgress();
                                    autoSaveRunning = false;
                                }
                
                                @Override
                                public final void onDiscard(File autoSave) {
                                    // Discarding a new-document auto-save deletes the whole
                                    // autoSavePath directory and its recent entry, then refreshes
                                    // the history list; for other files only the flag is cleared.
                                    if (autoSave.getPath().contains(".autoSave/")) {
                                        //临时autosave对象被删除，更新文件记录 刷新文件列表
                                        FileUtils.deleteDir(OfficeApp
                                                .getInstance().autoSavePath);
                                        OfficeApp.getInstance()
                                                .removeRecentFile(autoSave.getPath(), true);
                                        historyFiles.refreshAfterResume();
                                        autoSaveRunning = false;
                                    } else {
                                        autoSaveRunning = false;
                                    }
                                }
                
                                @Override
                                public final void onCancel() {
                                    autoSaveRunning = false;
                                }
                            });
                }
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Persists app state through OfficeApp rather than the Bundle; super is not called, so the
        // framework saves no view state.
        OfficeApp.getInstance().saveState();
    }
    
    @Override
    protected void onStart() {
        final long DELAY_TIME = 2000;
        // Usage tracking, promotion, statistics upload and the delayed update check all run only
        // when update checks are enabled.
        if (updateManager.isCheckEnabled()) {
            OfficeApp.getInstance().trackEvent("app_usenet");
            if (OfficeApp.getInstance().isOnlineServiceEnabled()) {
                // On the Chinese UI a device id is generated, and a promotion runs only when
                // daysBetween(last promotion time, now) is positive and the promotion mode is
                // non-zero.
                if (LanguageConfig.uiLanguage == LanguageConfig.UILanguage.UILanguage_chinese) {
                    DeviceIdGenerator deviceid = new DeviceIdGenerator(this);
                    deviceid.generate();
                    
                    // 比较上次 显示日期 和 今天
                    Date lastDate = new Date(OfficeApp.getInstance().settings
                                    .getLastPromotionTime());
                    Date curDate = new Date();
                    long days = DateUtil.daysBetween(lastDate, curDate);
                    if (days > 0) {
                        if (OfficeApp.getInstance().getPromotionMode() != 0) {
                            PromotionManager dm = new PromotionManager(this);
                            dm.start(new PromotionManager.Listener() {
                                @Override
                                public final void onStatusChanged(String product,
                                        int status) {
                                    // Only status 2 shows the promotion; other statuses are
                                    // ignored.
                                    if (status == 2) { 
                                        historyFiles
                                                .showPromotion();                                        
                                    }
                                }
                                
                                @Override
                                public final void onFinished(String product,
                                        int status) {
                                    // When the promotion finishes, the trial view is refreshed 100
                                    // ms later through historyFiles' postDelayed.
                                    historyFiles
                                            .postDelayed(new Runnable() {
                                                public void run() {
                                                    historyFiles
                                                            .updateTryView();
                                                }
                                            }, 100);
                                }
                            });
                        }
                    }
                } 
                
                OfficeApp.getInstance().statistics
                        .upload();
            }
            
            // UpdateManager's own CheckTask runs 2 s after start; it is a different task from
            // UpdateCheckTask, which startUpdateCheck uses.
            historyFiles.postDelayed(new Runnable() {
                public void run() {
                    updateManager.new CheckTask().execute(); // 现在启动检查
                }
            }, DELAY_TIME); // 过两秒执行
        }
        
        // The current tag exists here because onCreate always adds and selects TAB_HISTORY before
        // the first onStart.
        if (tabHost.getCurrentTabTag().equals("TAB_HISTORY")) {
            historyFiles.onStart();
        }
        // All documents are rescanned on every start, whatever tab is shown; super.onStart runs
        // last.
        myDocumentFiles.scanFiles();
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // State is saved and temporary files are cleared every time the activity stops.
        OfficeApp.getInstance().saveState();
        OfficeApp.getInstance().clearTempFiles();
    }
    
    @Override
    public void onTabChanged(String tabId) {
        // The chosen tab is persisted; the tab being entered refreshes its content, and storage is
        // told about every change, including TAB_STORAGE itself.
        OfficeApp.getInstance().settings.setLastTab(tabId);
        if ("TAB_HISTORY".equals(tabId)) {
            // Entering history clears the pending upload path before the view prepares for input.
            Storage.setUploadFilePath(null);
            historyFiles.prepareForInput();
        } else if ("TAB_MYDOCUMENT".equals(tabId)) {
            myDocumentFiles.reloadFiles();
        } else if ("TAB_FOLDERS".equals(tabId)) {
            sdCardFiles.refresh();
        } else if ("TAB_STAR".equals(tabId)) {
            starRecord.refreshTab();
        }
        storage.onTabChanged(tabId);
    }
    
    /**
     * 获得OEM图标。
     * 
     * @return OEM图标。
     */
    public static Bitmap loadOemLogo() {
        // Returns null when oem.png is missing or cannot be read; the IOException is swallowed.
        Bitmap logo = null;
        try {
            logo = BitmapUtil.decodeStream(OfficeApp.getInstance().getResources()
                    .getAssets().open("oem.png"));
        } catch (IOException e) {
        }
        return logo;
    }
    
    /**
     * 后台检查更新。
     */
    public final class UpdateCheckTask extends AsyncTask {
        /**
         * Copied from startUpdateCheck before execute and echoed back as arg1 and arg2 of the
         * result message.
         */
        boolean manual;
        
        boolean notifyUser;
        
        @Override
        protected final Object doInBackground(Object... params) {
            // The check runs on the worker thread and only the message is sent from here, so all
            // UI work happens in updateHandler on the UI thread; the task's own result is null and
            // unused.
            int ret = updateManager.checkUpdate(manual);
            Message m = Message.obtain();
            m.what = ret;
            m.arg1 = manual ? 1 : 0;
            m.arg2 = notifyUser ? 1 : 0;
            updateHandler.sendMessage(m);
            return null;
        }
    }
}
