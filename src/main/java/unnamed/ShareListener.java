package unnamed;

/** Told how a share to a social app ended. */
public interface ShareListener {
    void onShareCancel();

    void onShareSuccess();
}
