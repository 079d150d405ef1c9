package unnamed;

import android.content.Context;
import android.os.Bundle;

/** Runs record actions against the roaming service; the answer comes back on the service's thread. */
public final class ActionDispatcher {
    private ActionDispatcher() {
    }

    public static ActionRequest createRequest(ActionType type, RoamingFileData record) {
        return new ActionRequest(type, record);
    }

    /**
     * STAR_ACTION records "unstar" for the item on the server, then tells the star list to drop it; RECENT_ACTION
     * records "remove", then tells the recent list.
     */
    public static void dispatch(Context context, final ActionRequest request, final ActionCallbackHost.ActionCallback callback) {
        QingServiceCore core = QingServiceHolder.instance;
        if (core == null || !core.isLoggedIn()) {
            callback.onActionResult(ActionCallbackHost.ActionResult.FAILED, new Bundle(), request);
            return;
        }
        final boolean star = request.type == ActionType.STAR_ACTION;
        core.insertRecord(request.record.fileId, request.record.path, star ? "unstar" : "remove", null, null);
        core.syncPage(true, false, 0, 1, 0, 0, new QingCallback.Stub() {
            @Override
            public void onSuccess(String result) {
                request.record.star = false;
                if (star) {
                    EventBus.getInstance().dispatch(EventType.qing_roaming_star_list_crud, request.record, 3);
                } else {
                    EventBus.getInstance().dispatch(EventType.qing_roamingdoc_list_crud, request.record, 2);
                }
                callback.onActionResult(ActionCallbackHost.ActionResult.DONE, new Bundle(), request);
            }

            @Override
            public void onError(int code, String message) {
                callback.onActionResult(ActionCallbackHost.ActionResult.FAILED, new Bundle(), request);
            }
        });
    }
}
