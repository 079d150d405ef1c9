// Stand-in for the Lenovo ID SDK (its AIDL service interface and helpers), which no registry serves.
package unnamed;

import android.content.Context;
import android.content.Intent;

public class LenovoAppChecker {
    /** True when the Lenovo account app offers its service here. */
    public static boolean isServiceAvailable(Context context) {
        Intent i = new Intent("com.lenovo.lsf.AIDL.service").setPackage("com.lenovo.lsf");
        return !context.getPackageManager().queryIntentServices(i, 0).isEmpty();
    }
}
