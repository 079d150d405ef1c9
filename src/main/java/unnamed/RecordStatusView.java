package unnamed;

import android.widget.TextView;

import cn.norvavio.moffice.R;

/** Status line of a record tab: 1 synced, 2 offline or failed, 3 loading more failed. */
public final class RecordStatusView {
    final TextView view;

    RecordStatusView(TextView view) {
        this.view = view;
    }

    public void setStatus(final int status) {
        RecordTabBase.runOnMain(() -> view.setText(status == 1 ? R.string.roaming_status_synced
                : status == 2 ? R.string.roaming_status_offline : R.string.roaming_status_more_failed));
    }
}
