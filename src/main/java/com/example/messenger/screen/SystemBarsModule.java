/*
 * Exposes two React Native methods that change the current activity's window. One sets or clears
 * FLAG_SECURE; the other sets the navigation bar icon style through a bar controller chosen by API
 * level. Both hand their work to the UI thread. Both helpers return silently when there is no
 * activity or window, so calls made before an activity exists have no effect.
 */
package com.example.messenger.screen;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

import unnamed.Api26BarController;
import unnamed.Api29WindowHelper;
import unnamed.Api30BarController;
import unnamed.Api35BarController;
import unnamed.InsetsHelper;
import unnamed.LegacyBarController;

/**
 * Управление системными барами:
 *  - secure: FLAG_SECURE (запрет на скриншоты/демо в recents).
 *  - navigationBar: тёмные/светлые иконки панели навигации.
 */
public final class SystemBarsModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext reactContext;

  public SystemBarsModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "SystemBars";
  }

  @ReactMethod
  public final void setSecure(final boolean value) {
    // Window changes are posted to the UI thread because bridge methods are not called on it.
    UiThreadUtil.runOnUiThread(() -> applySecureFlag(this, value));
  }

  @ReactMethod
  public final void setNavigationBar(final boolean darkContent) {
    UiThreadUtil.runOnUiThread(() -> applyNavigationBarStyle(this, darkContent));
  }

  private static void applySecureFlag(SystemBarsModule host, boolean value) {
        Activity activity = host.reactContext.getCurrentActivity();
        if (activity == null) return;
        Window window = activity.getWindow();
        if (window == null) return;
        if (value) {
            // FLAG_SECURE makes the system block screenshots and show the window blank in recents.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

  private static void applyNavigationBarStyle(SystemBarsModule host, boolean darkContent) {
      Activity activity = host.reactContext.getCurrentActivity();
      if (activity == null) return;
      Window window = activity.getWindow();
      if (window == null) return;

      // Api29WindowHelper is only called on Android 10 and above.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          Api29WindowHelper.disableDecorFitting(window);
      }

      View decor = window.getDecorView();
      // The controller is checked from the newest API down, and each device gets the first one
      // whose minimum it meets: 35 and up, 30 to 34, 26 to 29, else the legacy one. Each
      // controller receives this insets helper, and darkContent is passed to
      // setLightNavigationBars unchanged.
      InsetsHelper insets = new InsetsHelper(decor);

      // Контроллер под уровень API устройства.
      int sdk = Build.VERSION.SDK_INT;
      (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? new Api35BarController(window, insets)
              : sdk >= Build.VERSION_CODES.R ? new Api30BarController(window, insets)
              : sdk >= Build.VERSION_CODES.O ? new Api26BarController(window, insets)
              : new LegacyBarController(window, insets)).setLightNavigationBars(darkContent);
    }
}
