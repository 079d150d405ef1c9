/*
 * Lists a folder's children in two PullToRefreshListViews that share one adapter and sit in a
 * ViewFlipper, so entering or leaving a folder slides between pages. The navigation methods go
 * through openDirectory into showEntries. showEntries drops hidden entries, keeps only files that
 * match filterTypes, and sorts folders and files apart by sortFlag, with folders first. FileEntry
 * covers both real files and made-up folders. FileListAdapter draws each row, and bindRowControls
 * adds the check box, star and item button from this view's settings. A pull-to-refresh runs a
 * worker thread that a Timer watches and times out.
 */
package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DisplayUtil;
import unnamed.FileExtensions;

/**
 * 自定义文件列表视图 该文件列表支持下拉刷新、翻页动画切换目录等
 * 
 */
public class CustomFileListView extends FrameLayout implements ActivityController.ConfigChangeListener {

	/**
	 * 文件项（文件和目录统一抽象为FileEntry）
	 * 
	 */
	public interface FileEntry {
		/**
		 * 判断文件对象所引用的文件或目录是否存在
		 * 
		 * @return 如果存在，则为true/否则为false
		 */
		boolean exists();

		/**
		 * 判断文件对象是否为目录
		 * 
		 * @return 如果是目录，则为true/否则为false
		 */
		boolean isDirectory();

		/**
		 * 获取文件（或目录）的名称
		 * 
		 * @return 文件（或目录）的名称
		 */
		String getName();

		/**
		 * 获取文件（或目录）的路径
		 * 
		 * @return 文件（或目录）的路径
		 */
		String getPath();

		/**
		 * 获取文件（或目录）的大小
		 * 
		 * @return 文件（或目录）的大小
		 */
		long getSize();

		/**
		 * 获取文件（或目录）的修改日期
		 * 
		 * @return 文件（或目录）的修改日期
		 */
		Date getModifiedDate();

		/**
		 * 判断文件（或目录）是否隐藏
		 * 
		 * @return 文件（或目录）隐藏,则返回true,否则返回false
		 */
		boolean isHidden();

		/**
		 * 列举目录的下级内容
		 * 
		 * @return 所有下级内容
		 */
		FileEntry[] listFiles();
	}

	/**
	 * 文件列表刷新数据接口 用于刷新文件列表的显示，客户端可以根据需要自定义刷新呈现的数据
	 * 
	 */
	public static interface RefreshDataCallback {

		/**
		 * 列举下级项
		 * 
		 * @return 下级项
		 */
		FileEntry[] refreshData();
		
	}
	
	/**
	 * Holds a list position and the pixel offset of its row from the top, the two arguments of
	 * setSelectionFromTop. A PREV_MODE listing pops one of these off positionStack.
	 */
	static final class ScrollPosition {
	    public int position;
	    public int offset;
	    
	    
	    public ScrollPosition(int pos, int off) {
	    	position = pos;
	    	offset = off;
	    }
	}
	 
	/**
	 * Base of the entries other lists supply: no path of their own (the name stands for it) and
	 * never hidden.
	 */
	public static abstract class BaseFileEntry implements FileEntry {
		/**
		 * Because the path is the name, lookups keyed by path (checkedItems, fileItemButtonStates,
		 * setSelectedFileItem, removeFileItem) key these entries by name, so two entries with the
		 * same name share one key.
		 */
		public String getPath() {
			return getName();
		}

		public boolean isHidden() {
			return false;
		}

		public boolean exists() {
			return true;
		}

		public boolean isDirectory() {
			return false;
		}

		public long getSize() {
			return 0L;
		}

		/**
		 * Returns a fixed epoch-zero date, unlike EmptyFileEntry, which returns the time of each
		 * call.
		 */
		public Date getModifiedDate() {
			return new Date(0L);
		}

		public FileEntry[] listFiles() {
			return null;
		}
	}

	/**
	 * 空文件项
	 */
	public static class EmptyFileEntry implements FileEntry {

		public String getName() {
			return "";
		}

		public String getPath() {
			return "";
		}

		/**
		 * An empty entry reports that it does not exist, and it has an empty name and path.
		 */
		public boolean exists() {
			return false;
		}

		public boolean isDirectory() {
			return false;
		}

		public long getSize() {
			return 0L;
		}

		public Date getModifiedDate() {
			return new Date();
		}

		public final boolean isHidden() {
			return false;
		}

		public FileEntry[] listFiles() {
			return null;
		}
	}

	/**
	 * 基于File的文件项
	 */
	public static final class FileEntryImpl implements FileEntry {

		/**
		 * Every getter asks the file system again, so the values can change between calls.
		 */
		private File file;

		public FileEntryImpl(File file) {
			this.file = file;
		}

		public FileEntryImpl(String path) {
			this.file = new File(path);
		}

		public String getName() {
			return file.getName();
		}

		public String getPath() {
			return file.getPath();
		}

		public boolean exists() {
			return file.exists();
		}

		public boolean isDirectory() {
			return file.isDirectory();
		}

		public long getSize() {
			return file.length();
		}

		public Date getModifiedDate() {
			return new Date(file.lastModified());
		}

		public final boolean isHidden() {
			return file.isHidden();
		}

