/*
 * Reports whether the Google Play services package is being installed or is installed and enabled.
 * An install session for that package returns true straight away; otherwise the package's
 * ApplicationInfo decides through its enabled flag. Any exception while listing sessions returns
 * false without reaching the second check.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Checks whether Google Play services is being installed or is installed and enabled.
 */
public abstract class GmsInstallChecker {
    public static final int DEFAULT_MODE = 0;
    public static boolean sPrimaryFlag = false;
    public static boolean sSecondaryFlag = false;

    public static final AtomicBoolean sInstallChecked = new AtomicBoolean();
    public static final AtomicBoolean sInstallRunning = new AtomicBoolean();

    public static boolean isGmsInstalled(Context context) {
        List<PackageInstaller.SessionInfo> sessions;
        try {
            sessions = context.getPackageManager().getPackageInstaller().getAllSessions();
        } catch (Exception e) {
            return false;
        }
        // Every session whose app package name matches counts; a null package name is handled by
        // calling equals on the literal.
        for (PackageInstaller.SessionInfo session : sessions) {
            String packageName = session.getAppPackageName();
            if ("com.google.android.gms".equals(packageName)) {
                return true;
            }
        }
        PackageManager pm = context.getPackageManager();
        try {
            // GET_UNINSTALLED_PACKAGES also finds the package when it was uninstalled with its
            // data kept; NameNotFoundException means it is absent.
            var ai = pm.getApplicationInfo("com.google.android.gms", PackageManager.GET_UNINSTALLED_PACKAGES);
            return ai.enabled;
        } catch (PackageManager.NameNotFoundException ignored) {
            // Not installed
        }
        return false;
    }
}
