/*
 * A full-screen TV browser that works in one of two modes, set by an intent extra: a list of USB
 * disk roots, or a folder tree below one root path. In USB mode, tapping a disk starts a new
 * browser in folder mode for that disk. In folder mode, tapping a file opens it in a document
 * activity, and tapping a folder moves currentNode into it and reloads the list through the
 * refresh callback. The back key and back button climb towards rootNode, then leave for the
 * meeting home or the file manager. UsbMonitor callbacks, item taps and onResume check whether
 * disks or folders have vanished, and leave or refresh to match. Static TvMeetingState fields
 * carry the last opened path, the selected position and the pause flag between screens.
 */
package cn.norvavio.moffice.main.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.KCustomFileListView;
import cn.norvavio.moffice.common.beans.customfilelistview.FileItem;
import cn.norvavio.moffice.common.multi.bean.LabelRecord;
import cn.norvavio.moffice.main.local.filebrowser.model.LocalFileNode;
import cn.norvavio.moffice.main.tv.browser.TvCustomFileListView;
import cn.norvavio.moffice.main.tv.browser.UsbMonitor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtil;
import unnamed.FileListViewListener;
import unnamed.FileTypeUtil;
import unnamed.LocalFileNodeLoader;
import unnamed.OpenIntentBuilder;
import unnamed.RoamingFileData;
import unnamed.StatisticsUtil;
import unnamed.StorageUtil;
import unnamed.ToastUtil;
import unnamed.TvBrowserLauncher;
import unnamed.TvMeetingState;

/**
 * Either the ListView in usbListContainer or the TvCustomFileListView is shown, never both,
 * depending on isUsbMode.
 */
public class PublicBrowserTVActivity extends Activity {

    /**
     * 是否为usb文件浏览模式
     */
    boolean isUsbMode;
    /**
     * Registered in onCreate, then unregistered and nulled in onDestroy.
     */
    private UsbMonitor usbMonitor;
    /**
     * In folder mode this holds one entry: the root path from the intent, read later as
     * pathList.get(0). In USB mode it holds the disk paths the adapter shows, and it is replaced
     * as a whole whenever disks change.
     */
    List<String> pathList;
    /**
     * xml中的usb文件浏览文件列表容器
     */
    private FrameLayout usbListContainer;
    /**
     * usbfile mode 的文件列表
     */
    private ListView usbListView;
    /**
     * 本地文件浏览文件列表
     */
    TvCustomFileListView fileListView;


    /**
     * Always this activity; assigned in onCreate before any listener that uses it.
     */
    Context context;
    /**
     * rootNode is fixed once onCreate resolves the root path, while currentNode follows
     * navigation. Root-level checks compare the lengths of their paths.
     */
    LocalFileNode rootNode, currentNode;


    /** for usb files use */
    private LayoutInflater mInflater;
    /**
     * Reads pathList on every call, so swapping pathList and calling notifyDataSetChanged is
     * enough to redraw.
     */
    FileListAdapter adapter = new FileListAdapter();

    /**
     * usb 文件浏览 usb文件名
     */
    private String itemName;


    /** 初始化资源解析本地文件数据用 */
    private LocalFileNodeLoader fileNodeLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView, or the window feature request
        // fails.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //手机使用单独的布局
        if (DeviceUtil.isPhone(this)) {
            setContentView(R.layout.public_tv_custom_file_list_view_phone);
        } else {
            setContentView(R.layout.public_tv_custom_file_list_view);
        }
        context = this;
        // Defaults to folder mode when the extra is absent.
        isUsbMode = getIntent().getBooleanExtra(TvMeetingState.extraUsbMode, false);
        if (!isUsbMode) {
            pathList = new ArrayList<String>();
            pathList.add(0, getIntent().getStringExtra(TvMeetingState.extraPath));
        }else {
            // Here the path extra names a disk that was just removed, so it is dropped from the
            // fresh USB list.
            pathList = StorageUtil.getUsbPaths();
            String onRemovedPath = getIntent().getStringExtra(TvMeetingState.extraPath);
            if (!TextUtils.isEmpty(onRemovedPath)){
                pathList.remove(onRemovedPath);
            }
        }

        // All views are looked up in both modes, so later code can reference either list safely
        // regardless of mode; the visibility switch below decides which one appears.
        usbListContainer = (FrameLayout) findViewById(R.id.usbfilelist_view);
        usbListView = (ListView) findViewById(R.id.usb_files_item);