		public FileEntry[] listFiles() {
			// File.listFiles returns null for a non-folder or an I/O error. The null is passed on,
			// and showEntries then shows the empty view.
			File[] fileChildren = file.listFiles();
			if (fileChildren == null) {
				return null;
			}
			final int size = fileChildren.length;
			FileEntry[] result = new FileEntry[size];
			for (int i = 0; i < size; ++i) {
				result[i] = new FileEntryImpl(fileChildren[i]);
			}
			return result;
		}
	}

	/**
	 * 自定义ListView
	 * 
	 */
	PullToRefreshListView previousList;
	/**
	 * These lists are the flipper's two pages. Both get the same adapter, so either page can show
	 * the current entries.
	 */
	PullToRefreshListView nextList;
	FileListAdapter adapter;
	/**
	 * initViews sets this to defaultRefreshCallback, and setRefreshDataCallback replaces it.
	 */
	RefreshDataCallback refreshDataCallback;

	/**
	 * Saved scroll positions, created in initViews. A PREV_MODE listing pops the top one and
	 * applies it to both lists.
	 */
	Stack<ScrollPosition> positionStack;
	
	/**
	 * 排序标记
	 */
	private int sortFlag = 0;

	/**
	 * 是否显示日期和文件大小
	 */
	boolean showDate = true;
	/**
	 * getView reads showDate and showSize on each row bind. Their setters do not notify the
	 * adapter, so a change shows when the rows are next drawn.
	 */
	boolean showSize = true;

	/**
	 * When null, every file that is not hidden is listed. Otherwise a file is kept when its
	 * extension equals some element, ignoring case. An empty array therefore hides all files,
	 * while folders still show.
	 */
	private String[] filterTypes;

	/**
	 * 文件项点击事件监听器接口
	 * 
	 * 
	 */
	public static interface OnFileItemClickListener {
		/**
		 * 文件项点击事件回调
		 * 
		 * @param view
		 *            自定义文件列表视图对象
		 * @param fileItem
		 *            文件项对象
		 * @param pos
		 *            文件项位置
		 */
		void onFileItemClick(CustomFileListView view, FileEntry fileItem, int pos);
	}

	OnFileItemClickListener onFileItemClickListener;

	/**
	 * Each list has its own controller, so a pull on either page is tracked on its own.
	 * showEntries cancels both before it loads new entries.
	 */
	private PullRefreshController previousRefresh = new PullRefreshController();
	private PullRefreshController nextRefresh = new PullRefreshController();
	/**
	 * Bound to the looper of the thread that builds the view. The Timer thread posts its Toast and
	 * finish callbacks through it so they run on that thread.
	 */
	private Handler mHandler = new Handler();

	/** 文件列表点击事件监听器 */
	private AdapterView.OnItemClickListener itemClickListener = new FileListItemClickListener(this);

	/** 默认的刷新数据回调 */
	private RefreshDataCallback defaultRefreshCallback = new DefaultRefreshDataCallback(this);

	/**
	 * 当前进入的目录
	 */
	FileEntry currentEntry;

	/**
	 * Scratch lists refilled on each showEntries call. Folders and files are kept apart so each
	 * group is sorted alone and folders are appended before files.
	 */
	private List<FileEntry> directories = new ArrayList<FileEntry>();
	private List<FileEntry> files = new ArrayList<FileEntry>();

	/**
	 * Direction for showEntries. NEXT_MODE slides forward, PREV_MODE slides back and restores a
	 * saved scroll, and DEFAULT_MODE redraws in place without a slide.
	 */
	private static final int NEXT_MODE = 1;
	private static final int PREV_MODE = 2;
	private static final int DEFAULT_MODE = 3;
	private int navMode = DEFAULT_MODE;

	/**
	 * Holds either the two list pages or emptyView. showEntries removes its children and adds them
	 * again for each listing.
	 */
	private ViewFlipper flipper;
	private TextView emptyView;

	/** 上一页进入动画 **/
	private Animation pushLeftIn;
	/** 上一页退出动画 **/
	private Animation pushLeftOut;
	/** 下一页进入动画 **/
	private Animation pushRightIn;
	/** 下一页退出动画 **/
	private Animation pushRightOut;

	public CustomFileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CustomFileListView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * 根据屏幕宽度应用视图
	 * 
	 * @param width
	 */
	private void applyScreenWidth(int width) {
		adapter.setLayoutForWidth(width);
	}

	/**
	 * 指定排序标识符
	 * 
	 * @param pos
	 */
	public void setSortFlag(int pos) {
		// 0 sorts by name, 1 by size and 2 by date; any other value keeps the order listFiles
		// gave. The new order is used from the next listing on.
		this.sortFlag = pos;
	}

	/**
	 * 设置自定义文件列表视图是否显示文件项的日期
	 * 
	 * @param visibility
	 *            如果要显示，则为true,否则为false
	 */
	public void setFileItemDateVisibility(boolean visibility) {
		this.showDate = visibility;
	}

	/**
	 * 设置自定义文件列表视图是否显示文件项的大小
	 * 
	 * @param visibility
	 *            如果要显示，则为true,否则为false
	 */
	public void setFileItemSizeVisibility(boolean visibility) {
		this.showSize = visibility;
	}

	/**
	 * 单一过滤类型共用的数组
	 */
	private final static String[] singleFilterType = new String[1];

	/**
	 * Each call gives this instance its own one-element filter array.
	 */
	public void setFilterType(String filterType) {
		this.filterTypes = new String[] { filterType };
	}

