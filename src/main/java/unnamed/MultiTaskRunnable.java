/*
 * Packs a deferred call and up to five arguments into one Runnable, and run casts them back by
 * kind. Kinds 0 to 2 hand off to biometric, display and dev-loading module methods. Kind 3
 * downloads a .webp file, trims its directory and notifies waiting callbacks. Kind 4 builds or
 * cancels a chat notification from a push bundle, and kind 5 runs an action in a trace section and
 * reports its outcome. Any other kind refreshes a state holder if its key is unchanged, and any
 * throwable escaping run is rethrown unchecked.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;
import android.view.Display;

import androidx.lifecycle.LiveData;

import com.example.messenger.calls.CallDevicesModule;
import com.example.messenger.screen.BiometricModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.devloading.DevLoadingModule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.webrtc.VideoTrack;

// Runs one of several deferred tasks, chosen by kind, on its captured arguments.
public final class MultiTaskRunnable implements Runnable {

    /**
     * Set at construction and never changed. The typed constructor gives 1, and the generic one
     * gives any value passed.
     */
    public final int kind;

    /**
     * Slot meanings depend on kind. For example, arg2 is the CallDevicesModule for kind 1 but a
     * string for kinds 0 and 2.
     */
    public final Object arg2;

    public final Object arg1;

    public final Object arg3;

    public final Object arg4;

    public final Object arg5;

    /**
     * The module goes into arg2 and the activity into arg1, matching the cast order in case 1.
     */
    public MultiTaskRunnable(CallDevicesModule module, Activity activity, Display display, VideoTrack track,
            Promise promise) {
        kind = 1;
        arg2 = module;
        arg1 = activity;
        arg3 = display;
        this.arg4 = track;
        arg5 = promise;
    }

    @Override
    public final void run() {
        try {
            switch (kind) {
                case 0:
                    // For kind 0 the BiometricModule sits in arg4, after the activity and two
                    // strings.
                    BiometricModule.runAuthenticate((Activity) arg1, (String) arg2, (String) arg3,
                            (BiometricModule) this.arg4, (Promise) arg5);
                    return;
                case 1:
                    CallDevicesModule.presentOnDisplay((CallDevicesModule) arg2, (Activity) arg1, (Display) arg3,
                            (VideoTrack) this.arg4, (Promise) arg5);
                    return;
                case 2:
                    // Kind 2 expects arg1 as the module, arg2 as a string, arg3 and arg4 as
                    // Double, and arg5 as Boolean.
                    DevLoadingModule.showMessage((DevLoadingModule) arg1, (String) arg2, (Double) arg3, (Double) this.arg4,
                            (Boolean) arg5);
                    return;
                // Downloads baseUrl + bucket + "/" + key + ".webp" into a ".part" file. That file
                // is renamed to the final path only after the copy completes.
                case 3: {
                    File file = (File) arg1;
                    String baseUrl = (String) arg2;
                    String bucket = (String) arg3;
                    String key = (String) this.arg4;
                    String id = (String) arg5;
                    boolean downloaded;
                    try {
                        // The parent directory is created first so the .part file and the rename
                        // target can be written there.
                        File parentFile = file.getParentFile();
                        if (parentFile != null) {
                            parentFile.mkdirs();
                        }
                        RequestBuilder builder = new RequestBuilder();
                        builder.url(baseUrl + bucket + "/" + key + ".webp");
                        HttpRequest request = builder.build();
                        HttpClient client = CommonUtils.defaultFactory();
                        HttpResponse response = new HttpCall(client, request, false).execute();
                        try {
                            HttpBody body = response.body;
                            // A failed response or a missing body gives false without touching the
                            // disk. The response is still closed below.
                            if (!response.isSuccessful() || body == null) {
                                downloaded = false;
                            } else {
                                File partFile = new File(file.getPath() + ".part");
                                FileOutputStream stream = new FileOutputStream(partFile);
                                try {
                                    IoUtils.copy(body.byteStream(), stream);
                                } catch (Throwable copyError) {
                                    // On a copy failure the stream is closed with the error
                                    // attached and the error rethrown. The .part file stays
                                    // behind.
                                    CloseUtils.closeFinally(stream, copyError);
                                    throw copyError;
                                }
                                stream.close();
                                // downloaded follows the rename's result, so a fully written file
                                // that fails to rename still counts as a failure.
                                downloaded = partFile.renameTo(file);
                            }
                        } catch (Throwable error) {
                            CloseUtils.closeFinally(response, error);
                            throw error;
                        }
                        response.close();
                    } catch (Exception e) {
                        // Any Exception from the request, copy or rename marks the download as
                        // failed. Throwables that are not Exceptions propagate out of run.
                        downloaded = false;
                    }
                    // Only downloads in bucket "a" trigger trimming of the shared directory.
                    if (downloaded && bucket.equals("a")) {
                        EmojiRegistry registry = EmojiRegistry.INSTANCE;
                        File parentFile = file.getParentFile();
                        if (parentFile != null) {
                            synchronized (registry) {
                                long total = EmojiRegistry.totalBytes;
                                long kept = 0L;
                                long size;
                                // A negative total means no cached size, so the directory is
                                // listed and every file's length summed, including the new file
                                // already renamed into place. Otherwise the new file's length is
                                // added to the cached sum.
                                if (total < 0L) {
                                    File[] files = parentFile.listFiles();
                                    if (files != null) {
                                        size = 0L;
                                        for (File entry : files) {
                                            size += entry.length();
                                        }
                                    } else {
                                        size = 0L;
                                    }
                                } else {
                                    size = file.length() + total;
                                }
                                // The new total is cached before trimming, so later downloads add
                                // to it instead of listing the directory again.
                                EmojiRegistry.totalBytes = size;
                                // Past 60 MiB, delete the first-sorted .webp files (never the new one) down to 45 MiB.
                                if (size > 62914560L) {
                                    File[] files = parentFile.listFiles();
                                    if (files != null) {
                                        ArrayList list = new ArrayList<>();
                                        int length = files.length;
                                        for (int i = 0; i < length; i++) {
                                            File entry = files[i];
                                            String name = entry.getName();
                                            if (name.endsWith(".webp")) {
                                                list.add(entry);
                                            }
                                        }
                                        List sorted = CollectionUtils.sortedBy(list, new SizeComparator(6));
                                        Iterator iterator = sorted.iterator();
                                        while (iterator.hasNext()) {
                                            // kept starts as the sum of .webp files only, so other
                                            // files in the directory drop out of the cached total
                                            // after trimming.
                                            kept += ((File) iterator.next()).length();
                                        }
                                        // Example: 61 MiB of .webp files leads to deleting sorted
                                        // entries until kept is at most 45 MiB. If the new file
                                        // alone exceeds 45 MiB, every other .webp file goes and
                                        // kept stays above the limit.
                                        for (File entry : (List<File>) sorted) {
                                            if (kept <= 47185920L) {
                                                break;
                                            }
                                            if (!Intrinsics.areEqual(entry, file)) {
                                                kept -= entry.length();
                                                entry.delete();
                                            }
                                        }
                                        // The cache now holds the .webp total left after deletion.
                                        EmojiRegistry.totalBytes = kept;
                                    }
                                }
                            }
                        }
                    }
                    HashMap pending = EmojiRegistry.pendingCallbacks;
                    Iterable callbacks;
                    // A failed download records the current time under id. Callbacks are taken
                    // under the lock but invoked outside it, each receiving the file or null.
                    synchronized (pending) {
                        if (!downloaded) {
                            EmojiRegistry.timestamps.put(id, System.currentTimeMillis());
                        }
                        // Removing the list means each waiting callback runs once, and later
                        // requests for id start with no callbacks.
                        callbacks = (List) pending.remove(id);
                        if (callbacks == null) {
                            callbacks = EmptyListHolder.INSTANCE;
                        }
                    }
                    for (Function1 callback : (Iterable<Function1>) callbacks) {
                        callback.invoke(downloaded ? file : null);
                    }
                    return;
                }
                case 4: {
                    BaseBundle bundle = (Bundle) arg1;
                    String chatId = (String) arg2;
                    String type = (String) arg3;
                    Context context = (Context) this.arg4;
                    BroadcastReceiver.PendingResult result = (BroadcastReceiver.PendingResult) arg5;
                    try {
                        // Flags are the string "1", and any other or missing value counts as
                        // false.
                        boolean group = Intrinsics.areEqual(bundle.getString("group"), "1");
                        String title = bundle.getString("title");
                        if (title == null) {
                            title = "Messenger";
                        }
                        String seqText = bundle.getString("seq");
                        double seq;
                        // For example, "12" gives 12.0, while a missing, non-numeric or unparsable
                        // value gives 0.0.
                        if (seqText != null) {
                            Double parsed;
                            try {
                                if (StringNumbers.looksNumeric(seqText)) {
                                    parsed = Double.parseDouble(seqText);
                                } else {
                                    parsed = null;
                                }
                            } catch (NumberFormatException ignored) {
                                parsed = null;
                            }
                            if (parsed != null) {
                                seq = parsed;
                            } else {
                                seq = 0.0;
                            }
                        } else {
                            seq = 0.0;
                        }
                        String avatarUrl = bundle.getString("avatar_url");
                        String avatarId = bundle.getString("avatar_id");
                        // The avatar key and name default to the chat id and the title.
                        String avatarKey = avatarId == null ? chatId : avatarId;
                        String avatarName = bundle.getString("avatar_name");
                        Bitmap avatar = NotificationHelper.createAvatar(avatarUrl, avatarKey,
                                avatarName == null ? title : avatarName);
                        // Non-message types show a single line. Reminders include the text in the
                        // hashed chatId, so reminder "7" with lines "a" and "b" normally gives two
                        // notifications. Other types replace by type and chatId.
                        if (!type.equals("message")) {
                            String linesText = bundle.getString("lines");
                            if (linesText == null) {
                                linesText = "";
                            }
                            List list = ListUtils.listOf(new ChatLine(0.0, title, linesText));
                            int notificationId = (type.equals("reminder") ? type + ":" + chatId + ":" + linesText
                                    : type + ":" + chatId).hashCode();
                            // Showing is serialized on NotificationHelper.LOCK.
                            synchronized (NotificationHelper.LOCK) {
                                NotificationHelper.showChatNotification(context, chatId, title, false, list, false, avatar, notificationId,
                                        false);
                            }
                            return;
                        }
                        String linesText = bundle.getString("lines");
                        if (linesText == null) {
                            linesText = "";
                        }
                        // A message with blank lines cancels the notification for chatId instead of
                        // showing one.
                        if (!StringChecks.isBlank(linesText)) {
                            ArrayList list = NotificationHelper.parseMessages(linesText, group, title, seq);
                            // alert is false only when "changed" is "1", and silent is true only
                            // when "silent" is "1".
                            boolean alert = !Intrinsics.areEqual(bundle.getString("changed"), "1");
                            boolean silent = Intrinsics.areEqual(bundle.getString("silent"), "1");
                            // Message notifications use only the hash of chatId, so every push for
                            // one chat shares one id.
                            int notificationId = chatId.hashCode();
                            synchronized (NotificationHelper.LOCK) {
                                NotificationHelper.showChatNotification(context, chatId, title, group, list, silent, avatar, notificationId,
                                        alert);
                            }
                            return;
                        }
                        NotifyCompanion.cancelNotification(context, chatId);
                    } catch (Exception e) {
                        // Failures are only logged under tag "Notify", and the notification step
                        // is skipped.
                        Log.w("Notify", "push: " + e.getMessage());
                    } finally {
                        // finish runs on every path, including the early returns and exceptions,
                        // so the broadcast's pending result is always released.
                        result.finish();
                    }
                    return;
                }
                case 5: {
                    String sectionName = (String) arg2;
                    Action action = (Action) arg3;
                    LiveData state = (StateLiveData) this.arg4;
                    SettableResult future = (SettableResult) arg5;
                    // tracing is read once, so the begin and end calls always pair even if tracing
                    // is toggled while the action runs.
                    boolean tracing = TraceUtils.isEnabled();
                    try {
                        if (tracing) {
                            Trace.beginSection(TraceUtils.sectionName(sectionName));
                        }
                        try {
                            // Success and failure each go to both the LiveData and the future.
                            // postValue lets this run off the main thread.
                            action.invoke();
                            OperationSuccess success = OperationState.SUCCESS;
                            state.postValue(success);
                            future.set(success);
                        } catch (Throwable e) {
                            state.postValue(new OperationFailure(e));
                            // The failure is captured, not rethrown, so run returns normally after
                            // the action throws.
                            future.setException(e);
                        }
                    } finally {
                        if (tracing) {
                            Trace.endSection();
                        }
                    }
                    return;
                }
                default: {
                    StateHolder holder = (StateHolder) arg1;
                    Resolver resolver = (Resolver) arg2;
                    StateKey key = (StateKey) arg3;
                    ElementLookup lookup = (LookupContext) this.arg4;
                    ChangePayload payload = (ChangePayload) arg5;
                    // The key is compared by reference, so a task queued for a key that is no
                    // longer current does nothing.
                    if (key == holder.currentKey()) {
                        holder.current = resolver.resolve(key, true);
                        Listener listener = (Listener) lookup.get(LookupContext.KEY);
                        // Throws NullPointerException if no listener is stored under
                        // LookupContext.KEY, after current has already been replaced.
                        Objects.requireNonNull(listener);
                        listener.onChanged(holder.current, payload);
                        holder.onUpdated();
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Runnable.run cannot declare checked exceptions, so they leave through sneakyThrow as
            // they are.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The generic constructor fills arg1 to arg5 in order, for any kind.
     */
    public MultiTaskRunnable(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        arg1 = first;
        arg2 = second;
        arg3 = third;
        arg4 = fourth;
        arg5 = fifth;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
