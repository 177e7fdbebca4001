/*
 * Hosts a camera preview inside a frame layout and runs its own lifecycle registry, so camera
 * binding follows window attachment. The view is built in CREATED, moves to RESUMED on attach and
 * drops back to CREATED on detach. Once the provider future completes, its listener runs on the
 * main executor. bindUseCases unbinds any earlier set and binds preview, photo capture and video
 * capture, retries with preview and photo alone if that throws, and sends an onError event if both
 * fail. attachCamera moves the zoom observer to the new camera, setZoom clamps requests to its
 * range, and dispatchDraw paints the corners.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.util.Range;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.camera.lifecycle.LifecycleCamera;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public final class CameraPreviewView extends CameraViewBase implements CameraLifecycleOwner {
  public FrameProcessor frameProcessor;

  public final PreviewViewImpl previewView;

  public CameraBinder cameraProvider;

  public ImageCaptureUseCase imageCapture;

  public VideoCaptureUseCase videoCapture;

  // region Props
  public boolean surfaceMode;

  public boolean facingFront;

  public float cornerRadiusPx;

  public int cornerColor;

  public final Paint cornerPaint;

  public final Path cornerPath;
  // endregion


  public boolean ignoreNextWidthChange;

  public int targetRotation;

  /**
   * Use cases currently bound to the provider; an empty list means nothing is bound, which is what
   * unbindUseCases restores and what onAttachedToWindow checks before binding.
   */
  public List<UseCase> useCases = EmptyListHolder.INSTANCE;

  /**
   * Reset to (0, 0) each time a new camera is attached, before its zoom observer reports.
   */
  public Pair zoomRatio = new Pair(0.0f, 0.0f);

  public LifecycleCamera lifecycleCamera;

  public final RotationListener orientationListener;

  public long lastBindTime;

  public int zoomLevel;

  /**
   * Returned by getLifecycle; LiveData observers registered with this view as owner receive
   * updates only while this registry is at least STARTED.
   */
  public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);



  public CameraPreviewView(ThemedContext context) {
    super(context);

    PreviewViewImpl previewView = new PreviewViewImpl(context);
    previewView.setLayoutParams(new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    ));
    // COMPATIBLE matches the default surfaceMode of false; setSurfaceMode switches between the two
    // modes.
    previewView.setScaleType(PreviewScaleType.FILL_CENTER);
    previewView.setImplementationMode(ImplementationMode.COMPATIBLE);

    this.previewView = previewView;

    orientationListener = new RotationListener(context, this);

    cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    cornerPath = new Path();

    addView(previewView);

    // Moving to CREATED first gives the observers registered below a live but inactive owner, so
    // they get nothing until attach raises the state to RESUMED.
    lifecycleRegistry.enforceMainThreadIfNeeded("setCurrentState");
    lifecycleRegistry.moveToState(Lifecycle.State.CREATED);

    // Observes the preview stream state with the callback's branch 0.
    previewView.getPreviewStreamState().observe(this,
        new ObserverAdapter(new LifecycleCallback(this, 0), 0));

    ListenableFuture cameraProviderFuture =
        CameraXCompat.getProviderFuture(context);

    // The listener gets the future itself and runs on the context's main executor, so the provider
    // can be stored and used for binding on the main thread.
    cameraProviderFuture.addListener(
        new DelayedRouteRunnable(this, 23, cameraProviderFuture),
        MainExecutor.forContext(context));
  }



  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // RESUMED activates the preview-state and zoom observers registered with this owner.
    lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);

    // Binds only when nothing is bound; after a detach the list is empty, so each reattach
    // rebinds. If the provider has not arrived yet, bindUseCases returns without doing anything.
    if (useCases.isEmpty()) {
      bindUseCases();
    }

    // Orientation tracking starts only on devices where the listener reports it can detect
    // orientation.
    if (orientationListener.canDetectOrientation()) {
      orientationListener.enable();
    }
  }

  @Override
  public final void onDetachedFromWindow() {
    orientationListener.disable();

    // The frame processor is closed and dropped on detach, so a later attach starts without one.
    FrameProcessor frameProcessor = this.frameProcessor;
    if (frameProcessor != null) {
      frameProcessor.close();
    }
    this.frameProcessor = null;

    // Unbinds while the lifecycle is still RESUMED, then lowers it to CREATED so the observers
    // stop receiving updates.
    unbindUseCases();

    lifecycleRegistry.enforceMainThreadIfNeeded("setCurrentState");
    lifecycleRegistry.moveToState(Lifecycle.State.CREATED);

    super.onDetachedFromWindow();
  }

  // region React props setters
  public final void setSurfaceMode(final boolean enabled) {
    // Skips the work when the value is unchanged, avoiding a needless rebind.
    if (surfaceMode == enabled) return;
    surfaceMode = enabled;

    previewView.setImplementationMode(
        enabled ? ImplementationMode.PERFORMANCE : ImplementationMode.COMPATIBLE
    );
    // Rebinds only if something is already bound, so the new mode applies to a fresh preview
    // binding; otherwise the mode waits for the next bind.
    if (!useCases.isEmpty()) {
      bindUseCases();
    }
  }

  public final boolean getSurfaceMode() {
    return surfaceMode;
  }

  public final void setFacingFront(final boolean front) {
    if (facingFront == front) return;
    facingFront = front;
    // Output mirroring follows the selected lens: mirrored for the front camera, not for the back.
    mirrorOutput = front;

    // Switching lenses always rebinds, unless the provider is not yet available.
    bindUseCases();
  }

  public final boolean getFacingFront() {
    return facingFront;
  }

  public final void setCornerRadiusPx(final float radiusPx) {
    cornerRadiusPx = radiusPx;
    // Triggers a redraw, so dispatchDraw repaints the corner mask with the new radius.
    invalidate();
  }

  public final float getCornerRadiusPx() {
    return cornerRadiusPx;
  }

  public final void setCornerColor(final int color) {
    cornerColor = color;
    cornerPaint.setColor(color);
    invalidate();
  }

  public final int getCornerColor() {
    return cornerColor;
  }
  // endregion



  public final void bindUseCases() {
    CameraBinder cameraProvider = this.cameraProvider;
    // Before the provider future completes there is nothing to bind to, and this returns silently.
    if (cameraProvider == null) return;

    // Releases the previous set before a new one is built, so the camera never holds two sets of
    // use cases.
    unbindUseCases();

    CameraModeSelector modeSelector = facingFront ?
        CameraModeSelector.FRONT : CameraModeSelector.BACK;

    PreviewUseCase preview = new UseCaseBuilder(1).buildPreview();
    preview.setSurfaceProvider(previewView.getSurfaceProvider());

    // Photo use case
    UseCaseBuilder photoBuilder = new UseCaseBuilder(0);
    photoBuilder.config.insertOption(
        ImageCaptureOptions.CAPTURE_MODE,
        1
    );
    // Checks that the JPEG quality of 90 is within 1 to 100 before it is stored.
    StateChecks.checkArgumentInRange("jpegQuality", 90, 1, 100);
    photoBuilder.config.insertOption(ImageCaptureOptions.JPEG_QUALITY, 90);
    photoBuilder.config.insertOption(VideoCaptureOptions.TARGET_ROTATION, targetRotation);
    ImageCaptureUseCase capture = photoBuilder.buildImageCapture();

    QualityLevel[] qualities = new QualityLevel[3];
    qualities[0] = QualityLevel.HIGH;
    QualityLevel fallbackQuality = qualities[1] = QualityLevel.MEDIUM;
    qualities[2] = QualityLevel.LOW;
    // Ordered preference HIGH, then MEDIUM, then LOW; the fallback strategy is built on MEDIUM.
    List qualityFallbackList = ListUtils.listOf(qualities);

    QualitySelector qualitySelector = QualitySelector.fromOrderedList(
        qualityFallbackList,
        new FallbackStrategy(fallbackQuality, 3)
    );

    // Video use case
    EncoderProvider defaultEncoder = VideoRecordingSpec.DEFAULT_ENCODER;
    MediaSettingsBuilder settingsBuilder = MediaSettings.builder();
    VideoSettings videoSettings = (VideoSettings) settingsBuilder.videoSettings;
    if (videoSettings == null) {
      EncoderProvider.fail("Property \"videoSpec\" has not been set");
      return;
    }
    Range frameRate = videoSettings.frameRate;
    Range bitrate = videoSettings.bitrate;
    int aspectRatio = videoSettings.aspectRatio;
    // Collects the names of absent properties; if both are null the failure text becomes "Missing
    // required properties: frameRate bitrate".
    String missing = "";
    if (frameRate == null) {
      missing = "".concat(" frameRate");
    }
    if (bitrate == null) {
      missing = missing.concat(" bitrate");
    }
    if (!missing.isEmpty()) {
      EncoderProvider.fail("Missing required properties:".concat(missing));
      return;
    }
    // Rebuilds the video settings with the quality selector above, keeping the existing frame
    // rate, bitrate and aspect ratio.
    settingsBuilder.videoSettings = new VideoSettings(qualitySelector, frameRate, bitrate, aspectRatio);
    MediaSettings mediaSettings = settingsBuilder.build();
    VideoRecordingSpec videoRecordingSpec = new VideoRecordingSpec(
        mediaSettings, defaultEncoder, defaultEncoder
    );

    UseCaseBuilder videoBuilder = new UseCaseBuilder(videoRecordingSpec);

    videoBuilder.config.insertOption(
        VideoCaptureOptions.TARGET_ROTATION,
        targetRotation
    );
    VideoCaptureUseCase video = new VideoCaptureUseCase(
        new VideoOutputCarrier(CameraConfigConverter.from(videoBuilder.config))
    );

    // Try binding photo + video, fallback to photo-only if camcorder unsupported
    try {
      // First tries to bind preview, photo and video together on the selected lens.
      LifecycleCamera camera = cameraProvider.bind(
          this, modeSelector, preview, capture, video
      );
      attachCamera(camera);
      this.useCases = ListUtils.listOf(new UseCase[]{preview, capture, video});
      this.imageCapture = capture;
      this.videoCapture = video;
    } catch (Exception e) {
      // Any exception from the full bind leads to a second attempt without video; videoCapture is
      // then null, so only photos are possible.
      Log.w("CameraTile", "bind with video failed, fallback to photo only", e);
      try {
        LifecycleCamera camera = cameraProvider.bind(
            this, modeSelector, preview, capture
        );
        attachCamera(camera);
        this.useCases = ListUtils.listOf(new UseCase[]{preview, capture});
        this.imageCapture = capture;
        this.videoCapture = null;
      } catch (Exception e2) {
        Log.e("CameraTile", "bind failed", e2);
        // When both attempts fail, both capture references are cleared and useCases stays empty,
        // so the next attach tries to bind again. The error message falls back to a fixed text
        // when the exception has none.
        this.imageCapture = null;
        this.videoCapture = null;
        WritableMap event = Arguments.createMap();
        String msg = e2.getMessage();
        event.putString("message", msg != null ? msg : "Камера недоступна");
        ExecutorCallback.sendEvent(
            this,
            "onError", event
        );
      }
    }
  }

  public final void unbindUseCases() {
    // Asks the provider to unbind only when something is bound and the provider exists, but the
    // list is reset to empty in every case.
    if (!useCases.isEmpty()) {
      CameraBinder cameraProvider = this.cameraProvider;
      if (cameraProvider != null) {
        UseCase[] copy = useCases.toArray(new UseCase[0]);
        cameraProvider.unbind(Arrays.copyOf(copy, copy.length));
      }
    }
    useCases = EmptyListHolder.INSTANCE;
  }

  public final void attachCamera(LifecycleCamera camera) {
    LifecycleCamera lifecycleCamera = this.lifecycleCamera;
    // Removes this view's observers from the previous camera's zoom state, so zoom updates from
    // the old camera stop reaching the callback once the new camera is attached.
    if (lifecycleCamera != null) {
      CameraRef cameraRef = lifecycleCamera.camera.cameraRef;
      if (cameraRef != null) {

        LiveData liveData = cameraRef.info.getZoomState();
        if (liveData != null) {
          LiveData.assertMainThread("removeObservers");
          Iterator iterator = liveData.observerEntries.iterator();

          while (true) {
            IteratorAdapter iteratorAdapter = (IteratorAdapter) iterator;
            if (!iteratorAdapter.hasNext()) {
              break;
            }

            Map.Entry next = (Map.Entry) iteratorAdapter.next();
            ObserverVersion observerWrapper = (ObserverVersion) next.getValue();
            // Only observers registered with this view as lifecycle owner are removed; observers
            // registered by other owners stay.
            if (observerWrapper.isAttachedTo(this)) {
              liveData.removeObserver((StateObserver) next.getKey());
            }
          }
        }
      }
    }

    this.lifecycleCamera = camera;
    zoomRatio = new Pair(0.0f, 0.0f);
    LiveData zoomState =
        camera.camera.cameraRef.info.getZoomState();

    // Observes the new camera's zoom state with the callback's branch 1, tied to this view's
    // lifecycle.
    zoomState.observe(this, new ObserverAdapter(new LifecycleCallback(this, 1), 0));
  }

  public final void setZoom(float zoomFactor) {
    LifecycleCamera camera = lifecycleCamera;
    // Does nothing until a camera is attached and has reported a zoom state.
    if (camera == null) return;

    CameraAdapter controller = camera.camera;

    ZoomValue zoomState = (ZoomValue)
        controller.cameraRef.info.getZoomState().getValue();

    if (zoomState == null) return;

    // Upper bound is the camera maximum capped at 20. For example, with a range of 1 to 30, a
    // request of 25 becomes 20 and a request of 0.5 becomes 1.
    float clamped = MathUtils.clamp(zoomFactor, zoomState.getMinZoomRatio(),
        Math.min(zoomState.getMaxZoomRatio(), 20.0f));
    controller.cameraControl.setZoomRatio(clamped);
  }

  @Override
  public final void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);

    // Skips drawing when the radius is zero or less, or when the color int is 0.
    if (cornerRadiusPx <= 0f || cornerColor == 0) return;

    float w = getWidth();
    float h = getHeight();

    Path path = cornerPath;
    path.reset();
    // With even-odd fill, the area inside both the full rectangle and the rounded rectangle
    // cancels out. Only the four corner areas outside the rounded shape are painted, over the
    // preview drawn above.
    path.setFillType(Path.FillType.EVEN_ODD);
    path.addRect(0f, 0f, w, h, Path.Direction.CW);
    path.addRoundRect(
        0f, 0f, w, h,
        cornerRadiusPx, cornerRadiusPx,
        Path.Direction.CW
    );
    canvas.drawPath(path, cornerPaint);
  }

  @Override
  public Lifecycle getLifecycle() {
    return lifecycleRegistry;
  }


}
