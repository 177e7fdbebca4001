/*
 * Exposes a React Native module named Notify that posts, updates and removes Android notifications
 * for chats and app releases, stores notification settings in SharedPreferences, and plays sound
 * previews. Chat payloads are parsed on the calling thread. They are then built on a single worker
 * thread and posted while holding NotificationHelper.LOCK, so one module never builds two chat
 * notifications at once. Release notifications use a fixed id and open MainActivity with an
 * open_update extra, which consumeLaunchUpdate later reads and clears. The chosen sound is stored
 * in the soroka_notify preferences and decides the messages_ channel id used when posting.
 */
package com.example.messenger.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import com.example.messenger.MainActivity;
import com.example.messenger.R;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BigTextStyle;
import unnamed.ChatLine;
import unnamed.NotificationBuilder;
import unnamed.NotificationCanceller;
import unnamed.NotificationHelper;
import unnamed.NotifyCompanion;
import unnamed.ListUtils;

public final class NotifyModule extends ReactContextBaseJavaModule {

    public static final String ACTION_DISMISS = "com.example.messenger.NOTIFY_DISMISS";
    public static final String CHANNEL_SILENT = "messages_silent";
    public static final String CHANNEL_CALLS = "calls";
    public static final String DEFAULT_SOUND = "soroka";
    /** Допустимые имена звуков уведомлений. */
    public static final List<String> SOUNDS = ListUtils.listOf(new String[]{"soroka",
            "magpie", "drop", "bell", "marimba", "harp", "soft"});
    /**
     * Serves both as the PendingIntent request code and as the notification id, so each
     * showRelease call replaces the previous release notification instead of adding another.
     */
    public static final int RELEASE_ID = 98691678;

    public static final NotifyCompanion Companion = new NotifyCompanion();
    /**
     * Static and shared by every module instance; within this class only cancelAll touches these
     * maps, clearing both.
     */
    public static final ConcurrentHashMap<String, Double> shownSeq = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, Double> dismissedSeq = new ConcurrentHashMap<>();
    /**
     * Each new module instance overwrites this in its constructor, so it always holds the context
     * of the latest one.
     */
    public static volatile ReactApplicationContext react;
    private final ReactApplicationContext ctx;
    // Single worker thread that builds and posts chat notifications off the calling thread.
    private final ExecutorService io;
    // Проигрыватель звука для предпрослушивания выбора. Держим ссылку, чтобы освободить
    // предыдущий и не оставить его висеть в памяти.
    private MediaPlayer preview;

    public NotifyModule(ReactApplicationContext ctx) {
        super(ctx);
        this.ctx = ctx;
        react = ctx;
        // Tasks run one at a time in submission order, so chat notifications are handled in the
        // order show was called.
        this.io = Executors.newSingleThreadExecutor();
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.Notify.
        return "Notify";
    }

    @Override
    public void invalidate() {
        // Each module instance has its own worker, so a reload must not leave the old one running.
        io.shutdown();
        super.invalidate();
    }

    /**
     * This method and removeListeners are empty, but NativeEventEmitter calls both when JS
     * subscribes or unsubscribes, so they must exist.
     */
    @ReactMethod
    public final void addListener(final String ev) {
    }

    @ReactMethod
    public final void removeListeners(final int n) {
    }

    /** Запоминает флаг scheduled_sent в настройках уведомлений. */
    @ReactMethod
    public final void setScheduledSent(final boolean sent) {
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // later reads in this process see the new flag.
        ctx.getSharedPreferences("soroka_notify", Context.MODE_PRIVATE).edit().putBoolean("scheduled_sent", sent)
                .apply();
    }

    /** Сохраняет режимы тишины в настройках. */
    @ReactMethod
    public final void setQuietModes(final String json) {
        // The JSON string is stored exactly as given, without parsing or validation.
        ctx.getSharedPreferences("soroka_quiet", Context.MODE_PRIVATE).edit().putString("modes", json).apply();
    }

    /** Возвращает и сбрасывает чат, с которым было запущено приложение. */
    @ReactMethod
    public final void consumeLaunchChat(final Promise promise) {
        // Reading and then clearing hands the launch chat id to the first caller only; later calls
        // resolve null until MainActivity sets it again.
        String chatId = MainActivity.launchChatId;
        MainActivity.launchChatId = null;
        promise.resolve(chatId);
    }

    /** Возвращает и сбрасывает флаг запуска из уведомления об обновлении. */
    @ReactMethod
    public final void consumeLaunchUpdate(final Promise promise) {
        // Same one-shot pattern: the promise resolves true once after an update launch, then
        // false.
        boolean openUpdate = MainActivity.launchUpdate;
        MainActivity.launchUpdate = false;
        promise.resolve(openUpdate);
    }

