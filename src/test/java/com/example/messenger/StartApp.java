/*
 * Boots the app under Robolectric the way Android does, by building and setting up the launcher
 * activity, which brings up its application first. It then prints the application and activity
 * classes, whether the startup flag was set, and the name of each native module and view manager
 * the React host holds. The assertion comes last, so the listing is printed even when startup did
 * not complete.
 */
package com.example.messenger;

import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.StartupState;

/** The program's start: Android creates MainApplication, then the launcher MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  @Test
  public void start() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The host is cast to ReactHostImpl so that its modules and view managers can be listed below.
    ReactHostImpl host = (ReactHostImpl) ((MainApplication) activity.getApplication()).getReactHost();
    System.out.println("Started " + activity.getApplication().getClass().getSimpleName()
        + " and " + activity.getClass().getSimpleName() + "; start complete: " + StartupState.initialized);
    for (NativeModule module : host.getModules()) {
      System.out.println("module       " + module.getName());
    }
    for (ViewManager<?, ?> manager : host.getViewManagers()) {
      System.out.println("view manager " + manager.getName());
    }
    assertTrue(StartupState.initialized);
  }
}