	/**
	 * 设置自定义文件列表过滤显示的文件类型列表，仅显示指定类型的文件, 类型列表以String[]形式存储（即类型可以有多种）,如:"PPT
	 * "、"doc" 、"txt "等为一种过滤类型
	 * 
	 * @param filterTypes
	 *            过滤类型数组
	 */
	public void setFilterTypes(String[] filterTypes) {
		// The array is kept by reference, so later changes the caller makes to it affect the next
		// listing.
		this.filterTypes = filterTypes;
	}

	/**
	 * 设置文件项点击事件
	 * 
	 * @param listener
	 *            OnFileItemClickListener文件项点击事件监听器
	 */
	public void setOnFileItemClickListener(OnFileItemClickListener listener) {
		this.onFileItemClickListener = listener;
	}

	/**
	 * 将文件项点击事件分发给监听器
	 * 
	 * @return 已设置监听器时为true，否则为false
	 */
	boolean dispatchFileItemClick(CustomFileListView view, FileEntry fileItem, int pos) {
		// handleRowTap runs first. When rows are not clickable it takes the tap, checking the row
		// if check boxes show, and the listener is not called.
		if (handleRowTap(fileItem, pos)) {
			return true;
		}
		if (onFileItemClickListener != null) {
			onFileItemClickListener.onFileItemClick(view, fileItem, pos);
			return true;
		}
		return false;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		previousList.setOnScrollListener(listener);
		nextList.setOnScrollListener(listener);
	}

	public void setRefreshDataCallback(RefreshDataCallback callback) {
		this.refreshDataCallback = callback;
	}
	
	public void setSelectedFileItem(int index) {
		adapter.setSelectedPosition(index);
	}

