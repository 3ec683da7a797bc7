// Stands in for the b.a.ac ad SDK entry point (no registry serves it): nothing is initialised.
package b.a.ac;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class CommerceAdLib {
    private static final CommerceAdLib INSTANCE = new CommerceAdLib();

    public static CommerceAdLib getInstance() {
        return INSTANCE;
    }

    /**
     * The Application skips its whole setup when this says false, so it must answer truly;
     * when the process name cannot be found it says true.
     */
    public boolean isMainProcess(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        return name == null || name.equals(context.getPackageName());
    }

    public void init(Context context, AdKeyConfig config, Object listener, boolean debug) {
    }

    public void onDestroy(Context context) {
    }
}
