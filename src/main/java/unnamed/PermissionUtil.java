package unnamed;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Rights-managed documents grant the reader permission to change a protected book; the workbooks
 * opened here carry no such rights, so no change of a protected book is permitted.
 */
public final class PermissionUtil {
  private PermissionUtil() { }

  public static boolean isPermitted() { return false; }
    public interface Callback {
        void onPermission(boolean granted);
    }

    /** The app declares the permission, so it can have it. */
    public static boolean isPermissionAvailable(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (p.equals(permission)) return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return false;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the user; a headless fragment of the activity takes the answer. */
    public static void requestPermission(Activity activity, String permission, Callback callback) {
        RequestFragment f = new RequestFragment();
        f.permission = permission;
        f.callback = callback;
        f.setRetainInstance(true);
        activity.getFragmentManager().beginTransaction().add(f, "permission_" + permission).commitAllowingStateLoss();
    }

    /** Asks once it is attached, answers the callback and goes away. */
    public static final class RequestFragment extends Fragment {
        String permission;
        Callback callback;

        @Override
        public void onStart() {
            super.onStart();
            if (permission != null) {
                requestPermissions(new String[] {permission}, 1);
                permission = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            boolean granted = results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED;
            permission = null;
            if (callback != null) callback.onPermission(granted);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
