/*
 * Builds incoming-message notifications for chats. createAvatar produces a 192-pixel round bitmap,
 * either from a profile picture downloaded and cached by URL or as a gradient circle with
 * initials. parseMessages turns raw text into ChatLine entries that all share one sequence number.
 * showChatNotification drops lines the user already dismissed and skips reposting a message still
 * in the shade. Otherwise it builds a messaging-style notification with open, dismiss, reply and
 * mark-read intents and, on Android R and later, a conversation shortcut. Per-chat state is shared
 * through NotifyModule.dismissedSeq, which is read, and NotifyModule.shownSeq, which is read and
 * written.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import com.example.messenger.MainActivity;
import com.example.messenger.notify.NotifyActionReceiver;
import com.example.messenger.notify.NotifyDismissReceiver;
import com.example.messenger.notify.NotifyModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;

/**
 * Уведомление о входящем сообщении: аватар (картинка профиля, а если её нет — градиентный
 * кружок с инициалами), раскрытие — стек сообщений чата, действия «Ответить» и «Пометить прочитанным».
 */
public final class NotificationHelper {

    public static final Object LOCK = new Object();

    /* ────────────────── аватар ────────────────── */

    private static final int AVATAR_SIZE = 192;
    /**
     * Holder from which getValue() supplies the HttpClient used for every avatar download.
     */
    public static final LazyValue clientLazy = new LazyValue(new ClientConfig(9));
    public static final BitmapCache AVATAR_CACHE = new BitmapCache(3538944, 2); // LRU-кэш аватаров

    // 7 градиентных палитр аватара (верхний и нижний цвет)
    public static final Pair[] GRADIENT_PALETTES = new Pair[] {
            new Pair("#FF885E", "#FF516A"), new Pair("#FFCD6A", "#FFA85C"),
            new Pair("#82B1FF", "#665FFF"), new Pair("#A0DE7E", "#54CB68"),
            new Pair("#53EDD6", "#28C9B7"), new Pair("#72D5FD", "#2A9EF1"),
            new Pair("#E0A2F3", "#D669ED"),
    };

