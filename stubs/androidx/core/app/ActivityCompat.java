// Stand-in for androidx.core's ActivityCompat: asks the activity for permissions on API 23+, else does nothing.
package androidx.core.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 nothing happens here, whereas androidx still reports results to the
        // activity's onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) activity.requestPermissions(permissions, requestCode);
    }
}
