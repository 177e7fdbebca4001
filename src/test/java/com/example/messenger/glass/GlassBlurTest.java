/*
 * Checks the GlassBlurView view end to end under Robolectric's native graphics. The test creates
 * and configures the view through its React Native view manager, lays it out over a target view
 * found by native id, then draws it onto recording canvases. Recorder logs each drawColor and
 * drawRenderNode call as a string, so the exact drawing sequence can be compared. A software
 * canvas gets only the fallback colour; a hardware one gets the target's render node, then the
 * overlay colour.
 */
package com.example.messenger.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RenderNode;
import android.view.View;
import android.widget.FrameLayout;

import com.example.messenger.AppHost;
import com.example.messenger.R;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.BlurView;
import unnamed.ThemedContext;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlassBlurTest {
  /** A canvas that records the calls the blur view makes; hardware or software as asked. */
  static final class Recorder extends Canvas {
    /**
     * Returned from isHardwareAccelerated; this flag decides which drawing branch the blur view
     * takes.
     */
    final boolean hardware;
    final List<String> calls = new ArrayList<>();

    Recorder(boolean hardware) {
      this.hardware = hardware;
    }

    @Override
    public boolean isHardwareAccelerated() {
      return hardware;
    }

    @Override
    public void drawColor(int color) {
      // Colours are logged as lower-case hex with no leading zeros, so 0xCC202020 reads cc202020
      // and a transparent overlay reads 0.
      calls.add("color " + Integer.toHexString(color));
    }

    @Override
    public void drawRenderNode(RenderNode node) {
      calls.add("node " + node.getWidth() + "x" + node.getHeight());
    }
  }

  @Test
  public void drawsTheBlurredTargetOrTheFallback() {
    AppHost app = AppHost.start();
    Context ctx = RuntimeEnvironment.getApplication();
    ViewManager<BlurView, ?> vm = (ViewManager<BlurView, ?>) app.host.getViewManager("GlassBlurView");
    BlurView blur = vm.createView(new ThemedContext(app.host.getCurrentReactContext(), ctx));
    // After a null blurRadius the radius reads 24 dp, as asserted below.
    vm.updateProperty(blur, "blurRadius", null);
    vm.updateProperty(blur, "cornerRadius", 16.0);
    vm.updateProperty(blur, "overlayColor", null);
    vm.updateProperty(blur, "fallbackColor", 0xCC202020);
    vm.updateProperty(blur, "liquid", true);
    // Matched against the view_tag_native_id tag set on the content view below.
    vm.updateProperty(blur, "targetId", "content");
    assertEquals(24f, blur.getBlurRadiusDp(), 0f);

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout root = new FrameLayout(activity);
    View target = new View(activity);
    target.setTag(R.id.view_tag_native_id, "content");
    root.addView(target, 300, 600);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(300, 100);
    lp.topMargin = 500;
    root.addView(blur, lp);
    activity.setContentView(root);
    // Idling lets layout run, so the blur view has its 300x100 size and the 500 px top offset
    // checked below before it draws.
    AppHost.idle();

    // A software canvas can't blur: the fallback colour.
    Recorder soft = new Recorder(false);
    blur.draw(soft);
    assertEquals(List.of("color cc202020"), soft.calls);

    // On a hardware canvas: the target, recorded with the radius margin, then the overlay.
    Recorder hard = new Recorder(true);
    blur.draw(hard);
    // The recorded node is widened by the radius in pixels on every side: at density 1.0 the
    // margin is 24, giving 348x148.
    int margin = (int) (24 * ctx.getResources().getDisplayMetrics().density);
    assertEquals(List.of("node " + (300 + 2 * margin) + "x" + (100 + 2 * margin), "color 0"), hard.calls);
    assertSame(target, blur.targetViewRef.get());
    assertEquals(500, blur.offsetY);
    // The liquid shader compiles and chains with the blur.
    assertNotNull(blur.buildBlurEffect(margin, null));
  }
}