	public void setSelectedFileItem(FileEntry currentFile) {
		int index = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched by path, not by object, so a new FileEntry for the same file finds
			// its row. If nothing matches, the index stays -1 and no row is highlighted, because
			// no row position is -1.
			if (adapter.getItem(i).getPath().equals(currentFile.getPath())) {
				index = i;
				break;
			}
		}
		setSelectedFileItem(index);
	}

	@Override
	public final void beforeOrientationChange(int orientation) {
	}

	@Override
	public final void onOrientationChanged(int orientation) {
		// The width is read again here, so a rotation that crosses 640 pixels switches between the
		// narrow and the wide row layout.
		applyScreenWidth(DisplayUtil.getScreenWidth(getContext()));
	}

	/**
	 * 进入下一级目录
	 * 
	 * @param fileEntry
	 *            下一级目录
	 */
	public final void openFolder(FileEntry fileEntry) {
		String dbg = "enterDirectory: " + fileEntry.getName();
		openDirectory(fileEntry, NEXT_MODE);
	}

	/**
	 * 退回上一级目录
	 * 
	 * @param parentEntry
	 *            上一级目录
	 */
	public final void backToFolder(FileEntry parentEntry) {
		String dbg = "backDirectory: " + parentEntry.getName();
		// PREV_MODE slides back and restores the scroll position last pushed on positionStack, if
		// there is one.
		openDirectory(parentEntry, PREV_MODE);
	}

	/**
	 * 刷新当前显示内容
	 */
	public final void refresh() {
		// Before any folder has been opened, currentEntry is null and refresh does nothing.
		if (currentEntry != null) {
			openDirectory(currentEntry, DEFAULT_MODE);
		}
	}

	/**
	 * 通过某一项来刷新（当前显示的与其同级的目录）
	 * 
	 * @param entry
	 *            指定某一项
	 */
	public final void refreshFolder(FileEntry entry) {
		String dbg = "refresh by fileItem: " + (entry != null ? entry.getName() : null);
		if (entry != null) {
			currentEntry = entry;
			openDirectory(currentEntry, DEFAULT_MODE);
		}
	}

	/**
	 * 打开目录
	 * 
	 * @param dir
	 *            目录
	 * @param navMode
	 *            方向
	 */
	private void openDirectory(FileEntry dir, int navMode) {
		// A null entry or one that is not a folder is ignored, and currentEntry and the screen
		// stay as they were.
		if ((dir != null) && dir.isDirectory()) {
			currentEntry = dir;
			showEntries(dir.listFiles(), navMode);
		}
	}
	
	private void sortEntries(List<FileEntry> children) {
		// Sorts the list in place. The comparators are the static fields of FileSorters.
		if (sortFlag == 0) {
			Collections.sort(children, FileSorters.SortByName.comparator);
		} else if (1 == sortFlag) {
			Collections.sort(children, FileSorters.SortBySize.comparator);
		} else if (2 == sortFlag) {
			Collections.sort(children, FileSorters.SortByDate.comparator);
		}
	}

	/**
	 * 显示指定文件项
	 * 
	 * @param children
	 *            文件项数据
	 */
	void showEntries(FileEntry[] children, int navMode) {
		// While flipper.isFlipping() is true the whole call is skipped, navMode included, so the
		// request is dropped, not queued.
		if (!flipper.isFlipping()) {
			this.navMode = navMode;
			previousRefresh.cancelRefresh();
			nextRefresh.cancelRefresh();
			// With automatic notification off, clear and the adds below do not each redraw the
			// list. Setting the adapter on both lists again makes them rebuild from its contents.
			adapter.setNotifyOnChange(false);
			adapter.clear();
			previousList.setAdapter(adapter);
			nextList.setAdapter(adapter);

			directories.clear();
			files.clear();
			// Pages are removed here and added again below, so the flipper holds either the two
			// lists or the empty view, never leftovers from the last listing.
			flipper.removeAllViews();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					// Hidden entries are dropped before folders and files are split, so hidden
					// folders are dropped too.
					if (children[i].isHidden()) {
						continue;
					}
					if (children[i].isDirectory()) {
						directories.add(children[i]);
					} else {
						if (filterTypes != null) {
							String ext = FileExtensions.getExtension(children[i].getName());
							for (int e = 0; e < filterTypes.length; ++e) {
								// The comparison ignores case, so an extension "DOC" matches the
								// filter "doc".
								if (ext.equalsIgnoreCase(filterTypes[e])) {
									files.add(children[i]);
								}
							}
						} else {
							files.add(children[i]);
						}
					}
				}
			}
			// Each group is sorted by sortFlag and folders are appended before files, so folders
			// come first in the list.
			if (!directories.isEmpty() || !files.isEmpty()) {
				sortEntries(directories);
				sortEntries(files);
				adapter.appendEntries(directories);
				adapter.appendEntries(files);
				previousList.setAdapter(adapter);
				nextList.setAdapter(adapter);

				// In an animated mode both lists are added. With two pages, showNext and
				// showPrevious both move to the page not shown, each with its own slide.
				if (this.navMode != DEFAULT_MODE) {
					flipper.addView(previousList);
					flipper.addView(nextList);
					flipPage(this.navMode == NEXT_MODE);
				} else {
					// In DEFAULT_MODE only previousList is added, and the in-animation is cleared
					// so showing the child again does not slide.
					flipper.addView(previousList);
					flipper.setInAnimation(null);
					flipper.setDisplayedChild(flipper.getDisplayedChild());
				}
			} else {
				// When nothing is left to list, emptyView is the only page.
				flipper.addView(emptyView);

				if (this.navMode != DEFAULT_MODE) {
					flipPage(this.navMode == NEXT_MODE);
				}
			}
			
			// Only PREV_MODE restores a scroll position, and it sets both lists because either may
			// be the page on screen. An empty stack leaves the lists scrolled as they are.
			switch (this.navMode) {
			case PREV_MODE:
				if (!positionStack.isEmpty()) {
					final ScrollPosition pos = positionStack.pop();
					previousList.setSelectionFromTop(pos.position, pos.offset);
					nextList.setSelectionFromTop(pos.position, pos.offset);
				}
				break;
			}
			
		}
	}

	/**
	 * 初始化显示view
	 */
	private void initViews() {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// emptyView is inflated with no parent and stays off the screen until showEntries adds it
		// to the flipper.
		emptyView = (TextView) layoutInflater.inflate(
				R.layout.documents_sdcardfiles_nofilemessage, null);
		emptyView.setVisibility(View.GONE);
		View view = layoutInflater
				.inflate(R.layout.custom_file_listview, null);

		// The lists and the flipper come from one inflated layout, which is added to this frame
		// below. showEntries later moves the lists in and out of the flipper.
		previousList = (PullToRefreshListView) view
				.findViewById(R.id.filelist_prev);
		nextList = (PullToRefreshListView) view.findViewById(R.id.filelist_next);
		flipper = (ViewFlipper) view.findViewById(R.id.filelist_flipper);

		adapter = new FileListAdapter(getContext());

		// Both lists share the adapter, the item click listener and the gesture watching. Each has
		// its own refresh controller.
		previousList.setAdapter(adapter);
		nextList.setAdapter(adapter);
		previousList.setOnItemClickListener(itemClickListener);
		nextList.setOnItemClickListener(itemClickListener);
		previousList.setOnRefreshListener(previousRefresh);
		nextList.setOnRefreshListener(nextRefresh);
		watchGestures(previousList);
		watchGestures(nextList);

		positionStack = new Stack<ScrollPosition>();
		
		addView(view);
		// Runs after the adapter exists, since applyScreenWidth calls into it, and picks the
		// narrow or wide row layout for the current screen.
		applyScreenWidth(DisplayUtil.getScreenWidth(getContext()));

		pushLeftIn = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_in);
		pushLeftOut = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_out);
		pushRightIn = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_in);
		pushRightOut = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_out);

		// A single listener serves all four animations. It hides the lists' scroll bars while a
		// slide runs and shows them again when the slide ends.
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			public final void onAnimationStart(Animation animation) {
				previousList.setVerticalScrollBarEnabled(false);
				nextList.setVerticalScrollBarEnabled(false);
			}

			public final void onAnimationRepeat(Animation animation) {
			}

			public final void onAnimationEnd(Animation animation) {
				previousList.setVerticalScrollBarEnabled(true);
				nextList.setVerticalScrollBarEnabled(true);
			}
		};

		pushLeftIn.setAnimationListener(listener);
		pushLeftOut.setAnimationListener(listener);
		pushRightIn.setAnimationListener(listener);
		pushRightOut.setAnimationListener(listener);

		setRefreshDataCallback(defaultRefreshCallback);
	}

	/**
	 * Comparators that sortEntries picks by sortFlag. The comparator fields are static and not
	 * final, so assigning one changes the sorting of every CustomFileListView.
	 */
	public static final class FileSorters {

		public static final Collator chineseCollator = Collator
				.getInstance(Locale.CHINA);

		public static final class SortByName {

			public static Comparator<FileEntry> comparator = new FileNameComparator();
		}

		public static final class SortBySize {

			public static Comparator<FileEntry> comparator = new FileSizeComparator();
		}

		public static final class SortByDate {

			public static Comparator<FileEntry> comparator = new FileDateComparator();
		}
	}

	/**
	 * 翻页
	 * 
	 * @param next
	 *            是否是下一页
	 */
	private void flipPage(boolean next) {
		// The forward direction uses the push-left pair with showNext, and the back direction uses
		// the push-right pair with showPrevious. Nothing happens while flipper.isFlipping() is
		// true.
		if (!flipper.isFlipping()) {
			String dbg = "flipper child count: " + flipper.getChildCount();
			if (next) {
				flipper.setInAnimation(pushLeftIn);
				flipper.setOutAnimation(pushLeftOut);
				flipper.showNext();
			} else {
				flipper.setInAnimation(pushRightIn);
				flipper.setOutAnimation(pushRightOut);
				flipper.showPrevious();
			}
		}
	}

	/**
	 * Runs one pull-to-refresh. onRefresh starts workerRunnable on a new thread and a Timer that
	 * first fires after 1000 ms and then every intervalMs. While the worker is alive, each tick
	 * uses up one of maxTicks, and once none are left handleTimeout stops everything and reports
	 * failure. Once the worker has ended, a tick posts finishedRunnable instead. Worked example:
	 * ticks come at 1000, 1500 and so on; the tick at 1000 + 10 × 500 = 6000 ms finds
	 * remainingTicks at 0 and times out.
	 */
	final class PullRefreshController implements PullToRefreshListView.OnRefreshListener {
		private final int maxTicks = 10;
		private final int intervalMs = 500;

		private final int statusIdle = 0;
		private final int STATUS_RUNNING = 1;
		private final int statusDone = 2;
		private final int statusCancelled = 3;

		Timer timer;
		/**
		 * onRefresh starts a worker only when status is not STATUS_RUNNING. cancelRefresh sets
		 * statusDone and a timeout sets statusCancelled, and either state lets a later pull start
		 * again.
		 */
		int status = statusIdle;
		int remainingTicks;
		private Thread worker;

		FileEntry[] entries;
		/**
		 * Replaced on every onRefresh call, even while a refresh runs, so the latest caller is the
		 * one told of the result.
		 */
		PullToRefreshListView.RefreshFinishedCallback refreshCallback;

		private Runnable workerRunnable = new RefreshWorkerRunnable(this);

		/**
		 * Lets the nested timer task and the separate runnable classes reach the outer view and
		 * its handler.
		 */
		final CustomFileListView getListView() {
			return CustomFileListView.this;
		}

		/**
		 * Needs the timer and worker that onRefresh creates, and both callers reach it only after
		 * a refresh has started. Thread.interrupt only sets the flag or wakes a blocking call, so
		 * the worker stops only if workerRunnable reacts to it.
		 */
		private synchronized void interrupt() {
			timer.cancel();
			worker.interrupt();
		}

		/**
		 * Runs on the Timer thread. The Toast and the failure callback are posted to the view's
		 * handler so they run on its looper thread.
		 */
		private synchronized void handleTimeout() {
			final PullRefreshController owner = this;
			worker.interrupt();
			status = statusCancelled;
			interrupt();
			CustomFileListView.this.mHandler.post(new Runnable() {
				public final void run() {
					Toast.makeText(owner.getListView().getContext(),
							R.string.fb_update_timeout, Toast.LENGTH_SHORT)
							.show();
					owner.refreshCallback.onRefreshFinished(false);
				}
			});
		}

		private final Runnable finishedRunnable = new RefreshFinishedRunnable(this);

		/**
		 * Synchronized with cancelRefresh and handleTimeout, so starting, cancelling and timing
		 * out do not interleave.
		 */
		@Override
		public final synchronized void onRefresh(
				PullToRefreshListView.RefreshFinishedCallback refreshCallback) {
			this.refreshCallback = refreshCallback;
			if (status != STATUS_RUNNING) {
				status = STATUS_RUNNING;
				remainingTicks = maxTicks;
				worker = new Thread(workerRunnable);
				worker.start();

				timer = new Timer();
				timer.schedule(new RefreshTimerTask(), 1000, intervalMs);
			}
		}

		public final synchronized boolean cancelRefresh() {
			boolean result;
			// The assignment inside the condition records whether a refresh was running. Only then
			// is the work stopped and the header told of failure. When idle, the call does nothing
			// and returns false, which is the usual case for the calls from showEntries.
			if (result = status == STATUS_RUNNING) {
				status = statusDone;
				interrupt();
				refreshCallback.onRefreshFinished(false);
			}
			return result;
		}

		private final class RefreshTimerTask extends TimerTask {

			private PullRefreshController owner = PullRefreshController.this;

			public final void run() {
				if (owner.worker.isAlive()) {
					// The post-decrement compares the value before subtracting. With maxTicks 10,
					// the eleventh tick is the one that times out.
					if (owner.remainingTicks-- <= 0) {
						owner.handleTimeout();
					}
				} else {
					// A worker that has ended is reported by posting finishedRunnable to the
					// view's handler.
					owner.getListView().mHandler.post(owner.finishedRunnable);
				}
			}
		}
	}

	// ---------------------------------------------------------------------------------------
	// Per-row controls the folders and starred tabs use: an item button, a check box, a star
	// check box, row highlight, flings and taps.

	/** The icon of the item button. */
	public interface FileItemButtonIcon {
		/**
		 * getIcon defaults to getDrawable, and getDrawable defaults to null, so an implementation
		 * may override either one. If it overrides neither, bindRowControls shows the button with
		 * no image.
		 */
		default Drawable getIcon() {
			return getDrawable();
		}

		default Drawable getDrawable() {
			return null;
		}
	}

	public interface ButtonDrawableProvider extends FileItemButtonIcon {
	}

	public interface OnFileItemButtonClickListener {
		/**
		 * bindRowControls calls onButtonClick, which by default forwards to onFileItemButtonClick,
		 * so an implementation may override either name.
		 */
		default void onButtonClick(FileEntry entry) {
			onFileItemButtonClick(entry);
		}

		default void onFileItemButtonClick(FileEntry entry) {
		}
	}

	public interface OnFileCheckBoxChangedListener {
		void onCheckedChanged(CompoundButton button, FileEntry entry, boolean checked);
	}

	public interface OnStarCheckedChangeListener {
		void onStarCheckedChanged(CompoundButton button, FileEntry entry, boolean checked);
	}

	public interface OnItemFlingListener {
		void onItemFling(FileEntry entry);
	}

	public interface OnItemSingleTapListener {
		void onSingleTap();
	}

	/** A file or folder of the device's file system. */
	public static class LocalFileEntry implements FileEntry {
		public final File file;

		public LocalFileEntry(File file) {
			this.file = file;
		}

		public LocalFileEntry(String path) {
			this(new File(path));
		}

		public boolean exists() {
			return file.exists();
		}

		public boolean isDirectory() {
			return file.isDirectory();
		}

		public String getName() {
			return file.getName();
		}

		public String getPath() {
			return file.getPath();
		}

		public long getSize() {
			return file.length();
		}

		public Date getModifiedDate() {
			return new Date(file.lastModified());
		}

		public boolean isHidden() {
			return file.isHidden();
		}

		/** Null for a file or an unreadable folder, like File.listFiles. */
		public FileEntry[] listFiles() {
			File[] children = file.listFiles();
			if (children == null) {
				return null;
			}
			FileEntry[] result = new FileEntry[children.length];
			for (int i = 0; i < children.length; i++) {
				result[i] = new LocalFileEntry(children[i]);
			}
			return result;
		}
	}

	/** The listing of a local folder. */
	public static class FileListing extends LocalFileEntry {
		public FileListing(String path) {
			super(path);
		}
	}

	/** A folder made of given children (a flat list shown as one folder). */
	public static abstract class FolderEntry extends BaseFileEntry {
		/**
		 * Reporting itself as a folder lets openDirectory accept it. Its listing is whatever
		 * getChildren returns on each listFiles call.
		 */
		public abstract FileEntry[] getChildren();

		@Override
		public FileEntry[] listFiles() {
			return getChildren();
		}

		@Override
		public boolean isDirectory() {
			return true;
		}

		@Override
		public String getName() {
			// The name, and so the path inherited from BaseFileEntry, is empty. Path-keyed lookups
			// therefore treat every FolderEntry as the same entry.
			return "";
		}
	}

	private FileItemButtonIcon fileItemButtonIcon;
	private OnFileItemButtonClickListener fileItemButtonListener;
	private boolean fileItemButtonEnabled = true;
	/**
	 * Per-path overrides of fileItemButtonEnabled. A path with its own entry uses that value, and
	 * all other paths use the global flag.
	 */
	private final java.util.HashMap<String, Boolean> fileItemButtonStates = new java.util.HashMap<String, Boolean>();
	private boolean fileItemCheckBoxEnabled;
	/**
	 * Checked rows keyed by path, in the order they were checked, which is the order
	 * getCheckedItems returns. showFolder and clearCheckedItems empty it.
	 */
	private final java.util.LinkedHashMap<String, FileEntry> checkedItems = new java.util.LinkedHashMap<String, FileEntry>();
	private OnFileCheckBoxChangedListener fileCheckBoxListener;
	private boolean starCheckBoxEnabled;
	private OnStarCheckedChangeListener starCheckedListener;
	private boolean fileItemClickable = true;
	private OnItemFlingListener itemFlingListener;
	private OnItemSingleTapListener itemSingleTapListener;
	/**
	 * Set by a fling in watchGestures and cleared on the next ACTION_DOWN.
	 */
	private boolean flingActive;

	public void setFileItemButton(FileItemButtonIcon icon, OnFileItemButtonClickListener listener) {
		fileItemButtonIcon = icon;
		fileItemButtonListener = listener;
		// Notifies the adapter so visible rows are redrawn with the new button.
		notifyDataSetChanged();
	}

	/** Turns the item button on or off for every row (per-row settings are dropped). */
	public void setFileItemButtonEnabled(boolean enabled) {
		fileItemButtonEnabled = enabled;
		fileItemButtonStates.clear();
	}

	public void setFileItemButtonEnabled(FileEntry entry, boolean enabled) {
		// Only the stored value changes. The row shows it the next time it is bound, since no
		// redraw is asked for here.
		fileItemButtonStates.put(entry.getPath(), enabled);
	}

	public void setFileItemCheckBoxEnabled(boolean enabled) {
		fileItemCheckBoxEnabled = enabled;
	}

	public void setFileCheckBoxOnChangedListener(OnFileCheckBoxChangedListener listener) {
		fileCheckBoxListener = listener;
	}

	public void setFileItemChecked(FileEntry entry, boolean checked) {
		if (checked) {
			// Visible check boxes are not updated here; they show the new state when their rows
			// are bound again.
			checkedItems.put(entry.getPath(), entry);
		} else {
			checkedItems.remove(entry.getPath());
		}
	}

	public java.util.Set<FileEntry> getCheckedItems() {
		// Returns a new set in check order, so changing it does not change checkedItems.
		return new java.util.LinkedHashSet<FileEntry>(checkedItems.values());
	}

	public void clearCheckedItems() {
		checkedItems.clear();
	}

	public void setStarCheckBoxEnabled(boolean enabled) {
		starCheckBoxEnabled = enabled;
	}

	public void setStarCheckBoxOnChangedListener(OnStarCheckedChangeListener listener) {
		starCheckedListener = listener;
	}

	/** When false, a tapped row is not opened; with check boxes on it is checked instead. */
	public void setFileItemClickable(boolean clickable) {
		fileItemClickable = clickable;
	}

	public boolean isFileItemClickable() {
		return fileItemClickable;
	}

	public void setFileItemHighlight(int index) {
		setSelectedFileItem(index);
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		previousList.setCanPull(enabled);
		nextList.setCanPull(enabled);
	}

	public void setOnItemFlingListener(OnItemFlingListener listener) {
		itemFlingListener = listener;
	}

	public void setOnItemSingleTapListener(OnItemSingleTapListener listener) {
		itemSingleTapListener = listener;
	}

	/** True from a fling on a row until the next touch goes down. */
	public boolean isFlingActive() {
		return flingActive;
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/** Takes the entry (matched by path) out of the shown list. */
	public void removeFileItem(FileEntry entry) {
		// Only the first row with a matching path is removed. The checked state is removed even
		// when no row matched.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).getPath().equals(entry.getPath())) {
				adapter.remove(adapter.getItem(i));
				break;
			}
		}
		checkedItems.remove(entry.getPath());
		// The explicit notify redraws the list even when the adapter's automatic notification is
		// off, as showEntries sets it.
		adapter.notifyDataSetChanged();
	}

	/** The folder shown now. */
	public FileEntry getCurrentListing() {
		return currentEntry;
	}

	/**
	 * The showListing methods all go through showFolder. showListingFlipRight slides forward
	 * (NEXT_MODE) and showListingFlipLeft slides back (PREV_MODE).
	 */
	public void showListing(FileEntry folder) {
		showFolder(folder, DEFAULT_MODE);
	}

	public void showListingFlipRight(FileEntry folder) {
		showFolder(folder, NEXT_MODE);
	}

	public void showListingFlipLeft(FileEntry folder) {
		showFolder(folder, PREV_MODE);
	}

	public void showFolder(FileEntry folder) {
		showFolder(folder, DEFAULT_MODE);
	}

	private void showFolder(FileEntry folder, int mode) {
		// Checks are cleared even when folder is not a folder and the listing does not change.
		checkedItems.clear();
		openDirectory(folder, mode);
	}

	/** Routes a tapped row: opened when rows are clickable, else checked when check boxes show. */
	boolean handleRowTap(FileEntry entry, int position) {
		// Example: with rows not clickable and check boxes on, tapping an unchecked row adds its
		// path to checkedItems and reports checked=true, and a second tap removes it. The listener
		// gets a new CheckBox that is not attached to any row, since no row widget is at hand
		// here.
		if (fileItemClickable) {
			return false;
		}
		if (fileItemCheckBoxEnabled) {
			boolean checked = !checkedItems.containsKey(entry.getPath());
			setFileItemChecked(entry, checked);
			if (fileCheckBoxListener != null) {
				fileCheckBoxListener.onCheckedChanged(new CheckBox(getContext()), entry, checked);
			}
			notifyDataSetChanged();
		}
		// Returns true whenever rows are not clickable, even with check boxes off, so the tap is
		// taken and nothing is opened.
		return true;
	}

	private void watchGestures(final PullToRefreshListView list) {
		final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (itemSingleTapListener != null) {
					itemSingleTapListener.onSingleTap();
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Only mostly sideways flings count, where the horizontal speed is at least twice
				// the vertical speed. For example, vx 1200 with vy 500 passes, but with vy 700 it
				// does not. The row is found from where the fling began (e1).
				if (e1 == null || itemFlingListener == null || Math.abs(vx) < 2 * Math.abs(vy)) {
					return false;
				}
				int position = list.listView.pointToPosition((int) e1.getX(), (int) e1.getY());
				// pointToPosition returns -1 when no row is under the point.
				if (position < 0 || position >= list.listView.getCount()) {
					return false;
				}
				Object item = list.listView.getItemAtPosition(position);
				// Items that are not FileEntry objects are ignored, and the fling is not taken.
				if (item instanceof FileEntry) {
					flingActive = true;
					itemFlingListener.onItemFling((FileEntry) item);
					return true;
				}
				return false;
			}
		});
		list.listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// flingActive lasts from a fling until the next ACTION_DOWN, so a click handler
				// run after the gesture can tell a fling from a tap.
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					flingActive = false;
				}
				detector.onTouchEvent(event);
				// Returning false lets the list handle every event as well, so scrolling, clicks
				// and the pull header keep working next to the fling detection.
				return false;
			}
		});
	}

	/** Shows the row's check box, star and item button as this list's settings say. */
	private void bindRowControls(View row, final FileEntry file) {
		CheckBox check = (CheckBox) row.findViewById(R.id.fb_file_checkbox);
		if (check != null) {
			// The old listener is removed before setChecked. A recycled row still holds the
			// listener for the entry it showed before, and setChecked would otherwise fire it for
			// that entry.
			check.setOnCheckedChangeListener(null);
			check.setVisibility(fileItemCheckBoxEnabled ? View.VISIBLE : View.GONE);
			check.setChecked(checkedItems.containsKey(file.getPath()));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton b, boolean checked) {
					setFileItemChecked(file, checked);
					if (fileCheckBoxListener != null) {
						fileCheckBoxListener.onCheckedChanged(b, file, checked);
					}
				}
			});
		}
		CheckBox star = (CheckBox) row.findViewById(R.id.fb_file_star);
		if (star != null) {
			star.setOnCheckedChangeListener(null);
			// The star shows only on files, not on folders, and only while stars are enabled.
			star.setVisibility(starCheckBoxEnabled && !file.isDirectory() ? View.VISIBLE : View.GONE);
			// The starred state is read from StarHistoryManager by path on each bind. The star's
			// listener below only reports changes and stores nothing in this view.
			star.setChecked(unnamed.StarHistoryManager.getInstance(getContext()).isStarred(new File(file.getPath())));
			star.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton b, boolean checked) {
					if (starCheckedListener != null) {
						starCheckedListener.onStarCheckedChanged(b, file, checked);
					}
				}
			});
		}
		ImageView button = (ImageView) row.findViewById(R.id.fb_file_button);
		if (button != null) {
			Boolean state = fileItemButtonStates.get(file.getPath());
			// A per-path setting wins over the global flag. For example, with the global flag true
			// and the path set to false, only that row hides its button. Without an icon, no row
			// shows the button.
			boolean shown = fileItemButtonIcon != null && (state != null ? state : fileItemButtonEnabled);
			button.setVisibility(shown ? View.VISIBLE : View.GONE);
			if (shown) {
				button.setImageDrawable(fileItemButtonIcon.getIcon());
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (fileItemButtonListener != null) {
							fileItemButtonListener.onButtonClick(file);
						}
					}
				});
			}
		}
	}

	final class FileListAdapter extends ArrayAdapter<FileEntry> {

		private final LayoutInflater inflater;
		/**
		 * The outer view, read for showDate and showSize.
		 */
		private CustomFileListView listView;

		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedPosition = -1;
		
		private int layoutRes = R.layout.documents_files_item;

		public final void setLayoutForWidth(int width) {
			// Widths up to 640 use the narrow row layout and wider screens the wide one; for
			// example, 720 picks documents_files_item_wide_screen.
			if (width <= 640) {
				layoutRes = R.layout.documents_files_item;
				notifyDataSetChanged();
			} else {
				layoutRes = R.layout.documents_files_item_wide_screen;
				notifyDataSetChanged();
			}
		}
		
		public final void setSelectedPosition(int pos) {
			selectedPosition = pos;
			notifyDataSetInvalidated();
		}

		public FileListAdapter(Context context) {
			// The base class never inflates resource 0, because getView is overridden and inflates
			// layoutRes itself.
			super(context, 0);
			this.inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			listView = CustomFileListView.this;
		}

		public final void appendEntries(List<FileEntry> children) {
			for (int i = 0, size = children.size(); i < size; ++i) {
				add(children.get(i));
			}
		}

		private final class ViewHolder {
			
			public int layoutRes;
			public ImageView iconView;
			public TextView dateText;
			public TextView sizeText;
			public TextView nameText;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row is reused only if it was built from the current layoutRes. After a
			// width switch, old rows are inflated again, not filled with views from the other
			// layout.
			if (holder == null || holder.layoutRes != layoutRes) { 
				convertView = inflater.inflate(layoutRes, null);
				holder = new ViewHolder();
				holder.layoutRes = layoutRes;
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.fb_file_icon);
				holder.dateText = (TextView) convertView
						.findViewById(R.id.fb_file_last_modified_date_text);
				holder.sizeText = (TextView) convertView
						.findViewById(R.id.fb_filesize_text);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.fb_filename_text);
				convertView.setTag(holder);
			}

			FileEntry file = getItem(position);
			String dateText = "";
			if (listView.showDate) {
				dateText = DisplayUtil.formatDate(file.getModifiedDate().getTime());
				// Only the narrow layout gets three spaces after the date.
				if (layoutRes == R.layout.documents_files_item) {
					dateText += "   ";
				}
			}
			// Folders get a null size text and no size is computed for them. Files get an empty
			// string unless showSize is on.
			String sizeText = null;
			Drawable icon = null;
			if (file.isDirectory()) {
				icon = 
					OfficeApp.getInstance().fileIcons.getFolderIcon();
			} else {
				icon =
					OfficeApp.getInstance().fileIcons.getIcon(file.getName());

				sizeText = "";
				if (listView.showSize) {
					sizeText = DisplayUtil.formatFileSize(file.getSize());
				}
			}

			holder.iconView.setImageDrawable(icon);
			holder.dateText.setText(dateText);
			holder.sizeText.setText(sizeText);
			holder.nameText.setText(file.getName());
			// The row controls are set again on every bind, because rows are recycled across
			// entries.
			bindRowControls(convertView, file);

			// The background is set on every bind; otherwise a recycled row would keep the
			// highlight of the position it held before.
			if (position == selectedPosition) {
				convertView.setBackgroundDrawable(OfficeApp.getInstance().themeDrawables
						.getSelectedBackground());
			} else {
				convertView.setBackgroundDrawable(null);
			}

			return convertView;
		}
	}
}
