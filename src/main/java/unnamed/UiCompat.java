/*
 * Static helpers that each make a single Android platform call for notification channels,
 * vibrations, text justification, focus or canvas clipping. The channel ids "calls" and
 * "ongoing_calls" passed to getNotificationChannel must match the ids the channels were created
 * with; createOngoingCallChannel creates the second one.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.VibrationEffect;
import android.text.Layout;
import android.view.View;

public abstract class UiCompat {
	public static void enableVibration(NotificationChannel channel) {
		channel.enableVibration(true);
	}
	
	public static void setIncomingCallsDescription(NotificationChannel channel) {
		channel.setDescription("Входящие аудиозвонки");
	}
	
	public static void setOngoingCallDescription(NotificationChannel channel) {
		channel.setDescription("Звонок продолжается при заблокированном экране");
	}
	
	public static NotificationChannel createOngoingCallChannel() {
		// IMPORTANCE_LOW posts the notification without making a sound.
		return new NotificationChannel("ongoing_calls", "Идущий звонок", NotificationManager.IMPORTANCE_LOW);
	}
	
	public static NotificationChannel getCallsChannel(NotificationManager nm) {
		// Returns null when no channel with that id has been created.
		return nm.getNotificationChannel("calls");
	}
	
	public static VibrationEffect createOneShotVibration() {
		// A single 800 ms pulse at the device's default amplitude.
		return VibrationEffect.createOneShot(800, VibrationEffect.DEFAULT_AMPLITUDE);
	}
	
	public static VibrationEffect createWaveformVibration(long[] pattern) {
		// The second argument is the repeat index; -1 plays the pattern once. The timings alternate
		// off and on, starting with a delay.
		return VibrationEffect.createWaveform(pattern, -1);
	}
	
	public static void makeFocusable(FocusableTextView view) {
		// FOCUSABLE_AUTO lets the framework decide focusability, for example from whether the view
		// is clickable.
		view.setFocusable(View.FOCUSABLE_AUTO);
	}
	
	public static void setJustificationInterWord(JustifiedTextView view) {
		view.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
	}
	
	public static void resetJustification(JustifiedTextView view) {
		view.setJustificationMode(Layout.JUSTIFICATION_MODE_NONE);
	}
	
	public static void resetJustificationMode(FocusableTextView view) {
		view.setJustificationMode(Layout.JUSTIFICATION_MODE_NONE);
	}
	
	public static void setNewMessagesDescription(NotificationChannel channel) {
		channel.setDescription("Новые сообщения в чатах");
	}
	
	public static void clipOutPath(Canvas canvas, Path path) {
		// clipOutPath removes the path's area from the clip so that later drawing skips it;
		// clipOutRect below does the same for a rectangle.
		canvas.clipOutPath(path);
	}
	
	public static void clipOutRect(Canvas canvas, Rect rect) {
		canvas.clipOutRect(rect);
	}
	
	public static NotificationChannel getOngoingCallsChannel(NotificationManager nm) {
		return nm.getNotificationChannel("ongoing_calls");
	}
}
