package unnamed;

/** Answer of a record query: the records, then success; or an error code. */
public abstract class LoadCallback<T> {
    public abstract void onSuccess();

    public abstract void onResult(T result);

    public abstract void onError(int code, String errorMessage);
}
