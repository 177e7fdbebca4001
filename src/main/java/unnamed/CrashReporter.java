package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The default uncaught-exception handler: writes the stack trace to
 * filesDir/crashes/<stamp>_<versionName>(<versionCode>).txt, which DebugLogModule lists on the
 * next start, then hands the throwable on to the previous handler so the process still ends.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler prev;
    private final Context context;

    public CrashReporter(Thread.UncaughtExceptionHandler prev, Context context) {
        this.prev = prev;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            String version;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName + "(" + info.getLongVersionCode() + ")";
            } catch (Exception e) {
                version = "";
            }
            File dir = new File(context.getFilesDir(), "crashes");
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + "_" + version + ".txt");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
                 PrintWriter out = new PrintWriter(writer)) {
                out.println("Thread: " + thread.getName());
                throwable.printStackTrace(out);
            }
        } catch (Throwable ignored) {
            // A crash while writing the report must not hide the original one.
        }
        if (prev != null) {
            prev.uncaughtException(thread, throwable);
        }
    }
}
