/*
 * Shows a camera preview and sets up a video capture for a view that is its own lifecycle owner,
 * so the camera is bound to the view rather than to an activity. The constructor asks for the
 * camera provider asynchronously. When the provider arrives on the main executor, bindUseCases
 * binds a preview and a video capture to the chosen camera. Attaching raises the lifecycle to
 * RESUMED and binds again if nothing is bound. Detaching unbinds first and then drops to CREATED.
 * Changing the facing rebinds with the other camera.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.util.List;

/**
 * The video-note camera: a preview and a video capture (no photo, no zoom) bound to this view's own
 * lifecycle, RESUMED while attached and CREATED otherwise. It starts on the front camera, since
 * React sets no prop that JavaScript leaves out. onReady when the preview streams; onError when the
 * camera cannot be bound.
 */
public final class VideoNoteView extends CameraViewBase implements CameraLifecycleOwner {
    public final PreviewViewImpl previewView;
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    public CameraBinder cameraProvider;
    public VideoCaptureUseCase videoCapture;
    /**
     * The use cases currently bound. An empty list means there is nothing to unbind, and
     * onAttachedToWindow uses it to decide whether to bind again.
     */
    public List<UseCase> useCases = EmptyListHolder.INSTANCE;
    public boolean facingFront = true;

    public VideoNoteView(ThemedContext context) {
        super(context);
        previewView = new PreviewViewImpl(context);
        previewView.setScaleType(PreviewScaleType.FILL_CENTER);
        previewView.setImplementationMode(ImplementationMode.COMPATIBLE);
        addView(previewView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts at CREATED. onAttachedToWindow raises it to RESUMED and onDetachedFromWindow
        // lowers it back.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        previewView.getPreviewStreamState().observe(this, new ObserverAdapter(new LambdaDispatcher(23, this), 0));
        ListenableFuture providerFuture = CameraXCompat.getProviderFuture(context);
        // Until this listener runs, cameraProvider is null and bindUseCases returns at once, so
        // the first real bind happens here.
        providerFuture.addListener(() -> {
            cameraProvider = (CameraBinder) providerFuture.get();
            bindUseCases();
        }, MainExecutor.forContext(context));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        // Binds again only after a detach unbound everything or after an earlier bind failed. If
        // the provider is still pending, bindUseCases simply returns.
        if (useCases.isEmpty()) {
            bindUseCases();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unbinds while the lifecycle is still RESUMED, then lowers the state.
        unbindUseCases();
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        super.onDetachedFromWindow();
    }

    public void setFacingFront(boolean front) {
        // The same facing is a no-op, so repeated prop updates don't rebind the camera.
        if (facingFront == front) {
            return;
        }
        facingFront = front;
        bindUseCases();
    }

    public void bindUseCases() {
        CameraBinder provider = cameraProvider;
        if (provider == null) {
            return;
        }
        // Clears the earlier preview and capture first, so each bind replaces them instead of
        // adding a second set.
        unbindUseCases();
        PreviewUseCase preview = new UseCaseBuilder(1).buildPreview();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        VideoRecordingSpec recorder = new VideoRecordingSpec(MediaSettings.builder().build(),
                VideoRecordingSpec.DEFAULT_ENCODER, VideoRecordingSpec.DEFAULT_ENCODER);
        VideoCaptureUseCase video = new VideoCaptureUseCase(
                new VideoOutputCarrier(CameraConfigConverter.from(new UseCaseBuilder(recorder).config)));
        // On failure, useCases stays empty because unbindUseCases just cleared it, and
        // videoCapture is null. The next attach therefore tries again, and the message goes out
        // through sendError.
        try {
            provider.bind(this, facingFront ? CameraModeSelector.FRONT : CameraModeSelector.BACK, preview, video);
            useCases = ListUtils.listOf(new UseCase[]{preview, video});
            videoCapture = video;
        } catch (RuntimeException e) {
            videoCapture = null;
            ExecutorCallback.sendError(this, e.getMessage());
        }
    }

    private void unbindUseCases() {
        if (!useCases.isEmpty() && cameraProvider != null) {
            cameraProvider.unbind(useCases.toArray(new UseCase[0]));
        }
        useCases = EmptyListHolder.INSTANCE;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
