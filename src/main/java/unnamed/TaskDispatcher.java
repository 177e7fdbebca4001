/*
 * Runs a deferred job chosen by an integer kind, over three object slots fixed at construction. A
 * caller builds the dispatcher with the slot objects and a kind, then hands it to anything that
 * runs Runnables. run() casts the slots to the types of the chosen job. It then either forwards
 * them to a static helper or changes state held by the first slot, such as a peer connection's
 * track and stream maps, a recorder's encoder session, a surface view's pending request, an
 * editor's state or a camera's zoom. The dispatcher itself holds only its four final fields.
 */
package unnamed;

import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.metrics.EditingEndedEvent;
import android.media.metrics.MediaItemInfo;
import android.os.CancellationSignal;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.View;

import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkLauncherImpl;
import androidx.work.impl.WorkerWrapper;

import com.example.messenger.migrate.MigrationModule;
import com.example.messenger.share.ShareModule;
import com.example.messenger.video.VideoToolsModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.oney.WebRTCModule.PeerConnectionObserver;
import com.oney.WebRTCModule.WebRTCModule;
import com.swmansion.reanimated.pseudoSelectors.PseudoSelectorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrack;

/**
 * One Runnable for twenty-one unrelated jobs. run() casts the three slots according to kind, so a
 * caller must pass objects of exactly the types the matching case expects, or run() throws
 * ClassCastException. Any kind outside 0 to 19 falls into default, the camera zoom branch.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Set once in the constructor, so a given instance runs the same job every time it is run.
     */
    public final int kind;

    /**
     * The meaning of each slot depends on kind. In many cases first holds the object whose state
     * the job reads or changes, and second and third hold its arguments.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the slots exactly as given, with no null or type check. A wrong slot only shows up
     * later, when run() reaches its cast.
     */
    public TaskDispatcher(Object first, Object second, Object third, final int kind) {
        this.kind = kind;

        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Each case ends in break or return and none falls through into the next, so a new case
        // needs its own exit.
        switch (kind) {
            case 0: {
                    // The route context is reached through the binder's holder, and the Pair is
                    // split so its Integer and its RouteEntry go to dispatch as separate arguments
                    // along with the callback.
                    RouteBinder realBinder = (RouteBinder) this.first;
                    Pair<Integer, RouteEntry> iteratedRouteEntry = (Pair<Integer, RouteEntry>) second;
                    RouteCallback callback = (RouteCallback) third;
                    ((RouteContext) realBinder.holder.context).dispatch(
                            iteratedRouteEntry.first, iteratedRouteEntry.second, callback
                    );

                    break;
                }
            case 1: {
                    MigrationModule.runHandoff(
                            (MigrationModule) this.first,
                            (String) this.second,
                            (Promise) this.third
                    );

                    break;
                }
            case 2: {
                // Both lists are raw, and each element is cast only when it is used.
                final ArrayList cancellationSignals = (ArrayList) this.first,
                        listeners = (ArrayList) second;
                final LocationManager locationManager = (LocationManager) third;

                // Every signal is cancelled before any location listener is removed.
                for (Object signal : cancellationSignals) {
                    ((CancellationSignal) signal).cancel();
                }
                for (Object listener : listeners) {
                    // The cast sits inside the try, so a failed removal and an element that is not
                    // a LocationListener are both swallowed, and the loop goes on with the
                    // remaining listeners.
                    try {
                        locationManager.removeUpdates((LocationListener) listener);
                    } catch (Throwable ignore) {}
                }

                break;
            }
            case 3: {
                    PeerConnectionObserver observer = (PeerConnectionObserver) this.first;
                    RtpReceiver rtpReceiver = (RtpReceiver) this.second;
                    MediaStream[] remoteStreams = (MediaStream[]) this.third;

                    // Looks for the transceiver whose receiver id equals the given receiver's id.
                    // If none matches, transceiver stays null and the whole block below is
                    // skipped, so no adapter is made and no event is sent.
                    RtpTransceiver transceiver = null;
                    {
                        for (RtpTransceiver innerTransceiver : observer.peerConnection.getTransceivers()) {
                            if (Objects.equals(innerTransceiver.getReceiver().id(), rtpReceiver.id())) {
                                transceiver = innerTransceiver;
                                break;
                            }
                        }
                    }
                    if (transceiver != null) {
                        MediaStreamTrack mediaStreamTrack = rtpReceiver.track();
                        // A track id is put in remoteTracks at most once. A track seen again skips adapter
                        // setup but still emits the event below.
                        if (!observer.remoteTracks.containsKey(mediaStreamTrack.id())) {
                            // Only video tracks get an adapter. Other kinds go straight into
                            // remoteTracks. The cast to VideoTrack on the next step relies on this
                            // kind check.
                            if (mediaStreamTrack.kind().equals("video")) {
                                VideoTrackAdapterFactory videoTrackAdapterFactory
                                        = observer.videoTrackAdapters;
                                VideoTrack videoTrack = (VideoTrack) mediaStreamTrack;

                                String id = videoTrack.id();
                                // A duplicate adapter for the same track id is only logged. The
                                // track is still put in remoteTracks afterwards.
                                if (videoTrackAdapterFactory.adapters.containsKey(id)) {
                                    Log.w(
                                            "so4",
                                            "Attempted to add adapter twice for track ID: " + id
                                    );
                                } else {
                                    final VideoTrackAdapter videoTrackAdapter = new VideoTrackAdapter(
                                            videoTrackAdapterFactory, id
                                    );
                                    Log.d("so4", "Created adapter for " + id);

                                    // The adapter is registered under the track id before it is
                                    // attached as a sink. A later track with the same id therefore
                                    // hits the duplicate branch above.
                                    videoTrackAdapterFactory.adapters.put(id, videoTrackAdapter);
                                    videoTrack.addSink(videoTrackAdapter);

                                    // stopped is read before the lock is taken. The swap of
                                    // statsTask is done while holding the adapter's monitor.
                                    if (!videoTrackAdapter.stopped) {
                                        synchronized (videoTrackAdapter) {
                                            // Replace any running stats task with a new one.
                                            if (videoTrackAdapter.statsTask != null) {
                                                videoTrackAdapter.statsTask.cancel();
                                            }
                                            videoTrackAdapter.statsTask
                                                    = new StatsTask(videoTrackAdapter);
                                            // The new task first runs after a delay of 3000 and
                                            // then repeats every 1500, in the timer's time units.
                                            videoTrackAdapterFactory.timer.schedule(
                                                    videoTrackAdapter.statsTask,
                                                    3000, 1500
                                            );
                                        }
                                    }
                                }
                            }

                            observer.remoteTracks.put(mediaStreamTrack.id(), mediaStreamTrack);
                        }

                        // The event payload carries the streams, the receiver, the transceiver
                        // with its order, and the peer connection id.
                        WritableMap params = Arguments.createMap();
                        {
                            WritableArray streams = Arguments.createArray();
                            for (int i = 0; i < remoteStreams.length; i++) {
                                MediaStream remoteStream = remoteStreams[i];
                                // Each remote stream id keeps one tag. The first time an id is
                                // seen, a random UUID becomes its tag and is stored; later times
                                // reuse it. So a stream that carries several tracks reports the
                                // same tag in every event.
                                String streamReactTag
                                        = observer.remoteStreamTags.get(remoteStream.getId());
                                if (streamReactTag == null) {
                                    streamReactTag = UUID.randomUUID().toString();
                                    observer.remoteStreamTags.put(
                                            remoteStream.getId(), streamReactTag
                                    );
                                }
                                // The stream is put under its tag on every event, replacing any
                                // earlier object stored for that tag.
                                observer.remoteStreams.put(streamReactTag, remoteStream);

                                WritableMap stream = Arguments.createMap();
                                stream.putString("streamId", remoteStream.getId());
                                stream.putString("streamReactTag", streamReactTag);
                                WritableArray tracks = Arguments.createArray();
                                // In each stream's track array, all video tracks come first and
                                // audio tracks after them.
                                for (VideoTrack track : remoteStream.videoTracks) {
                                    tracks.pushMap(ReactMapper.trackMap(
                                            observer.id, track
                                    ));
                                }
                                for (AudioTrack track : remoteStream.audioTracks) {
                                    tracks.pushMap(ReactMapper.trackMap(
                                            observer.id, track
                                    ));
                                }
                                stream.putArray("tracks", tracks);

                                streams.pushMap(stream);
                            }
                            params.putArray("streams", streams);
                        }
                        WritableMap receiver = ReactMapper.receiverMap(
                                observer.id, rtpReceiver
                        );
                        params.putMap("receiver", receiver);
                        {
                            // nextTransceiverOrder is called exactly once for each event sent.
                            params.putInt("transceiverOrder", observer.nextTransceiverOrder());
                            params.putMap(
                                    "transceiver",
                                    ReactMapper.transceiverMap(
                                            observer.id, transceiver
                                    )
                            );
                        }
                        params.putInt("pcId", observer.id);
                        // Sent only after the whole payload is built, under the event name
                        // peerConnectionOnTrack.
                        observer.webRTCModule.sendEvent(
                                "peerConnectionOnTrack", params
                        );
                    }

                    break;
                }
            case 4: {
                    SessionHolder holder = (SessionHolder) this.first;
                    ResultListener listener = (ResultListener) second;
                    ResultHandle handle = (ResultHandle) third;

                    // The callback is read from the holder once, and the same reference is checked
                    // and then wrapped.
                    SessionCallback callback = holder.callback;
                    // The null check on the callback runs before the listener is called, so the
                    // listener only receives a wrapper after that check returns.
                    Checks.checkNotNull(callback);
                    listener.onResult(new ResultWrapper(handle, callback));
                    break;
                }
            case 5: {
                    Processor.onWorkerFinished(
                            (Processor) this.first,
                            (PendingFuture) this.second,
                            (WorkerWrapper) this.third
                    );

                    break;
                }
            case 6: {
                    PseudoSelectorManager.onGlobalFocusChanged(
                            (PseudoSelectorManager) this.first,
                            (View) this.second,
                            (View) this.third
                    );

                    break;
                }
            case 7: {
                    VideoRecordingSpec spec = (VideoRecordingSpec) this.first;

                    SurfaceRequest surfaceRequest = (SurfaceRequest) second;
                    SurfaceOutput surfaceOutput = (SurfaceOutput) third;

                    // An earlier request that has not been serviced yet is aborted before it is
                    // replaced. A request that was already serviced is simply dropped from the
                    // field.
                    if (spec.pendingRequest != null && !spec.pendingRequest.isServiced()) {
                        spec.pendingRequest.abort();
                    }
                    // The new request and output are stored on the spec before configureSurface is
                    // called with the same pair and true.
                    spec.pendingRequest = surfaceRequest;
                    spec.pendingOutput = surfaceOutput;
                    spec.configureSurface(surfaceRequest, surfaceOutput, true);
                    break;
                }
            case 8: {
                    final RecorderController controller = (RecorderController) this.first;
                    final SurfaceRequest surfaceRequest = (SurfaceRequest) this.second;
                    final SurfaceOutput surfaceOutput = (SurfaceOutput) this.third;

                    final VideoRecordingSpec spec = controller.spec;
                    // A request that is already serviced skips the session logic and only logs the
                    // warning below.
                    if (!surfaceRequest.isServiced()) {
                        boolean isStateTransitionInvalid;
                        VideoEncoderSession session = spec.session;
                        // The current session's state index decides whether this request may start
                        // a new session. Indices 0, 2 and 4 always allow it. Indices 1 and 3
                        // refuse only when the session holds this very request and the spec has no
                        // persistent recording. Any other index goes to failWith and returns
                        // without the warning. For example, index 3 with the same request object
                        // and no persistent recording gives true, so the code falls through to the
                        // warning.
                        switch (AudioRecordState.indexOfState(session.state)) {
                            case 2:
                            case 4:
                                isStateTransitionInvalid = false;
                                break;
                            case 1:
                            case 3:
                                SurfaceRequest surfaceRequestFromSession = (SurfaceRequest) session.surfaceRequest;
                                // Uses == on purpose: the test is for the same request object, not
                                // an equal one.
                                isStateTransitionInvalid = surfaceRequestFromSession == surfaceRequest
                                        && !spec.hasPersistentRecording();
                                break;
                            case 0:
                                isStateTransitionInvalid = false;
                                break;
                            default:
                                ToastHelper.failWith(ErrorCodeFormatter.describe(
                                        session.state), " is not handled", "State "
                                );
                                return;
                        }
                        if (!isStateTransitionInvalid) {
                            // Create a new VideoEncoderSession and configure it.
                            VideoEncoderSession nextSession = new VideoEncoderSession(
                                    spec.helper, spec.errorCallback, spec.executor);
                            // Settings and encoder factory are read from the spec at this point
                            // and passed into the configure step.
                            VideoSettings videoSettings = (VideoSettings) VideoRecordingSpec.unwrap(spec.videoSpec);
                            EncoderFactory encoderFactory = spec.encoderFactory;
                            PendingFuture encoderFuture;
                            // A fresh session is expected at index 0. Otherwise configuration is
                            // not started, and the refusal is carried as a FailedFuture holding an
                            // IllegalStateException instead of being thrown.
                            if (AudioRecordState.indexOfState(nextSession.state) != 0) {
                                String message = "configure() shouldn't be called in ".concat(
                                        ErrorCodeFormatter.describe(nextSession.state));
                                IllegalStateException exception = new IllegalStateException(message);
                                encoderFuture = new FailedFuture(1, exception);
                            } else {
                                // Before any futures are built, the session is moved to state 2
                                // and given the request.
                                nextSession.state = 2;
                                nextSession.surfaceRequest = surfaceRequest;
                                CameraLogger.debug("VideoEncoderSession", "Create VideoEncoderSession: " + nextSession);

                                // Both lifecycle futures are built the same way. Each completer
                                // gets a fresh result and an AdapterFuture that wraps it, and is
                                // linked back to that future. It starts with a class tag, which is
                                // replaced by a descriptive tag once the completer is stored on
                                // the session.
                                CompleterFuture releasedCompleter = new CompleterFuture();
                                releasedCompleter.resolvable = new ResolvableResult();
                                AdapterFuture releasedFuture = new AdapterFuture(releasedCompleter);
                                releasedCompleter.future = releasedFuture;
                                releasedCompleter.tag = AudioRecordState.class;
                                // If storing the completer or building its tag throws, the
                                // exception is set on the future instead of escaping run().
                                try {
                                    nextSession.releasedCompleter = releasedCompleter;
                                    releasedCompleter.tag = "ReleasedFuture " + nextSession;
                                } catch (Exception exception) {
                                    releasedFuture.setException(exception);
                                }
                                nextSession.releasedFuture = releasedFuture;

                                CompleterFuture readyToReleaseCompleter = new CompleterFuture();
                                readyToReleaseCompleter.resolvable = new ResolvableResult();
                                AdapterFuture readyToReleaseFuture = new AdapterFuture(readyToReleaseCompleter);
                                readyToReleaseCompleter.future = readyToReleaseFuture;
                                readyToReleaseCompleter.tag = AudioRecordState.class;
                                // Same steps as for the released future, applied to the
                                // ready-to-release pair.
                                try {
                                    nextSession.readyToReleaseCompleter = readyToReleaseCompleter;
                                    readyToReleaseCompleter.tag = "ReadyToReleaseFuture " + nextSession;
                                } catch (Exception exception) {
                                    readyToReleaseFuture.setException(exception);
                                }
                                nextSession.readyToReleaseFuture = readyToReleaseFuture;

                                // Configuration runs through ConfigureResolver. IndexedCallback
                                // with index 11 is attached to configureFuture on the session's
                                // executor. encoderFuture is then derived from configureFuture
                                // through nonCancellable.
                                AdapterFuture configureFuture = CameraXCompat.toFuture(new ConfigureResolver(
                                        nextSession, surfaceRequest, surfaceOutput, encoderFactory, videoSettings));
                                PixelUtils.addCallback(configureFuture, new IndexedCallback(11, nextSession),
                                        (Executor) nextSession.executor);
                                encoderFuture = PixelUtils.nonCancellable(configureFuture);
                            }
                            // The new session replaces the old one even when configure was
                            // refused, so the failure reaches the EncoderCallback through
                            // encoderFuture.
                            spec.session = nextSession;
                            // EncoderCallback, built with the controller, the new session, false
                            // and 12, is attached to encoderFuture. It therefore sees both a
                            // finished configuration and the refusal future.
                            PixelUtils.addCallback(encoderFuture, new EncoderCallback(
                                    controller, nextSession, false, 12),
                                    spec.errorCallback);

                            // Returning here skips the warning. The warning is logged only when
                            // the request was already serviced or the state check refused it.
                            return;
                        }
                    }
                    CameraLogger.warning("Recorder",
                            "Ignore the SurfaceRequest " + surfaceRequest + " isServiced: "
                                    + surfaceRequest.isServiced() + " VideoEncoderSession: "
                                    + spec.session + " has been configured with a persistent "
                                    + "in-progress recording.");
                    break;
                }
            case 9: {
                    RequestMonitor monitor = (RequestMonitor) this.first;

                    RequestListener listener = (RequestListener) second;
                    PendingFuture future = (PendingFuture) third;

                    Log.d(
                            "RequestMonitor",
                            "RequestListener " + listener + " done " + monitor
                    );
                    ((List) monitor.pendingRequests).remove(future);

                    break;
                }
            case 10: {
                    // Here the Promise is in the first slot and the module in the second, unlike
                    // the module-first order used by the other forwarding cases.
                    ShareModule.runShare(
                            (Promise) this.first,
                            (ShareModule) this.second,
                            (Intent) this.third
                    );

                    break;
                }
            case 11: {
                    ((ViewStateUpdater) this.first).applyEntry(
                            (ViewState) this.second,
                            (Map.Entry) this.third
                    );

                    break;
                }
            case 12:
                final SurfaceViewProvider surfaceViewProvider = (SurfaceViewProvider) this.first;
                final SurfaceRequest request = (SurfaceRequest) this.second;
                final EventDelivery impl = (EventDelivery) this.third;
                final SurfaceViewImpl surfaceViewImpl = surfaceViewProvider.impl;
                // verifyState runs before the cancellation flag is read or any field is written.
                surfaceViewImpl.verifyState();
                // A cancellation flagged before this runs consumes the request. The flag is
                // cleared, the request is aborted and its completer is completed with null, so the
                // next request starts clean.
                if (surfaceViewImpl.requestCancelled) {
                    surfaceViewImpl.requestCancelled = false;
                    request.abort();
                    request.completer.set(null);
                } else {
                    // Otherwise the request and its delivery are stored, the surface size takes
                    // the request's resolution, and surfaceReady is cleared until a surface
                    // matches.
                    surfaceViewImpl.surfaceRequest = request;
                    surfaceViewImpl.eventDelivery = impl;
                    final Size resolution = request.resolution;
                    surfaceViewImpl.surfaceSize = resolution;
                    surfaceViewImpl.surfaceReady = false;
                    // The SurfaceView holder is resized only when no valid surface exists yet. For
                    // example, a 1920x1080 request calls setFixedSize(1920, 1080) and waits for
                    // the new surface. An existing valid surface is left as it is.
                    if (!surfaceViewImpl.hasValidSurface()) {
                        CameraLogger.debug("SurfaceViewImpl", "Wait for new Surface creation.");
                        surfaceViewImpl.surfaceViewHolder.surfaceView.getHolder().setFixedSize(
                                resolution.getWidth(), resolution.getHeight());
                    }
                }

                break;
            case 13:
                RecorderSession session = (RecorderSession) this.first;
                RouteState routeState = (RouteState) this.second;
                ErrorInfo errorInfo = (ErrorInfo) this.third;

                EditorHolder editorHolder = session.editorHolder;

                // Routes, title and subtitle are read from the route state and the spec builder
                // before the editor is touched.
                RouteList routes = routeState.getRoutes();
                MutableSpecBuilder specBuilder = session.specBuilder;
                String title = specBuilder.title,
                        subtitle = specBuilder.subtitle;

                MediaEditor editor = (MediaEditor) editorHolder.editor;
                EditSequence sequence = editor.sequence;

                int errorCode = errorInfo.errorCode;
                boolean stateMisordered = false;
                // Only error code 7003 while editor.state is 1 to 6 counts as misordered. Any
                // other code, or 7003 with a state outside 1 to 6, takes the normal error path.
                // For example, code 7003 in state 3 restarts rendering, while the same code in
                // state 0 reports the error.
                if (errorCode == 7003) {
                    switch (editor.state) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            stateMisordered = true;
                            break;
                        default:
                            stateMisordered = false;
                    }
                }

                // The misordered path clears the pending item and target, resets the sequence and
                // sets its status, sets the editor state to 0, and restarts rendering from the
                // stored source at the current position. It returns without applying routes or
                // reporting metrics. A null sourceUri makes requireNonNull throw after this reset
                // has already happened.
                if (stateMisordered) {
                    editor.pendingItem = null;
                    editor.pendingTarget = null;

                    sequence.reset();
                    sequence.status = 0x6;
                    editor.state = 0;

                    Renderer renderer = editor.renderer;
                    editor.startRender(
                            renderer,
                            new RenderRequest(Objects.requireNonNull(editor.sourceUri), editor.options, editor.position, 0, null, false),
                            editor.position, 0L
                    );
                    return;
                }

                ((RouteState) sequence.routeState).applyRoutes(routes);
                if (title != null) {
                    sequence.title = title;
                }
                if (subtitle != null) {
                    sequence.subtitle = subtitle;
                }
                sequence.errorInfo = errorInfo;

                // prepare runs before the snapshot is built, so the snapshot reflects the prepared
                // sequence.
                editor.prepare();

                // One snapshot feeds both the queued state update and the ending event's items and
                // duration.
                Snapshot sequenceSnapshot = sequence.buildState();
                {
                    EventQueue eventQueue = editor.eventQueue;
                    // The update is queued with -1 and flushed at once, before the finish check.
                    eventQueue.enqueue(-1, new StateUpdate(editor, sequenceSnapshot, errorInfo));
                    eventQueue.flush();
                    if (editor.canFinish()) {
                        // Only a query returning 2 supplies a value, and only then is it written to
                        // the event.
                        int progressPercent = EditingEndedEvent.PROGRESS_PERCENT_UNKNOWN;
                        {
                            QueryResult outputResultHolder = new QueryResult();
                            if (editor.queryResult(outputResultHolder) == 2) {
                                progressPercent = outputResultHolder.value;
                            }
                        }
                        MetricsHelper metrics = editor.metrics;
                        EditingReportSink collector = metrics.collector;
                        // Error codes without a mapping fall back to ERROR_CODE_NONE.
                        final EditingEndedEvent.Builder builder
                                = metrics.newBuilder(EditingEndedEvent.FINAL_STATE_ERROR).setErrorCode(
                                        MetricsHelper.errorCodes.get(errorCode, EditingEndedEvent.ERROR_CODE_NONE)
                                );
                        if (progressPercent != EditingEndedEvent.PROGRESS_PERCENT_UNKNOWN) {
                            EditingEventCompat.setValue(builder, progressPercent);
                        }
                        // The snapshot items are converted and added to the builder one by one, in
                        // list order.
                        ArrayList items = MetricsHelper.toMediaItems(sequenceSnapshot.items);
                        for (int i = 0; i < items.size(); i++) {
                            EditingEventCompat.addItem(builder, (MediaItemInfo) items.get(i));
                        }
                        EditingEventCompat.setDuration(builder, MetricsHelper.computeDuration(sequenceSnapshot));
                        final EditingEndedEvent endingEvent = builder.build();
                        // The event is reported at most once per collector, and only when the
                        // collector has a session. The reported flag is set only after a report is
                        // made.
                        if (!collector.reported && collector.session != null) {
                            collector.session.reportEditingEndedEvent(endingEvent);
                            collector.reported = true;
                        }
                        // Closing is attempted whether or not a report was made, and a failure
                        // while closing is only logged.
                        try {
                            CloseUtils.close(collector);
                        } catch (Exception thrown) {
                            String ME = "EditingMetricsCollector";
                            String errorMessage = "error while closing the metrics reporter";
                            ErrorLogger.logError(ME, errorMessage, thrown);
                        }
                    }
                }

                // Both paths that reach this point leave the editor at state 0 with no pending
                // target. Unlike the misordered path, pendingItem is not cleared here.
                editor.state = 0;
                editor.pendingTarget = null;
                break;
            case 14:
                AtomicBoolean isCanceled = (AtomicBoolean) this.first;
                SurfaceUpdate surfAdaptorUpdateImpl = (SurfaceUpdateImpl) second;
                SurfaceUpdateListener listener = (SurfaceUpdateListener) third;
                // The main-thread check runs before the flag or either collection changes.
                Checks.checkArgument(
                        "Surface update cancellation should only occur on main thread.",
                        AudioSessionHelper.isMainThread()
                );

                // The flag is set first, and then the listener is removed from both the tracker's
                // callbacks and the pending collection. Removing a listener that is absent from
                // the ArrayList leaves it unchanged.
                isCanceled.set(true);
                ((ArrayList) surfAdaptorUpdateImpl.tracker.callbacks).remove(listener);
                surfAdaptorUpdateImpl.pending.remove(listener);
                break;
            case 15:
                // Forwards the renderer, the I420 buffer in the second slot and the frame in the
                // third slot.
                VideoFileRenderer.writeFrame(
                        (VideoFileRenderer) this.first,
                        (VideoFrame.I420Buffer) second,
                        (VideoFrame) third
                );
                break;
            case 16:
                VideoToolsModule.runTool(
                        (VideoToolsModule) this.first,
                        (String) this.second,
                        (Promise) this.third
                );

                break;
            case 17:
                // Forwards the module, the string in the second slot and the ReadableArray in the
                // third slot.
                WebRTCModule.applyVideoEffects(
                        (WebRTCModule) this.first,
                        (String) this.second,
                        (ReadableArray) this.third
                );

                break;
            case 18: {
                    PeerContext peer = (PeerContext) this.first;
                    PeerConnection pc = (PeerConnection) this.second;

                    Promise promise = (Promise) this.third;
                    WritableMap sdpInfo = Arguments.createMap(),
                            params = Arguments.createMap();

                    // With no local description, sdpInfo stays an empty map and is still sent,
                    // rather than null.
                    SessionDescription localDescription = pc.getLocalDescription();
                    if (localDescription != null) {
                        sdpInfo.putString(
                                "type", localDescription.type.canonicalForm()
                        );
                        sdpInfo.putString("sdp", localDescription.description);
                    }

                    params.putMap("sdpInfo", sdpInfo);
                    // Transceiver info is built from the peer's pcId and this connection, and the
                    // promise is resolved with both entries.
                    params.putArray(
                            "transceiversInfo",
                            WebRTCModule.transceiversInfo(peer.pcId, pc)
                    );
                    promise.resolve(params);

                    break;
                }
            case 19: {
                    WorkLauncherImpl workLauncher = (WorkLauncherImpl) this.first;

                    StartStopToken startStopToken = (StartStopToken) second;
                    WorkSpecData workSpecData = (WorkSpecData) third;

                    // Forwards the launcher, the token and the work spec data to startWork in that
                    // order.
                    WorkLauncherImpl.startWork(workLauncher, startStopToken, workSpecData);

                    break;
                }
            default:
                CameraControl cameraControl = (CameraControl) this.first;
                CompleterFuture completer = (CompleterFuture) this.second;
                ZoomResult zoomResult = (ZoomResult) this.third;

                // When the camera is inactive, the requested zoom is never applied. The ratio is
                // reset to 1.0, the resulting state is emitted, and the completer fails with a
                // CameraException with code 1.
                if (!cameraControl.isActive) {
                    ZoomResult result;
                    // Setting the ratio and building the result both happen under the zoom
                    // controller's lock, so the result reflects the 1.0 that was just set.
                    synchronized ((ZoomController) cameraControl.zoomController) {
                        ((ZoomController) cameraControl.zoomController).setZoomRatio(1.0f);
                        result = ZoomResult.createResult((ZoomController) cameraControl.zoomController);
                    }
                    cameraControl.emitResult(result);
                    completer.setException(new CameraException(
                            "Camera is not active.", 1));
                    return;
                }
                ((CaptureDispatcher) cameraControl.captureDispatcher).dispatch(zoomResult.request, completer);
                ((CameraSession) cameraControl.session).release();
                break;
        }
    }
}
