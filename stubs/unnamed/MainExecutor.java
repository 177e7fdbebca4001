// Stand-in for androidx.core's ContextCompat: the main-thread executor and permission checks.
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class MainExecutor {
  public static Executor forContext(Context context) {
    // No Handler fallback below API 28, unlike ContextCompat.
    return context.getMainExecutor();
  }

  public static Executor getExecutor(Context context) {
    return forContext(context);
  }

  public static int checkPermission(Context context, String permission) {
    return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
  }
}