    /** Аватар для notify-метаданных: картинка профиля (кружком, с кэшем) → градиентный кружок с инициалами. */
    public static Bitmap createAvatar(String url, String senderId, String senderName) {
        // A non-empty URL is tried first; a cache miss, an unsuccessful response, undecodable
        // bytes or any exception falls through to the drawn avatar below.
        if (url != null && !url.isEmpty()) {
            // The key is derived from the URL, so a repeated URL reuses the already cropped bitmap
            // without a new request.
            String cacheKey = StringChecks.toCacheKey(url);
            Bitmap fromCache = AVATAR_CACHE.get(cacheKey);
            if (fromCache != null) return fromCache;
            try {
                HttpClient client = (HttpClient) clientLazy.getValue();
                // try-with-resources closes the response on every path, including the early return
                // of the cropped bitmap.
                try (OutgoingRequest response = new HttpCall(client, new RequestBuilder().url(url).build(), false).execute()) {
                    byte[] bytes = response.body != null ? response.body.bytes() : null;
                    if (response.isSuccessful() && bytes != null) {
                        Bitmap source = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (source != null) {
                            Bitmap circular = circleCrop(source);
                            // The bitmap stored is the cropped one, so a later cache hit needs no
                            // further processing.
                            AVATAR_CACHE.put(cacheKey, circular);
                            return circular;
                        }
                    }
                }
            } catch (Exception e) {
                // The error is logged and swallowed, so a failed download still yields a drawn
                // avatar.
                Log.w("Notify", "avatar: " + e.getMessage());
            }
        }

        // This is the String.hashCode formula, so a sender id always maps to the same colors. For
        // example, "ab" gives 31*97+98 = 3105, and 3105 % 7 = 4 picks the fifth palette. A null
        // senderId throws here.
        int hash = 0;
        for (int i = 0, length = senderId.length(); i < length; i++) hash = 31 * hash + senderId.charAt(i);
        // Masking to an unsigned 32-bit value keeps the index in 0..6 even for negative hashes.
        // For example, hash -1 becomes 4294967295, and 4294967295 % 7 = 3.
        Pair palette = GRADIENT_PALETTES[(int) (((long) hash & 0xFFFFFFFFL) % 7)];

        Bitmap avatar = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(avatar);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        // A vertical gradient runs from the first color at the top to the second at the bottom,
        // clamped beyond the bitmap height.
        p.setShader(new LinearGradient(0, 0, 0, AVATAR_SIZE,
                Color.parseColor((String) palette.getFirst()), Color.parseColor((String) palette.getSecond()), Shader.TileMode.CLAMP));
        c.drawCircle(AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, p);

        // инициалы из двух первых слов имени
        String trimmed = StringChecks.trim(senderName).toString();
        // The name is split on whitespace runs by hand; when no whitespace is found, the whole
        // trimmed name is the single token.
        Matcher matcher = Pattern.compile("\\s+").matcher(trimmed);
        Iterable tokens;
        if (!matcher.find()) {
            tokens = ListUtils.listOf(trimmed);
        } else {
            ArrayList parts = new ArrayList(10);
            int start = 0;
            do {
                parts.add(trimmed.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            // The text after the last separator is added once the loop ends, because the loop only
            // adds text before each match.
            parts.add(trimmed.subSequence(start, trimmed.length()).toString());
            tokens = parts;
        }
        // Empty tokens, such as the one an all-blank name produces, are dropped so they cannot
        // count as words.
        ArrayList initials = new ArrayList();
        for (Object obj : tokens) {
            if (((String) obj).length() > 0) initials.add(obj);
        }
        // Only the first two words are used, each passed through ListTransform(9) and joined with
        // no separator.
        String label = FragmentListUtil.joinToString(FragmentListUtil.take(2, initials), "", null, null, new ListTransform(9), 30);
        // A blank name still gets a visible label.
        if (label.length() == 0) label = "?";

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(72.96F);
        text.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        text.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so this centres the glyphs vertically. For example, ascent -68 and
        // descent 18 give a baseline of 96 + 25 = 121.
        float baseline = AVATAR_SIZE / 2f - (text.descent() + text.ascent()) / 2f;
        c.drawText(label, AVATAR_SIZE / 2f, baseline, text);
        return avatar;
    }

    /**
     * Scales the shorter side to 192 and centres the longer side. For example, a 400x300 source
     * gets scale 0.64 and an x shift of -(100/2)*0.64 = -32. Only the inscribed circle is painted,
     * so the corners stay transparent.
     */
    public static Bitmap circleCrop(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
        float side = Math.min(source.getWidth(), source.getHeight());
        float scale = AVATAR_SIZE / side;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(-(source.getWidth() - side) / 2f * scale, -(source.getHeight() - side) / 2f * scale);

        // FILTER_BITMAP_FLAG smooths the pixels when the source is scaled.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        p.setShader(shader);
        new Canvas(out).drawCircle(AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, p);
        return out;
    }

    /* ────────────────── стек сообщений ────────────────── */

    /** Разбивает текст на непустые строки; в группе строка «имя: текст» задаёт отправителя. */
    public static ArrayList parseMessages(String lines, boolean group, String fallbackSender, double seq) {
        // Blank lines are dropped and every ChatLine gets the same seq. In a group, a line
        // containing ": " takes its sender from the text before the first ": ", so "Ann: hi"
        // yields sender "Ann". Any other line uses fallbackSender with the whole line as its body.
        List split = StringChecks.split(lines, new char[]{'\n'});
        ArrayList filtered = new ArrayList();
        for (Object obj : split) {
            if (!StringChecks.isBlank((String) obj)) filtered.add(obj);
        }
        // The result list is presized to the number of non-blank lines.
        ArrayList result = new ArrayList(CollectionUtils.collectionSizeOrDefault(filtered, 10));
        for (Object item : filtered) {
            String line = (String) item;
            result.add((group && StringChecks.contains(line, ": "))
                    ? new ChatLine(seq, StringChecks.indexOf(line, ": ", 0, 6) == -1 ? line : line.substring(0, line.indexOf(": ")), StringChecks.substringAfter(line, ": ", line))
                    : new ChatLine(seq, fallbackSender, line));
        }
        return result;
    }

    /**
     * Показывает (или дополняет) уведомление чата. Возвращает false, если показывать нечего (все строки
     * уже смахнуты пользователем или строк нет).
     */
    public static boolean showChatNotification(Context context, String chatId, String chatName, boolean isGroup,
                                               List messages, boolean silent, Bitmap avatar,
                                               int notificationId, boolean isNew) {
        NotifyModule.Companion.getClass();
        // Channels are ensured before any channel id is chosen further down.
        NotifyCompanion.ensureChannels(context);
        // A chat with no dismissed entry uses 0, so no positive seq counts as dismissed.
        Double dismissedBoxed = NotifyModule.dismissedSeq.get(chatId);
        if (dismissedBoxed == null) dismissedBoxed = 0.0d;
        double dismissed = dismissedBoxed;
        IconCompat icon = new IconCompat(IconCompat.TYPE_BITMAP);
        icon.mObj1 = avatar;
        // This person is the local user of the MessagingStyle.
        PersonInfo me = new PersonInfo();
        me.name = "Я";
        me.icon = null;
        me.key = null;
        me.isBot = false;
        MessagingStyle style = new MessagingStyle(me);
        style.mConversationTitle = isGroup ? chatName : null;
        style.mIsGroupConversation = isGroup;

        int added = 0;
        double maxSeq = 0.0d;
        String preview = "";
        String sender = chatName;
        Iterator lineIterator = messages.iterator();
        while (lineIterator.hasNext()) {
            ChatLine line = (ChatLine) lineIterator.next();
            double seq = line.seq;
            String text = line.body;
            String actor = line.sender;
            // строки, которые пользователь уже смахнул, не показываем
            if (!(seq > 0.0d && seq <= dismissed)) {
                // In one-to-one chats every sender carries the avatar; in groups senders get no
                // icon.
                IconCompat senderIcon = isGroup ? null : icon;
                PersonInfo person = new PersonInfo();
                person.name = actor;
                person.icon = senderIcon;
                person.key = actor;
                person.isBot = false;
                long currentTimeMillis = System.currentTimeMillis();
                // Each message is stamped with the time of this call, not a time carried by the
                // line.
                MessageItem message = new MessageItem(text, currentTimeMillis, person);
                ArrayList messageList = style.mMessages;
                messageList.add(message);
                // The style keeps at most the 25 newest messages, dropping the oldest first. added
                // still counts every kept line, so the badge number can exceed 25.
                if (messageList.size() > 25) messageList.remove(0);
                added++;
                // maxSeq ends as the highest kept seq, while sender and preview end as the last
                // kept line.
                if (seq > maxSeq) {
                    maxSeq = seq;
                }
                sender = actor;
                preview = text;
            }
        }
        // Returns false when every line was dismissed or the list was empty, and nothing is
        // posted.
        if (added == 0) return false;

        // то же сообщение уже выкладывалось — проверяем, висит ли оно ещё в шторке
        if (isNew && maxSeq > 0.0d) {
            NotifyModule.Companion.getClass();
            Double lastShownSeq = NotifyModule.shownSeq.get(chatId);
            // A stored shownSeq at or above maxSeq means this message was posted before, so the
            // shade is scanned for it.
            if ((lastShownSeq != null ? lastShownSeq.doubleValue() : 0.0d) >= maxSeq) {
                Object shade;
                try {
                    Object notificationManager = context.getSystemService("notification");
                    notificationManager.getClass();
                    StatusBarNotification[] active = ((NotificationManager) notificationManager).getActiveNotifications();
                    active.getClass();
                    int length = active.length;
                    int j = 0;
                    while (true) {
                        if (j >= length) {
                            shade = Boolean.FALSE;
                            break;
                        }
                        StatusBarNotification sbn = active[j];
                        // A notification counts as ours only when its id matches and it has no
                        // tag.
                        if (sbn.getId() == notificationId && sbn.getTag() == null) {
                            shade = Boolean.TRUE;
                            break;
                        }
                        j++;
                    }
                } catch (Throwable th) {
                    // A failure while querying the shade is captured and then treated as not
                    // shown, so the notification is posted again.
                    shade = ResultKt.createFailure(th);
                }
                Boolean alreadyShown = Boolean.FALSE;
                if (!(shade instanceof Result.Failure)) alreadyShown = (Boolean) shade;
                // When the message is still in the shade, true is returned without reposting; if
                // the user removed it, it is posted again.
                if (alreadyShown.booleanValue()) {
                    Log.i("Notify", "чат " + StringChecks.take(8, chatId)
                            + ": сообщение " + ((long) maxSeq) + " уже в шторке — второй раз не выкладываем");
                    return true;
                }
            }
        }

        Log.i("Notify", "чат " + StringChecks.take(8, chatId)
                + ": строк " + added + ", до " + ((long) maxSeq) + (isNew ? ", новое" : ""));
        NotifyModule.Companion.getClass();
        // shownSeq is recorded before posting, so a later call for the same maxSeq can detect the
        // repeat.
        NotifyModule.shownSeq.put(chatId, maxSeq);

        Intent launch = new Intent(context, MainActivity.class);
        launch.setAction("android.intent.action.MAIN");
        launch.addCategory("android.intent.category.LAUNCHER");
        // NEW_TASK is needed when starting from outside an activity.
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The chat id travels as an extra, so the opened activity can tell which chat was tapped.
        launch.putExtra("chat_id", chatId);
        // The request code is the notification id, so each chat keeps its own intent and the
        // extras are replaced on every update.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, launch,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        boolean quiet;
        // Always silent when silent is set, when the "muted" preference is set, or during an
        // active call; otherwise it follows the device silent mode.
        if (!silent
                && !context.getSharedPreferences("soroka_calls", Context.MODE_PRIVATE).getBoolean("muted", false)
                && CallState.activeCall(context) == null) {
            quiet = MathUtils.isQuietMode(context);
        } else {
            quiet = true;
        }
        // The silent channel is used when quiet; otherwise the channel id gets a suffix from
        // NotifyCompanion.
        String channelId = quiet ? "messages_silent" : "messages_".concat(NotifyCompanion.channelSuffix(context));
        NotificationBuilder b = new NotificationBuilder(context, channelId);
        // getIdentifier returns 0 when the drawable does not exist, and the system email icon is
        // then used.
        int identifier = context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName());
        Integer smallRes = identifier;
        if (identifier == 0) smallRes = null;
        int smallIcon = smallRes != null ? smallRes.intValue() : android.R.drawable.ic_dialog_email;
        b.notification.icon = smallIcon;
        CharSequence charSequence = chatName;
        b.contentTitle = NotificationBuilder.limitCharSequenceLength(charSequence);
        CharSequence contentText = isGroup
                ? NotificationBuilder.limitCharSequenceLength(sender + ": " + preview)
                : NotificationBuilder.limitCharSequenceLength(preview);
        b.contentText = contentText;
        b.setStyle(style);
        b.color = context.getColor(com.example.messenger.R.color.notification_accent);
        b.priority = Notification.PRIORITY_HIGH;
        b.category = "msg";
        // Tapping the notification removes it.
        b.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        b.contentIntent = contentIntent;
        // The delete intent reuses notificationId as its request code. It stays distinct from the
        // content intent because it is a broadcast to another component.
        b.notification.deleteIntent = PendingIntent.getBroadcast(context, notificationId,
                new Intent(context, NotifyDismissReceiver.class).setAction("com.example.messenger.NOTIFY_DISMISS").putExtra("chat_id", chatId),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The badge number is the count of lines kept in this call.
        b.mNumber = added;

        // The reply and read actions get request codes base+1 and base+2, so for id 7 they are 218
        // and 219. This keeps them apart from each other and from the content intent.
        int base = notificationId * 31;
        // The reply intent is mutable because the system must write the RemoteInput text into it.
        PendingIntent replyIntent = PendingIntent.getBroadcast(context, base + 1,
                new Intent(context, NotifyActionReceiver.class).setAction("ru.soroka.NOTIFY_REPLY")
                        .putExtra("chat_id", chatId).putExtra("notification_id", notificationId).putExtra("seq", maxSeq),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        replyIntent.getClass();
        ActionBuilder replyAction = new ActionBuilder("Ответить", replyIntent);
        HashSet tagsToClose = new HashSet();
        Bundle extras = new Bundle();
        RemoteInputBuilder replyInput = new RemoteInputBuilder(extras, tagsToClose);
        if (replyAction.mRemoteInputs == null) {
            replyAction.mRemoteInputs = new ArrayList();
        }
        replyAction.mRemoteInputs.add(replyInput);
        replyAction.mAllowGeneratedReplies = true;
        // The semantic actions let the system and wearables treat these buttons specially.
        replyAction.mSemanticAction = Notification.Action.SEMANTIC_ACTION_REPLY;
        // Neither action opens an activity.
        replyAction.mShowsUserInterface = false;
        b.mActions.add(replyAction.build());
        PendingIntent readIntent = PendingIntent.getBroadcast(context, base + 2,
                new Intent(context, NotifyActionReceiver.class).setAction("ru.soroka.NOTIFY_READ")
                        .putExtra("chat_id", chatId).putExtra("notification_id", notificationId).putExtra("seq", maxSeq),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        readIntent.getClass();
        ActionBuilder readAction = new ActionBuilder("Пометить прочитанным", readIntent);
        readAction.mSemanticAction = Notification.Action.SEMANTIC_ACTION_MARK_AS_READ;
        readAction.mShowsUserInterface = false;
        b.mActions.add(readAction.build());

        b.setLargeIcon(avatar);

        // Shortcut publishing runs only on Android R and later. Any exception, including the two
        // checks below, is logged, and the notification is then posted without a shortcut.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                String shortcutId = "chat_" + chatId;
                ShortcutBuilder sb = new ShortcutBuilder();
                sb.context = context;
                sb.id = shortcutId;
                // The label is limited to the first 40 characters of the chat name.
                sb.label = StringChecks.take(40, chatName);
                sb.longLived = true;
                sb.intents = new Intent[]{
                        new Intent(context, MainActivity.class).setAction("android.intent.action.VIEW").putExtra("chat_id", chatId)
                };
                PersonInfo[] personArr = new PersonInfo[1];
                PersonInfo chatPerson = new PersonInfo();
                chatPerson.name = chatName;
                chatPerson.icon = icon;
                chatPerson.key = chatId;
                chatPerson.isBot = false;
                personArr[0] = chatPerson;
                sb.persons = personArr;
                sb.icon = icon;
                if (TextUtils.isEmpty(sb.label)) {
                    throw new IllegalArgumentException("Shortcut must have a non-empty label");
                }
                Intent[] intentArr = sb.intents;
                if (intentArr == null || intentArr.length == 0) {
                    throw new IllegalArgumentException("Shortcut must have an intent");
                }
                ShortcutPublisher.pushDynamicShortcut(context, sb);
                // The shortcut id and locus id tie the notification to the conversation shortcut
                // just published.
                b.mShortcutId = shortcutId;
                b.mLocusId = new ShortcutRef(shortcutId);
            } catch (Exception e) {
                Log.w("Notify", "shortcut: " + e.getMessage());
            }
        }

        // A quiet notification is marked silent; otherwise the default sound, vibration and lights
        // apply.
        if (quiet) {
            b.mSilent = true;
        } else {
            b.setDefaults(Notification.DEFAULT_ALL);
        }
        new NotificationCanceller(context).notify(notificationId, b.build());
        return true;
    }

}