    /** Убирает уведомление чата. */
    @ReactMethod
    public final void cancel(final String chatId) {
        NotifyCompanion.cancelNotification(ctx, chatId);
    }

    /** Снимает все уведомления и забывает seq-границы. */
    @ReactMethod
    public final void cancelAll() {
        shownSeq.clear();
        dismissedSeq.clear();
        new NotificationCanceller(ctx).manager.cancelAll();
    }

    @ReactMethod
    public final void showRelease(final String tag, final String apkUrl, final Promise promise) {
        try {
            // The intent mimics a launcher start. SINGLE_TOP reuses a MainActivity already at the
            // top of the stack, and NEW_TASK is needed to start an activity from a non-activity
            // context.
            Intent i = new Intent(ctx, MainActivity.class);
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory("android.intent.category.LAUNCHER");
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("open_update", true);

            // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
            // request code, and FLAG_IMMUTABLE prevents the receiver from filling in the intent.
            PendingIntent contentPi = PendingIntent.getActivity(ctx,
                    RELEASE_ID,
                    i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Шлём в текущий канал сообщений.
            String chan = "messages_".concat(NotifyCompanion.currentSound(ctx));

            NotificationBuilder b = new NotificationBuilder(ctx,
                    chan);
            // getIdentifier returns Resources.ID_NULL when the drawable is missing, and then the
            // platform info icon is used instead.
            int iconId = ctx.getResources().getIdentifier("ic_notification", "drawable", ctx.getPackageName());
            b.notification.icon = iconId != Resources.ID_NULL ? iconId : android.R.drawable.ic_dialog_info;
            // The tag becomes the title, and apkUrl is used both as the collapsed text and as the
            // expanded big text.
            b.contentTitle = NotificationBuilder.limitCharSequenceLength(tag);
            b.contentText = NotificationBuilder.limitCharSequenceLength(apkUrl);
            BigTextStyle style = new BigTextStyle(6);
            style.bigText = NotificationBuilder.limitCharSequenceLength(apkUrl);
            b.setStyle(style);
            b.color = ctx.getColor(R.color.notification_accent);
            b.priority = Notification.PRIORITY_HIGH;
            b.category = "recommendation";
            // Уведомление снимается по нажатию.
            b.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            b.contentIntent = contentPi;
            // DEFAULT_ALL requests the default sound, vibration and lights.
            b.setDefaults(Notification.DEFAULT_ALL);
            new NotificationCanceller(ctx).notify(RELEASE_ID, b.build());
            promise.resolve(null);
        } catch (SecurityException e) {
            promise.reject("E_PERMISSION", "Нет разрешения на уведомления", e);
        } catch (Exception e) {
            String m = e.getMessage();
            promise.reject("E_NOTIFY", m != null ? m : "Не удалось показать уведомление", e);
        }
    }

    /** Возвращает текущий звук уведомлений. */
    @ReactMethod
    public final void getSound(final Promise promise) {
        promise.resolve(NotifyCompanion.currentSound(ctx));
    }

    /**
     * Проигрываем предпрослушку с USAGE_NOTIFICATION. Каждый вызов освобождает
     * предыдущий проигрыватель, так быстрые вызовы не накладываются.
     */
    @ReactMethod
    public final void previewSound(String sound) {
        // The name is prefixed, so sound "bell" looks up the raw resource notify_bell.
        int resId = ctx.getResources().getIdentifier("notify_" + sound, "raw", ctx.getPackageName());
        // Нет такого ресурса: тихо пропускаем.
        if (resId == Resources.ID_NULL)
            return;
        try {
            // The old player is released before a new one is created, so a quick second call stops
            // the first preview.
            if (preview != null)
                preview.release();
            AssetFileDescriptor afd = ctx.getResources().openRawResourceFd(resId);
            MediaPlayer mp = new MediaPlayer();
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // MediaPlayer lets the caller close the descriptor as soon as setDataSource returns.
            afd.close();
            // Проигрываем один раз и освобождаем проигрыватель.
            mp.setOnPreparedListener(player -> player.start());
            mp.setOnCompletionListener(player -> {
                player.release();
                // Clears the field only if it still points at this finished player, so a newer
                // preview started meanwhile is kept.
                if (preview == player)
                    preview = null;
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mp.setOnErrorListener((player, what, extra) -> {
                player.release();
                return true;
            });
            preview = mp;
            // prepareAsync returns at once, and playback starts later in the prepared listener.
            mp.prepareAsync();
        } catch (Exception e) {
            // Any failure while setting up the player is only logged, and no sound plays.
            Log.w("Notify", "preview", e);
        }
    }

    /**
     * Sets the active sound, re-applies the message channel and resolves with
     * the id of the channel now in use.
     */
    @ReactMethod
    public final void setSound(String sound, Promise promise) {
        // Only names in SOUNDS are accepted; an unknown value rejects with bad_sound and leaves
        // the stored sound unchanged.
        if (!SOUNDS.contains(sound)) {
            promise.reject("bad_sound", "Неизвестный звук");
            return;
        }
        ctx.getSharedPreferences("soroka_notify", Context.MODE_PRIVATE).edit().putString("sound", sound)
                .apply();
        NotifyCompanion.applySound(ctx);
        // For example, setSound("harp") resolves with "messages_harp".
        promise.resolve("messages_".concat(NotifyCompanion.currentSound(ctx)));
    }

    /**
     * Показывает или обновляет уведомление чата.
     *
     * Payload: chatId, title, group, silent, fresh, lines:[{seq, sender, body}, ...],
     * avatarUrl, avatarId, avatarName, tag.
     */
    @ReactMethod
    public final void show(final ReadableMap data, final Promise promise) {
        // Every payload field is read here on the calling thread, so the worker task captures only
        // plain values and never touches the ReadableMap.
        final String chatId = data.getString("chatId") != null ? data.getString("chatId") : "";
        final String title = data.getString("title") != null ? data.getString("title") : "Сорока";
        final String avatarUrl = data.hasKey("avatarUrl") ? data.getString("avatarUrl") : null;
        final String avatarId = data.hasKey("avatarId") && data.getString("avatarId") != null
                ? data.getString("avatarId")
                : chatId;
        final String avatarName = data.hasKey("avatarName") && data.getString("avatarName") != null
                ? data.getString("avatarName")
                : title;
        final String tag = data.hasKey("tag") ? data.getString("tag") : null;
        // These booleans default to false when the key is absent.
        final boolean group = data.hasKey("group") && data.getBoolean("group");
        final boolean silent = data.hasKey("silent") && data.getBoolean("silent");
        final boolean fresh = data.hasKey("fresh") && data.getBoolean("fresh");

        final ArrayList<ChatLine> lines = new ArrayList<>();
        ReadableArray arr = data.getArray("lines");
        int n = arr != null ? arr.size() : 0;
        // Null entries are skipped. A line without seq gets 0.0, a null sender is shown as the
        // chat title, and a null body becomes empty text.
        for (int i = 0; i < n; i++) {
            ReadableMap m = arr.getMap(i);
            if (m == null)
                continue;
            double seq = m.hasKey("seq") ? m.getDouble("seq") : 0.0;
            String sender = m.getString("sender");
            String body = m.getString("body");
            lines.add(new ChatLine(seq, sender != null ? sender : title, body != null ? body : ""));
        }
        io.execute(() -> {
            try {
                // Аватар строим в рабочем потоке.
                Bitmap avatar = NotificationHelper.createAvatar(avatarUrl, avatarId, avatarName);
                // With tag "t" and chatId "42" the id is "t:42".hashCode(); without a tag it is
                // "42".hashCode(). Tagged and untagged notifications of the same chat therefore
                // get separate ids.
                int notifId = tag != null
                        ? (tag + ":" + chatId).hashCode()
                        : chatId.hashCode();
                // True only for a fresh payload without a tag; for example, fresh=true with
                // tag="t" gives false.
                boolean tagLess = fresh && tag == null;
                boolean shown;
                // The shared LOCK serialises this call with any other code that holds the same
                // lock.
                synchronized (NotificationHelper.LOCK) {
                    shown = NotificationHelper.showChatNotification(ctx, chatId, title, group, lines, silent, avatar,
                            notifId, tagLess);
                }
                // When nothing was shown for an untagged chat, its existing notification is
                // removed through cancel; tagged calls leave it in place.
                if (!shown && tag == null)
                    cancel(chatId);
                // The promise settles on the worker thread, after the notification has been posted
                // or removed.
                promise.resolve(null);
            } catch (SecurityException e) {
                promise.reject("E_PERMISSION", "Нет разрешения на уведомления", e);
            } catch (Exception e) {
                String m = e.getMessage();
                promise.reject("E_NOTIFY", m != null ? m : "Не удалось показать уведомление", e);
            }
        });
    }
}
