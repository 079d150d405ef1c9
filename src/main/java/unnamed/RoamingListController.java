/*
 * Holds the shared state for the roaming record list and forwards load requests to a
 * ListLoadDispatcher wired to a ListenerAdapter for this controller. The adapter, the dispatch and
 * post runnables, the timer task and the load-more listener all read and write its package fields
 * directly: keyword, type filter, page limit, mStatus, needsRefresh and the timeout flags.
 */
package unnamed;

import android.os.Handler;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.KCustomFileListView;
import cn.norvavio.moffice.main.common.viewcontrols.LoadMoreListView;

import java.util.List;
import java.util.Timer;

/**
 *
 * 漫游记录列表控制器
 *
 */
public final class RoamingListController implements ListActionHandler.ListActionCallback {
	/**
	 * 搜索关键字
	 */
    String currentKeyword = null;
    
    /**
	 * 漫游文件记录分批加载的数量控制
	 */
    private long basePageSize = 4;
    /**
     * Amount added to pageLimit on each load-more click.
     */
    long pageStep = 20;
    /**
     * Starts at 4 and grows by 20 per click; resetPageLimit returns it to 4.
     */
    long pageLimit = basePageSize;
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built the
     * controller, and that thread must have one.
     */
    Handler mHandler;
    /**
	 * 漫游文件记录类型的过滤条件
	 */
    String fileTypeFilter = "";
    /**
     * 漫游列表加载状态 0：初始状态；1：已点击加载更多
     */
    public int mStatus = 0;
    /**
     * Set by the first load-more click so the next ResultPostRunnable uses its refresh flags, then
     * cleared by ResultPostRunnable.
     */
    public boolean needsRefresh = false;
    /**
	 * 获取漫游记录超时提示的定时器
	 */
    Timer refreshTimer;
    /**
     * The last CacheQueryDispatch posted, kept so that a newer request can remove it before it
     * runs.
     */
    Runnable mRunnable;
    /**
     * True while a FetchTimeoutTask is pending.
     */
    boolean timerScheduled = false;
    /**
     * Set by ResultCallback on success or error. FetchTimeoutTask shows the failure toast only
     * while it is false.
     */
    public boolean fetchFinished = false;
    /** 主视图引用 */
    FileBrowserHost host = null;
    /** 实际加载任务分发器 */
    private ListLoadDispatcher listDispatcher;

    /**
     * 构造函数
     *
     * @param host 主视图
     * @param context 配置 (未使用)
     */
    public RoamingListController(FileBrowserHost host, ListConfig context) {
        this.host = host;
        listDispatcher = new ListLoadDispatcher(new ListenerAdapter(this));
        mHandler = new Handler();
    }

    /**
     * 请求加载列表数据
     *
     * @param type 事件类型
     * @param delayMs 加载参数
     */
    @Override
    public final void requestLoad(ListActionHandler.ListAction type, int delayMs) {
        // Passes false for the forced flag; requestForcedLoad passes true.
        listDispatcher.load(type, delayMs, false);
    }

	public final void resetPageLimit() {
		this.pageLimit = this.basePageSize;
	}

    @Override
    public final void dispose() {
        listDispatcher.dispose();
    }

    /**
     * 请求刷新
     *
     * @param type 事件类型
     */
    @Override
    public final void requestRefresh(ListActionHandler.ListAction type) {
        listDispatcher.load(type, Integer.MAX_VALUE, listDispatcher.defaultLoadCount);
    }

    /**
     * 请求强制加载
     *
     * @param type 事件类型
     * @param delayMs 加载参数
     */
    @Override
    public final void requestForcedLoad(ListActionHandler.ListAction type, int delayMs) {
        listDispatcher.load(type, delayMs, true);
    }
}
