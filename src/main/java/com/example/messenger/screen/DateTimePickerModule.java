/*
 * Lets JavaScript pick a date and then a time through two chained platform dialogs, themed light
 * or dark, and returns the chosen moment as epoch milliseconds. pick first checks for an activity,
 * then shows the date dialog on the UI thread. That dialog's callback opens the time dialog, and
 * the time dialog's callback resolves the promise. Cancelling either dialog resolves null, and a
 * missing activity rejects with code "no_activity".
 */
package com.example.messenger.screen;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;

import com.example.messenger.R;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.Calendar;

public final class DateTimePickerModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext ctx;

    public DateTimePickerModule(ReactApplicationContext ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    public String getName() {
        return "DateTimePicker";
    }

    @ReactMethod
    public void pick(double initialMs, double minDateMs, boolean darkTheme, final Promise promise) {
        final Activity activity = ctx.getCurrentActivity();
        if (activity == null) {
            promise.reject("no_activity", "Нет активности");
            return;
        }
        final int themeId = darkTheme
            ? R.style.PickerDialogDark
            : R.style.PickerDialogLight;

        UiThreadUtil.runOnUiThread(() -> {
            // One Calendar is shared by both dialogs: it seeds the date dialog from initialMs,
            // takes the picked date, then seeds the time dialog with the initial hour and minute.
            final Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis((long) initialMs);
            DatePickerDialog dpd = new DatePickerDialog(
                activity,
                themeId,
                (view, year, month0, dayOfMonth) -> {
                    // month0 is zero-based, matching Calendar.MONTH, so it is passed unchanged;
                    // the hour and minute from initialMs survive until a time is chosen.
                    cal.set(year, month0, dayOfMonth);
                    TimePickerDialog tpd = new TimePickerDialog(
                        activity,
                        themeId,
                        (view2, hour, minute) -> {
                            cal.set(Calendar.HOUR_OF_DAY, hour);
                            cal.set(Calendar.MINUTE, minute);
                            // Seconds and milliseconds are zeroed, so picking 09:30 yields a value
                            // with no sub-minute part whatever initialMs held.
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            promise.resolve((double) cal.getTimeInMillis());
                        },
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE),
                        DateFormat.is24HourFormat(activity)
                    );
                    tpd.setOnCancelListener((di) -> promise.resolve(null));
                    tpd.show();
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            );
            // A minDateMs of zero or less means no lower bound; a positive value disables earlier
            // days in the date picker.
            if (minDateMs > 0) {
                dpd.getDatePicker().setMinDate((long) minDateMs);
            }
            dpd.setOnCancelListener((di) -> promise.resolve(null));
            dpd.show();
        });
    }
}
