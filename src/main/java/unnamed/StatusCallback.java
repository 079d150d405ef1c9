package unnamed;

/**
 * 连接状态回调接口
 *
 */

public interface StatusCallback {

    /**
     * 连接状态回调，上层拿到状态码进行判定处理
     *
     * @param status
     */
    public abstract void onStatus(String status);
}
