/*
 * Gives JavaScript access to diagnostics: crash reports saved as files under the app's crashes
 * folder, and recent warning-level logcat output of this process. pendingCrashes reads the crash
 * files on a background thread and returns the name, version and text of each readable one.
 * clearCrashes deletes files by the names returned earlier. readLogcat runs the logcat tool on
 * another thread and returns its output as one string.
 */
package com.example.messenger.screen;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import unnamed.MathUtils;
import unnamed.SizeComparator;
import unnamed.StringChecks;
import unnamed.TextCharsets;
import unnamed.TextStreams;

public final class DebugLogModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext ctx;

    public DebugLogModule(ReactApplicationContext ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    public String getName() {
        return "DebugLog";
    }

    @ReactMethod
    public void pendingCrashes(Promise promise) {
        // File reading runs on a plain new thread so the bridge thread is not blocked; the promise
        // is resolved from that thread.
        new Thread(() -> runPendingCrashes(DebugLogModule.this, promise)).start();
    }

    private static void runPendingCrashes(DebugLogModule self, Promise promise) {
        WritableArray out = Arguments.createArray();
        File dir = new File(self.ctx.getFilesDir(), "crashes");
        // listFiles returns null when the folder is missing or unreadable, and that case yields an
        // empty array.
        File[] files = dir.listFiles();
        if (files != null) {
            // Sorting works on a copy, and SizeComparator(3) sets the order in which entries reach
            // JavaScript.
            File[] sorted = Arrays.copyOf(files, files.length);
            if (sorted.length > 1) {
                Arrays.sort(sorted, new SizeComparator(3));
            }
            for (final File f : sorted) {
                // unreadable or malformed crash files are skipped
                Triple<String, String, String> crash;
                try {
                    String base = f.getName();
                    int dot = base.lastIndexOf(".");
                    // Worked example: for "crash_1.2(34).txt", noExt is "crash_1.2(34)". If the
                    // underscore lookup returns 5, rawVersion is "1.2(34)" and version becomes
                    // "1.2 (34)". With no underscore the version is empty.
                    String noExt = dot != -1 ? base.substring(0, dot) : base;
                    int underscore = StringChecks.indexOf(noExt, '_', 0, 6);
                    String rawVersion = underscore != -1 ? noExt.substring(underscore + 1) : "";
                    String version = StringsKt.replace(rawVersion, "(", " (", false);
                    // The full file name, extension included, is returned so clearCrashes can
                    // rebuild the same path.
                    String name = f.getName();
                    String text;
                    try (InputStreamReader reader = new InputStreamReader(new FileInputStream(f), TextCharsets.UTF8)) {
                        text = TextStreams.read(reader);
                    }
                    crash = new Triple<>(name, version, text);
                } catch (Throwable e) {
                    crash = null;
                }
                if (crash != null) {
                    String name = crash.getFirst();
                    String version = crash.getSecond();
                    String text = crash.getThird();
                    WritableMap m = Arguments.createMap();
                    m.putString("name", name);
                    m.putString("version", version);
                    m.putString("text", text);
                    out.pushMap(m);
                }
            }
        }
        promise.resolve(out);
    }

    @ReactMethod
    public void clearCrashes(ReadableArray names, Promise promise) {
        List<String> list = new ArrayList<>();
        // Null entries in the array are dropped before any file work.
        for (int x = 0; x < names.size(); x++) {
            String n = names.getString(x);
            if (n != null) {
                list.add(n);
            }
        }
        final File dir = new File(ctx.getFilesDir(), "crashes");
        for (String n : list) {
            File f = new File(dir, n);
            // only files directly inside the crashes folder are deleted
            File canon = Intrinsics.areEqual(f.getParentFile(), dir) ? f : null;
            if (canon != null) canon.delete();
        }
        // The promise resolves null whether or not any deletion succeeded, since the result of
        // delete is ignored.
        promise.resolve(null);
    }

    @ReactMethod
    public void readLogcat(int lines, Promise promise) {
        new Thread(() -> runReadLogcat(lines, promise)).start();
    }

    private static void runReadLogcat(int lines, Promise promise) {
        Process p = null;
        try {
            int pid = android.os.Process.myPid();
            // The requested line count passes through MathUtils.clampInt with bounds 50 and 2000
            // before it becomes the -t argument.
            int tail = MathUtils.clampInt(lines, 50, 2000);
            // -d dumps the buffer and exits, -v time adds timestamps, --pid keeps only this
            // process, -t limits output to the last lines, and *:W keeps warnings and above.
            p = Runtime.getRuntime().exec(new String[] {
                "logcat",
                "-d",
                "-v",
                "time",
                "--pid=" + pid,
                "-t",
                String.valueOf(tail),
                "*:W",
            });
            InputStream stream = p.getInputStream();
            // Output is read to the end before waitFor, so the child process never blocks on a
            // full pipe.
            String text = TextStreams.read(new BufferedReader(
                new InputStreamReader(stream, TextCharsets.UTF8), 8192));
            p.waitFor();
            promise.resolve(text);
        } catch (Exception e) {
            String m = e.getMessage();
            // Failures reject with code "logcat" and the exception's message, or with a fixed
            // fallback text when that message is null.
            promise.reject(
                "logcat",
                m != null ? m : "не удалось прочитать журнал",
                e
            );
        } finally {
            // Destroying the process also closes its pipes.
            if (p != null) p.destroy();
        }
    }
}
