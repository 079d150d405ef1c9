package unnamed;

/**
 * Posted on the controller's Handler after 200 ms; run only hands the query to
 * ThreadUtil.runInBackground.
 */
final class CacheQueryDispatch implements Runnable {

	/** 适配器引用 */
    final ListenerAdapter adapter;
	
    /** Tab索引 */
	final int tabIndex;
	
    /** 回调 */
	final LoadCallback callback;
	
	/**
	 * 构造函数
	 *
	 * @param adapter 适配器
	 * @param tabIndex Tab索引
	 * @param callback 回调
	 */
	CacheQueryDispatch(ListenerAdapter adapter, int tabIndex, final LoadCallback callback) {
		this.adapter = adapter;
		this.tabIndex = tabIndex;
		this.callback = callback;
	}

	@Override
	public final void run() {
		ThreadUtil.runInBackground(new CacheQueryTask(this));
	}
}
