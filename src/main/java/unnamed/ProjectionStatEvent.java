package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The statistics record of a projection (share-play open): outcome, decrypt key given, device. */
public class ProjectionStatEvent {
    private final Map<String, String> fields = new HashMap<String, String>();

    public void setSuccess(boolean success) {
        fields.put("success", String.valueOf(success));
    }

    public void setDecryptKey(String key) {
        fields.put("decrypt", String.valueOf(!StringUtil.isEmpty(key)));
    }

    public void setDeviceId(String deviceId) {
        fields.put("device_id", deviceId);
    }

    public void send() {
        StatisticsUtil.sendEvent("projection", fields);
    }
}
