package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;

public class DeviceUtil {
    public static boolean isPad(Context context) {
        return OfficeApp.isPad(context);
    }

    public static boolean isPhone(Context context) {
        return !isPad(context);
    }
}
