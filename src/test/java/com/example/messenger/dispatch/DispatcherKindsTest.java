/*
 * Checks four small behaviours directly, with a plain Application and no AppHost. They are a
 * background load that posts its result to the main thread, the animation-end adapter of
 * GlyphView, a stream-state observer that emits onReady, and the numeric check for push sequence
 * strings. A ReactApplicationContext and a ThemedContext built on it are enough to create the
 * views.
 */
package com.example.messenger.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import unnamed.AnimationCallbackAdapter;
import unnamed.GlyphView;
import unnamed.LambdaDispatcher;
import unnamed.RunnableDispatcher;
import unnamed.StreamState;
import unnamed.StreamView;
import unnamed.StringNumbers;
import unnamed.ThemedContext;

/** The dispatcher kinds that the emoji, video-note and push jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DispatcherKindsTest {
  private final ReactApplicationContext react = new ReactApplicationContext(RuntimeEnvironment.getApplication());
  /**
   * Views are built on this context so the stream view can emit events through the React context.
   */
  private final ThemedContext themed = new ThemedContext(react, RuntimeEnvironment.getApplication());

  @Test
  public void animationLoadHandsNullToTheMainThreadForAnUnreadableFile() throws Exception {
    // Three bytes that are not an image, so the load fails.
    File file = File.createTempFile("glyph", ".webp");
    Files.write(file.toPath(), new byte[] {1, 2, 3});
    AtomicReference<Object> got = new AtomicReference<>("none");
    AtomicReference<Thread> thread = new AtomicReference<>();
    Function1 callback = drawable -> {
      got.set(drawable);
      thread.set(Thread.currentThread());
      return Unit.INSTANCE;
    };
    // run() on the test thread does not call back directly; the result is posted to the main
    // looper.
    new RunnableDispatcher(file, 14, callback).run();
    assertEquals("none", got.get());
    // Idling the main looper delivers null, on the main looper's thread.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(got.get());
    assertSame(Looper.getMainLooper().getThread(), thread.get());
  }

  @Test
  public void oneShotAnimationEndShowsTheStillAgainButALoopKeepsItsDrawable() {
    GlyphView view = new GlyphView(themed);
    ColorDrawable drawable = new ColorDrawable();
    view.drawable = drawable;
    view.animating = true;
    // With true, the end of the animation leaves both the drawable and the animating flag in
    // place.
    new AnimationCallbackAdapter(view, true).onAnimationEnd(drawable);
    assertSame(drawable, view.drawable);
    assertTrue(view.animating);
    // With false, both are cleared, so the still image is drawn again.
    new AnimationCallbackAdapter(view, false).onAnimationEnd(drawable);
    assertNull(view.drawable);
    assertFalse(view.animating);
  }

  @Test
  public void streamViewSaysReadyOnlyOnceItStreams() {
    List<String> names = new ArrayList<>();
    // Records the name of every event the context sends to JS.
    react.addJSEventListener((name, data) -> names.add(name));
    LambdaDispatcher observer = new LambdaDispatcher(23, new StreamView(themed));
    // IDLE emits nothing; only STREAMING emits onReady.
    observer.invoke(StreamState.IDLE);
    assertEquals(List.of(), names);
    observer.invoke(StreamState.STREAMING);
    assertEquals(List.of("onReady"), names);
  }

  @Test
  public void pushSequenceMustLookLikeANumber() {
    // Accepted: an integer, a signed decimal, an exponent, surrounding spaces and a leading dot.
    for (String text : new String[] {"42", "-2.5", "1e3", " 7 ", ".5"}) {
      assertTrue(text, StringNumbers.looksNumeric(text));
    }
    // Rejected: empty, letters, a comma decimal, an exponent without digits and hex.
    for (String text : new String[] {"", "abc", "1,5", "1e", "0x10"}) {
      assertFalse(text, StringNumbers.looksNumeric(text));
    }
  }
}
