/*
 * Sets up the process-wide pieces of the app at start and keeps the font scale within fixed
 * bounds. onCreate installs a crash handler built from the previous default handler, applies the
 * font-scale limit, builds one WebRTC audio device module shared by CallRecorder and the
 * AudioDeviceHolder singleton, loads native libraries through SoLoader, and picks React Native
 * feature-flag overrides from FeatureLevelConfig.current. onConfigurationChanged repeats the
 * font-scale step on every configuration change.
 */
package com.example.messenger;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;

import java.io.IOException;

import org.webrtc.audio.JavaAudioDeviceModule;

import unnamed.AudioDeviceHolder;
import unnamed.AudioSamplesCallback;
import unnamed.CallRecorder;
import unnamed.CrashReporter;
import unnamed.FeatureLevelConfig;
import unnamed.IllegalStateReporter;
import unnamed.ListUtils;
import unnamed.MathUtils;
import unnamed.NotifyCompanion;
import unnamed.OverrideFlagsA;
import unnamed.OverrideFlagsB;
import unnamed.ReactHostLazy;
import unnamed.StartupState;
import unnamed.StopCallback;

/**
 * Exposes one lazily built holder through getReactHost(), so the value is created on first call and
 * reused after that.
 */
public final class MainApplication extends Application implements ReactApplication {

  public static final int DEFAULT_STATE = 0;

  public final ReactHostLazy reactHostHolder = new ReactHostLazy(new StopCallback(9, this));

  @Override
  public final ReactHost getReactHost() {
    return (ReactHost) this.reactHostHolder.getValue();
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Reads the configuration after the super call and bounds its font scale with MathUtils.clamp
    // between 0.85 and 1.5; a system scale of 2.0 makes a copy with 1.5 that is pushed back, while
    // a scale already in range, such as 1.0, leaves resources untouched.
    Resources resources = getResources();
    Configuration configuration = resources.getConfiguration();
    float fontScale = MathUtils.clamp(configuration.fontScale, 0.85f, 1.5f);
    Configuration clamped;
    if (fontScale == configuration.fontScale) {
      clamped = null;
    } else {
      clamped = new Configuration(configuration);
      clamped.fontScale = fontScale;
    }
    if (clamped != null) {
      resources.updateConfiguration(clamped, resources.getDisplayMetrics());
    }
  }

  @Override
  public final void onCreate() {
    super.onCreate();

    Context applicationContext = getApplicationContext();
    Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    // The previous default handler is handed to CrashReporter rather than discarded.
    Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(defaultUncaughtExceptionHandler, applicationContext));

    // Same bounding as in onConfigurationChanged, applied once at start.
    Resources resources = getResources();
    Configuration configuration = resources.getConfiguration();
    float fontScale = MathUtils.clamp(configuration.fontScale, 0.85f, 1.5f);
    Configuration clamped;
    if (fontScale == configuration.fontScale) {
      clamped = null;
    } else {
      clamped = new Configuration(configuration);
      clamped.fontScale = fontScale;
    }
    if (clamped != null) {
      resources.updateConfiguration(clamped, resources.getDisplayMetrics());
    }

    NotifyCompanion.attach(this);

    // One audio device module, with the volume logger off and a samples callback attached, is
    // stored in CallRecorder and the same instance in AudioDeviceHolder.
    CallRecorder.audioDeviceModule = JavaAudioDeviceModule.builder(this)
        .setEnableVolumeLogger(false)
        .setSamplesReadyCallback(new AudioSamplesCallback(1))
        .createAudioDeviceModule();

    AudioDeviceHolder.getInstance().audioDeviceModule = CallRecorder.audioDeviceModule;

    try {
      // The mapping is set under the SoLoader class lock before init runs. If init throws, the
      // failure is reported and onCreate returns, so feature flags, ListUtils and
      // StartupState.initialized are left untouched.
      synchronized (SoLoader.class) {
        SoLoader.externalSoMapping = OpenSourceMergedSoMapping.INSTANCE;
      }
      SoLoader.init(this, 0);
    } catch (IOException ioException) {
      IllegalStateReporter.report(ioException);
      return;
    }

    // Ordinal 0 uses OverrideFlagsB, ordinals 1 and 2 use OverrideFlagsA with argument 0 and 1;
    // any other ordinal is reported as unreachable and onCreate returns before the last two steps.
    int levelOrdinal = FeatureLevelConfig.current.ordinal();
    if (levelOrdinal != 0) {
      if (levelOrdinal != 1) {
        if (levelOrdinal != 2) {
          IllegalStateReporter.reportUnreachable();
          return;
        } else {
          OverrideFlagsA overrides = new OverrideFlagsA(1);
          ReactNativeFeatureFlagsCxxInterop.override(overrides);
        }
      } else {
        OverrideFlagsA overrides = new OverrideFlagsA(0);
        ReactNativeFeatureFlagsCxxInterop.override(overrides);
      }
    } else {
      OverrideFlagsB overrides = new OverrideFlagsB(0);
      ReactNativeFeatureFlagsCxxInterop.override(overrides);
    }

    ListUtils.initialize();
    // Set last, so it is true only when every step above completed.
    StartupState.initialized = true;
  }
}