        fileListView = (TvCustomFileListView) findViewById(R.id.filelist_view);
        //标题
        titleView = (TextView) findViewById(R.id.tv_home_font);
        backButton = (ImageView) findViewById(R.id.back_tv_home);
        //根据文件列表的类型显示不同的布局
        if (isUsbMode) {
            usbListContainer.setVisibility(View.VISIBLE);
            fileListView.setVisibility(View.GONE);
        } else {
            usbListContainer.setVisibility(View.GONE);
            fileListView.setVisibility(View.VISIBLE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //返回上一级
                navigateUp();
            }
        });

        // Cached so updateTitle can set root-level titles without looking up resources each time.
        mobileDiskLabel = getString(R.string.home_tv_meeting_button_moblie_disk);
        localDocumentLabel = getString(R.string.home_tv_meeting_button_local_document);
        // 初始化资源解析本地文件数据
        fileNodeLoader = new LocalFileNodeLoader(context, 10);
        // The listener is attached right after register; callbacks only act on the fields already
        // set above.
        usbMonitor = new UsbMonitor();
        usbMonitor.register(context);
        usbMonitor.setListener(new UsbMonitor.Listener() {
            @Override
            public void onUsbMounted() {
                // Folder mode ignores newly mounted disks; only the disk list in USB mode is
                // refreshed.
                if (isUsbMode) {
                    pathList = StorageUtil.getUsbPaths();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onUsbRemoved(final String onRemovedPath) {
                // Waits one second before reading the USB paths again. With no disk left, it
                // returns to the meeting home when in USB mode or when the root is not phone
                // storage. In folder mode, if the removed disk is the browsed root, it goes to the
                // file manager. In USB mode with disks remaining, it just redraws. Browsing phone
                // storage while another disk leaves changes nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<String> usbPaths = StorageUtil.getUsbPaths();
                        if ((isUsbMode || PublicBrowserTVActivity.isNotUsbRoot(rootNode.getPath()))
                                && usbPaths.isEmpty()) {
                            returnToMeetingHome(false);
                        }else if (!isUsbMode && pathList.get(0).equals(onRemovedPath) && PublicBrowserTVActivity.isNotUsbRoot(rootNode.getPath())) {
                            exitToFileManager(false);
                        }else if (isUsbMode) {
                            pathList = StorageUtil.getUsbPaths();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, 1000);
            }
        });

        if (!isUsbMode) {
            // An empty root path skips loading and goes straight to the leave branch below.
            String rootPath = "";
            if (!pathList.isEmpty() && pathList.size() > 0){
                rootPath = pathList.get(0);
            }
            // The check and each assignment call getNodeForPath separately, so the loader runs
            // three times for a valid root.
            if (!rootPath.isEmpty() && getNodeForPath(rootPath) != null) {
                rootNode = getNodeForPath(rootPath);
                currentNode = getNodeForPath(rootPath);
            } else {
                // A disk that is gone (unplugged while listed) leaves as a tap in a vanished disk does.
                if (StorageUtil.getMountedUsbPaths().isEmpty()) {
                    // The toast variants wait two seconds before leaving; the return below skips
                    // all list setup because the activity is finishing.
                    returnToMeetingHome(true);
                } else {
                    exitToFileManager(true);
                }
                return;
            }
            // The list asks here for the node to display; resolveCurrentNode climbs to the nearest
            // folder that still loads, so a deleted folder shows its parent.
            fileListView.setRefreshDataCallback(new KCustomFileListView.RefreshDataCallback() {
                @Override
                public FileItem getRefreshItem() {
                    return resolveCurrentNode();
                }
            });

            fileListView.setCustomFileListViewListener(new FileListViewListener() {
                @Override
                public void onItemClick(FileItem item, int flag) {
                    // Leaves only when the tapped item and the root are both unreachable and the
                    // root is not phone storage. A missing item on a live disk falls through to
                    // the missing-file branch.
                    if (!StorageUtil.isAvailable(new File(item.getPath()))
                            && !StorageUtil.isAvailable(new File(rootNode.getPath()))
                            && PublicBrowserTVActivity.isNotUsbRoot(rootNode.getPath())){
                        if (StorageUtil.getMountedUsbPaths().isEmpty()) {
                            returnToMeetingHome(true);
                        } else {
                            exitToFileManager(true);
                        }
                    } else {
                        File mFile = new File(item.getPath());
                        if (!mFile.exists()) {
                            // 文件不存在时刷新列表并尽量保持原位置
                            ToastUtil.show(PublicBrowserTVActivity.this, R.string.public_fileNotExist, Toast.LENGTH_LONG);
                            // Keeps the scroll position after a refresh: if the first visible row
                            // was 12 and the new list has 8 rows, row 7 is selected; with 20 rows,
                            // row 12 stays.
                            int y = fileListView.getListView().getFirstVisiblePosition();
                            fileListView.refresh();
                            int count = fileListView.getListView().getCount();
                            fileListView.getListView().setSelection(count <= y ? count - 1 : y);
                        } else {// 文件
                            if (!item.isDirectory()) {
                                String className = null;    //添加的activity启动时的activity名称
                                // Recorded before the open intent is built, so it is set even if
                                // no app can open the file; the back key clears it.
                                TvMeetingState.lastOpenedPath = mFile.getAbsolutePath();
                                // A null intent means no handler was found for the file, and only
                                // a toast is shown.
                                Intent intent = OpenIntentBuilder.build(context, item.getPath(), null, false, null, false, false, false, null);
                                if (intent == null) {
                                    ToastUtil.show(context,
                                            R.string.documentmanager_nosupport,
                                            Toast.LENGTH_LONG);
                                } else {
                                    // Each supported document type maps to a fixed multi-window
                                    // activity class; setClassName then replaces whatever
                                    // component the built intent had.
                                    LabelRecord.DocumentType documentType = OfficeApp.getInstance().getDocumentType(item.getPath());
                                    if (documentType == LabelRecord.DocumentType.PPT) {
                                        className = "cn.norvavio.moffice.presentation.multiactivity.Presentation1";
                                    } else if (documentType == LabelRecord.DocumentType.WRITER) {
                                        className = "cn.norvavio.moffice.writer.multiactivity.Writer1";
                                    } else if (documentType == LabelRecord.DocumentType.ET) {
                                        className = "cn.norvavio.moffice.spreadsheet.multiactivity.Spreadsheet1";
                                    }else if (documentType == LabelRecord.DocumentType.PDF) {
                                        className = "cn.norvavio.moffice.pdf.multiactivity.PDFReader1";
                                    }
                                    intent.putExtra("thirdOpen", Boolean.TRUE);
                                    intent.setClassName(context, className);
                                    // The first event name is built from the lowercased file type;
                                    // a second, generic open event follows.
                                    StatisticsUtil.onEvent("app_open_"
                                            + FileTypeUtil.getFileType(item.getPath()).toString().toLowerCase());
                                    StatisticsUtil.onEvent("app_open_file");
                                    startActivity(intent);
                                }
                            } else {//文件夹
                                // Entering a folder moves currentNode, resets the scroll to the
                                // top, and reloads through the refresh callback.
                                currentNode = getNodeForPath(item.getPath());
                                //当前路径
                                updateTitle();
                                fileListView.resetScroll(0, 0);
                                fileListView.onRefresh();
                            }
                        }
                    }
                }

                @Override
                public void onRoamingItemClick(RoamingFileData item) {
                    //不需要使用该控件对当前文件进行操作
                }
            });
            // The first load also goes through the refresh callback, which returns the root node
            // at this point.
            fileListView.onRefresh();
            updateTitle();
        }else {
            //usb 模式下构造listview
            mInflater = LayoutInflater.from(this);
            usbListView.setAdapter(adapter);
            usbListView.setSelector(R.drawable.tv_home_browser_file_item_bg);
            usbListView.setFooterDividersEnabled(true);
            usbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String item = (String)parent.getItemAtPosition(position);
                    // The tapped row is a disk path. The meeting home is chosen only if the path
                    // is unreachable, no USB disk is mounted, and the path is not phone storage.
                    // Otherwise a folder-mode browser opens on that path, and the row index is
                    // saved for the next return here.
                    if (!StorageUtil.isAvailable(new File(item))
                            && StorageUtil.getMountedUsbPaths().isEmpty() && PublicBrowserTVActivity.isNotUsbRoot(item)){
                        returnToMeetingHome(true);
                    } else {
                        TvBrowserLauncher.start(context, item, false);
                        TvMeetingState.lastSelectedPosition = position;
                    }
                }
            });
            // Restores the row saved on the last tap; navigateUp sets it to -1 when leaving this
            // screen.
            usbListView.setSelection(TvMeetingState.lastSelectedPosition);
            updateTitle();
        }
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // Stops USB callbacks so no delayed action runs against a destroyed activity's listener.
        usbMonitor.unregister(context);
        usbMonitor = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled as navigateUp. The four directional keys are consumed here, so the
        // system does no fallback handling for them; every other key goes to the default handling.
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            navigateUp();
            // Cleared after navigateUp so a later screen does not treat the last file as still
            // open.
            TvMeetingState.lastOpenedPath = "";
        }else if (KeyEvent.KEYCODE_DPAD_UP == keyCode){
        //方向键不交给系统处理
        }else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode || KeyEvent.KEYCODE_DPAD_LEFT == keyCode){

        }else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode){

        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Returns null when the loader throws FileNotFoundException; every caller treats null as a
     * path that no longer exists.
     */
    LocalFileNode getNodeForPath(String path) {
        LocalFileNode localFileNode = null;
        try {
            localFileNode = fileNodeLoader.load(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return localFileNode;
    }

    /**
     * A snapshot taken in onPause, compared in onResume to decide whether the list needs a
     * refresh.
     */
    private FileItem[] lastListing;
    private int lastFirstVisible;
    /**
     * 返回上一级文件列表
     */
    private void navigateUp() {
        // In USB mode, or at root level of phone storage, it returns to the meeting home and
        // clears the shared state. At root level of any other root it exits to the file manager.
        // Below root it moves one folder up.
        if (isUsbMode || (!isUsbMode && !PublicBrowserTVActivity.isNotUsbRoot(pathList.get(0)) && isAtRootLevel())) {
            returnToMeetingHome(false);
            TvMeetingState.lastOpenedPath = "";
            TvMeetingState.lastSelectedPosition = -1;
        } else if (PublicBrowserTVActivity.isNotUsbRoot(pathList.get(0)) && isAtRootLevel()) {
            exitToFileManager(false);
        } else if (!isAtRootLevel()){
            // Resolving first means a deleted current folder climbs from its nearest existing
            // ancestor. For example, if the current folder is /mnt/usb1/docs/a, the loader is
            // asked for /mnt/usb1/docs.
            currentNode = getNodeForPath(new File(resolveCurrentNode().getPath()).getParentFile().getAbsolutePath());
            // Clamps to the root if the parent lies above it, so navigation never leaves the root
            // tree.
            if (currentNode.getPath().length() < rootNode.getPath().length()){
                currentNode = rootNode;
            }
            updateTitle();
            // The target node is set on the list before refresh so that refresh shows that folder.
            fileListView.setCurrentItem(currentNode);
            fileListView.refresh();
        }
    }

    private boolean isAtRootLevel() {
        // Uses path length, not equality: any current path no longer than the root's counts as
        // root level, and a missing node also counts.
        boolean atRoot =  rootNode == null
                || currentNode == null
                || currentNode.getPath().length() <= rootNode.getPath().length();
        return atRoot;
    }

    /**
     * 返回会议主界面
     */
    private void returnToMeetingHome(boolean showToast) {
        // With a toast, the switch waits two seconds so the message is seen first; without one it
        // runs on the next loop pass. The meeting home starts before this activity finishes.
        if (showToast) {
            ToastUtil.show(context, R.string.home_tv_meeting_moblie_disk_removed, Toast.LENGTH_SHORT);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(PublicBrowserTVActivity.this, HomeTVMeetingActivity.class);
                PublicBrowserTVActivity.this.startActivity(intent);
                PublicBrowserTVActivity.this.finish();
            }
        }, showToast ? 2000 : 0);
    }

    private String mobileDiskLabel;

    private String localDocumentLabel;

    /**
     * 退回到文件管理、浏览主界面, 需要跳转到其他界面的情况调用
     */
    private void exitToFileManager(boolean showToast) {
        if (showToast) {
            ToastUtil.show(context, R.string.home_tv_meeting_moblie_disk_removed, Toast.LENGTH_SHORT);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restarts the browser through the launcher with an empty path and the true flag,
                // then closes this screen.
                TvBrowserLauncher.start(context, "", true);
                PublicBrowserTVActivity.this.finish();
            }
        }, showToast ? 2000 : 0);
    }

    /**
     * 显示标题
     * 在根路径时, 先判断是手机存储还是拖入的文件夹
     * 在子路径时, 显示文件夹名字
     */
    void updateTitle() {
        //判断是否是usb/sd卡挂载名
        if (isUsbMode) {
            // USB mode always shows the mobile disk label.
            titleView.setText(mobileDiskLabel);
        }else {
            // At root level, a phone-storage root shows the local document label and any other
            // root shows its own folder name. Below root, the current folder name is shown.
            boolean isOtg = isNotUsbRoot(rootNode.getPath());
            if (isAtRootLevel()) {
                titleView.setText(isOtg ? rootNode.getName() : localDocumentLabel);
            }else {
                titleView.setText(currentNode.getName());
            }
        }
        // Long folder names stay on one bold line, cut with an ellipsis at the end.
        titleView.getPaint().setFakeBoldText(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
    }

    /**
     * 判断路径是否不是手机存储根路径
     */
    static boolean isNotUsbRoot(String path) {
        // An exact string match against the absolute phone storage root, so any path spelled
        // differently counts as not phone storage.
        boolean phone = StorageUtil.getPhoneStorageRoot().getAbsolutePath().equals(path);
        return !phone;
    }

    /**
     * Climbs parent folders until the loader returns a node, stores that node in currentNode, and
     * updates the title as a side effect. It serves the refresh callback, navigateUp and onResume.
     */
    LocalFileNode resolveCurrentNode() {
        String path = currentNode.getPath();
        while (getNodeForPath(path) == null) {
            path = new File(path).getParent();
        }
        currentNode = getNodeForPath(path);
        updateTitle();
        return currentNode;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Raises the shared pause flag. In folder mode it also saves the scroll position and the
        // current listing for the check in onResume.
        TvMeetingState.isPaused = true;
        if (!isUsbMode && currentNode != null && fileListView.getListView() != null) {
            lastFirstVisible = fileListView.getListView().getFirstVisiblePosition();
            lastListing = currentNode.list();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!isUsbMode && currentNode != null) {
            // If the folder is gone or empty, the saved scroll position no longer applies and is
            // reset to the top.
            if (getNodeForPath(currentNode.getPath()) == null || currentNode.list() == null
                    || currentNode.list().length == 0) {
                lastFirstVisible = 0;
            }

            // The node from before the pause is kept so its path can be compared with the node
            // after resolving.
            LocalFileNode lastNode = this.currentNode;
            currentNode = resolveCurrentNode();
            /* 目录内容发生变化时刷新列表并恢复记录的位置 */
            if (lastListing != null && currentNode.list() != null) {
                boolean isEqual = equalLocalFileList(currentNode, lastNode);
                if (!isEqual) {
                    fileListView.onRefresh();
                    fileListView.getListView().setSelection(lastFirstVisible);
                }
            }
            // If resolving climbed above the root, the browsed disk is treated as removed.
            if (currentNode == null || currentNode.getPath().length() < rootNode.getPath().length()) {
                returnToMeetingHome(true);
            }
        }
    }

    /**
     * Counts as equal only when both nodes have the same non-empty path and the new listing
     * matches lastListing entry by entry in order. A listing that grew from 5 to 6 entries is
     * unequal without any path compare. The old node supplies only its path.
     */
    private boolean equalLocalFileList(LocalFileNode newode, LocalFileNode oldNode) {
        boolean isEqual = false;
        if (!TextUtils.isEmpty(newode.getPath()) && !TextUtils.isEmpty(oldNode.getPath())
                && newode.getPath().equals(oldNode.getPath())) {
            if (newode.list().length == lastListing.length) {
                isEqual = true;
                for (int i = 0; i < newode.list().length; i++) {
                    if (!newode.list()[i].getPath().equals(lastListing[i].getPath())) {
                        isEqual = false;
                        break;
                    }
                }
            }
        }
        return isEqual;
    }

        // usb 的列表
    class FileListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public Object getItem(int position) {
            return pathList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = (String)getItem(position);
            // Recycled rows are reused as is. New rows use the pad layout on pads and the regular
            // layout elsewhere.
            if (convertView == null) {
                if (DeviceUtil.isPad(PublicBrowserTVActivity.this)){
                    convertView = mInflater.inflate(R.layout.tv_home_customfilelist_item_pad, parent, false);
                } else {
                    convertView = mInflater.inflate(R.layout.tv_home_customfilelist_item, parent, false);
                }
            }
            ImageView iconView = (ImageView) convertView.findViewById(R.id.fb_file_icon);
            TextView fileNameView = (TextView) convertView.findViewById(R.id.fb_filename_text);
            ImageView folderArrowView = (ImageView) convertView.findViewById(R.id.fb_file_enter_arrow_icon);
            TextView dateView = (TextView) convertView.findViewById(R.id.fb_file_last_modified_date_text);

            iconView.setImageResource(R.drawable.tv_usb_icon);
            // Shows the last path segment, or an empty name if the path no longer exists. itemName
            // is rewritten for every row drawn.
            if (new File(item).exists()) {
                itemName = new File(item).getName();
            } else {
                itemName = "";
            }
            fileNameView.setText(itemName);
            dateView.setVisibility(View.GONE);
            folderArrowView.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 返回上一级按钮
     */
    private ImageView backButton;

}
