package unnamed;

/** The running roaming core, set when it is built and cleared when its service goes. */
public final class QingServiceHolder {
    public static QingServiceCore instance;

    private QingServiceHolder() {
    }
}
