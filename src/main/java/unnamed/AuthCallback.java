package unnamed;

/**
 * 授权结果回调接口
 *
 */
public interface AuthCallback {

    /**
     * 授权结果回调方法
     *
     * @param result 是否成功；出错时为false
     * @param token  服务返回的信息；出错时为null
     */
    public abstract void onResult(boolean result, String token);
}
