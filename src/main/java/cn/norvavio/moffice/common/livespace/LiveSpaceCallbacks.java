package cn.norvavio.moffice.common.livespace;

/** Callbacks from LiveSpace to the storage tab. */
public final class LiveSpaceCallbacks {
    private LiveSpaceCallbacks() {
    }

    public interface Listener extends TabHost {
    }
}
