/*
 * Packs many one-argument callbacks into one Function1 class. invoke switches on kind, casts
 * capture and the argument to the types that branch expects, and passes them to a module method, a
 * view, an event dispatcher or a posted task. Most branches return Unit.INSTANCE, several return
 * the called method's own result, and cases 8, 16 and 20 can return null. The general constructor
 * takes any kind, while the two typed constructors fix kind to 8 or 14 and keep just one of their
 * arguments as capture.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.messenger.calls.CallRecorderModule;
import com.example.messenger.calls.CatchUpModule;
import com.example.messenger.media.LocationModule;
import com.example.messenger.media.MediaModule;
import com.example.messenger.notify.CallSoundModule;
import com.facebook.react.animated.NativeAnimatedModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArrayBuilder;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.inspector.FrameTimingSequence;
import com.facebook.react.fabric.mounting.MountItemDispatcher;
import com.facebook.react.fabric.mounting.mountitems.DispatchCommandMountItem;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.ReactHostInspectorTarget;
import com.facebook.react.runtime.ReactLifecycleStateManager;
import com.swmansion.rnscreens.CustomSearchView;
import com.swmansion.rnscreens.SearchBarView;
import com.swmansion.rnscreens.bottomsheet.SheetAnimationCoordinator;
import com.swmansion.rnscreens.gamma.common.event.BaseEventEmitter;
import com.swmansion.rnscreens.gamma.helpers.IconResolution;
import com.swmansion.rnscreens.gamma.modals.formsheet.FormSheetDetentChangedEvent;
import com.swmansion.rnscreens.gamma.modals.formsheet.FormSheetDialogEventEmitter;
import com.swmansion.rnscreens.gamma.modals.formsheet.FormSheetDialogManager;
import com.swmansion.rnscreens.gamma.modals.formsheet.FormSheetHostEventEmitter;
import com.swmansion.rnscreens.gamma.stack.header.config.StackHeaderConfig;
import com.swmansion.rnscreens.gamma.stack.header.toolbar.StackHeaderToolbarFieldUpdate;
import com.swmansion.rnscreens.gamma.tabs.container.TabsContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// A Function1 whose behaviour is chosen by kind; capture is the captured value.
public final class LambdaDispatcher implements Function1 {
    /**
     * Fixed at construction, so a given dispatcher runs the same branch on every call.
     */
    public final int kind;
    /**
     * Its expected type depends on kind, for example a String for kind 8 and a PendingRequest for
     * kind 14.
     */
    public final Object capture;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        // Each case casts capture and p0 to fixed types, so a dispatcher built with the wrong
        // kind for its capture throws ClassCastException.
        switch (this.kind) {
            case 0:
                // Formats one element of a collection's text form. The element that is the
                // collection itself, compared by reference, prints as "(this Collection)" instead
                // of formatting the collection inside itself; every other value, null included,
                // goes through String.valueOf.
                return p0 == (BaseCollection) this.capture ? "(this Collection)" : String.valueOf(p0);
            // Cases 1 to 3, 11 to 13 and 15 only forward to a static module method and return
            // whatever it returns, not Unit.
            case 1:
                return CallRecorderModule.callRecorderFailure((CallRecorderModule) this.capture, (String) p0);
            case 2:
                return CallSoundModule.releasePlayer((CallSoundModule) this.capture, (MediaPlayer) p0);
            case 3:
                return CatchUpModule.onStateChanged((CatchUpModule) this.capture, (Boolean) p0);
            case 4:
                final TextViewTarget textViewTarget = (TextViewTarget) this.capture;
                final Bitmap bitmap = (Bitmap) p0;
                // A null bitmap does nothing; otherwise the TextView is redrawn only if
                // textViewRef still yields one.
                if (bitmap != null) {
                    final TextView textView = textViewTarget.textViewRef.get();
                    if (textView != null) {
                        textView.invalidate();
                    }
                }
                return Unit.INSTANCE;
            case 5:
                final BoundFunction1 drawableCallback = (BoundFunction1) this.capture;
                // The file and callback go to EmojiRegistry.executor wrapped as a kind 14
                // RunnableDispatcher, so that work runs on the executor rather than inside this
                // call.
                EmojiRegistry.executor.execute(new RunnableDispatcher((File) p0, 14, drawableCallback));
                return Unit.INSTANCE;
            case 6:
                final TextEventSource textEventSource = (TextEventSource) this.capture;
                String text = (String) p0;
                // refresh runs before the TextEvent is built; the event carries the text, the
                // source's surfaceId and the view's id.
                textEventSource.refresh();
                final ThemedContext context = textEventSource.context;
                final View view = textEventSource.view;
                EventDispatch.dispatch(context, new TextEvent(text, textEventSource.surfaceId, view.getId(), 0));
                return Unit.INSTANCE;
            case 7:
                final FormSheetDialogManager formSheetDialogManager = (FormSheetDialogManager) this.capture;
                int detentIndex = ((Integer) p0).intValue();
                // The emitter comes from a property delegate and may be null, in which case the
                // detent change is dropped. Otherwise the event carries the view's surface id, the
                // viewTag and the new detent index.
                final PropertyDelegate emitterDelegate = formSheetDialogManager.eventEmitterDelegate;
                final FormSheetDialogEventEmitter formSheetDialogEventEmitter = (FormSheetDialogEventEmitter) emitterDelegate.value;
                if (formSheetDialogEventEmitter != null) {
                    final BaseEventEmitter formSheetHostEventEmitter = (FormSheetHostEventEmitter) formSheetDialogEventEmitter;
                    formSheetHostEventEmitter.eventDispatcher.dispatchEvent(new FormSheetDetentChangedEvent(CommonUtils.surfaceIdOf(formSheetHostEventEmitter.view), formSheetHostEventEmitter.viewTag, detentIndex));
                }
                return Unit.INSTANCE;
            case 8:
                String exceptionMessage = (String) this.capture;
                ErrorDetails errorDetails = (ErrorDetails) p0;
                // The message is both stored under MESSAGE_KEY and passed to attach. This case
                // returns null, not Unit.
                errorDetails.put(ErrorReporter.MESSAGE_KEY, exceptionMessage);
                ErrorReporter.attach(errorDetails, exceptionMessage);
                return null;
            case 9:
                final Function1 function = (Function1) this.capture;
                // Posting to a Handler on the main looper means the function receives the drawable
                // later on the main thread, even when invoke runs on another thread.
                new Handler(Looper.getMainLooper()).post(new PostedRunnable(function, 7, (Drawable) p0));
                return Unit.INSTANCE;
            case 10:
                ((FloatTarget) this.capture).setValue(RoundingUtils.round((Float) p0));
                return Unit.INSTANCE;
            case 11:
                return LocationModule.handleLocation((LocationModule) this.capture, (Location) p0);
            case 12:
                return MediaModule.mimeClause((ArrayList) this.capture, (String) p0);
            case 13:
                return MountItemDispatcher.queueViewCommand((MountItemDispatcher) this.capture, (DispatchCommandMountItem) p0);
            case 14:
                PendingRequest pendingRequest = (PendingRequest) this.capture;
                // The argument is ignored; invoking simply completes the captured request with
                // null.
                pendingRequest.complete(null);
                return Unit.INSTANCE;
            case 15:
                return NativeAnimatedModule.pushViewTags((HashSet) this.capture, (ReadableArrayBuilder) p0);
            case 16:
                final ReactHostImpl host = (ReactHostImpl) this.capture;
                final BackgroundTask task = (BackgroundTask) p0;
                // A faulted task skips all listener work and runs a kind 14 ResultTask on the UI
                // thread instead.
                if (task.isFaulted()) {
                    ResultTask resultTask = new ResultTask(host, 14, task);
                    UiThreadUtil.runOnUiThread(resultTask);
                } else {
                    Object value = task.getResult();
                    // A missing result is reported, and invoke returns null instead of Unit.
                    if (value == null) {
                        IllegalStateReporter.report("Required value was null.");
                        return null;
                    }
                    ReactInstanceBundle reactInstanceBundle = (ReactInstanceBundle) value;
                    ReactContext reactContext = reactInstanceBundle.reactContext;
                    boolean asyncAddUIManager = reactInstanceBundle.asyncAddUIManager;
                    ReactLifecycleStateManager lifecycleState = host.lifecycleState;
                    LifecycleState state = lifecycleState.state;
                    StateTracker tracker = lifecycleState.tracker;
                    // With asyncAddUIManager set and the host not yet resumed, the context is
                    // resumed and the state becomes RESUMED. Otherwise the context is resumed only
                    // if the host is already RESUMED, and the state is left as it is. For example,
                    // asyncAddUIManager false with a host not in RESUMED resumes nothing.
                    if (asyncAddUIManager && state != LifecycleState.RESUMED) {
                        Activity activity = host.getCurrentActivity();
                        if (lifecycleState.state != LifecycleState.RESUMED) {
                            tracker.enterState("ReactContext.onHostResume()", null);
                            reactContext.onHostResume(activity);
                            lifecycleState.state = LifecycleState.RESUMED;
                        }
                    } else {
                        Activity activity = host.getCurrentActivity();
                        if (lifecycleState.state == LifecycleState.RESUMED) {
                            tracker.enterState("ReactContext.onHostResume()", null);
                            reactContext.onHostResume(activity);
                        }
                    }
                    host.stateTracker.enterState("getOrCreateReactInstanceTask()", "Executing ReactInstanceEventListeners");
                    // Iterating a CopyOnWriteArrayList works on a snapshot, so each entry can
                    // remove itself from its owner's reactInstanceListeners inside the loop without
                    // ConcurrentModificationException. Each listener is therefore notified once.
                    Iterator iterator = host.reactInstanceListeners.iterator();
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        ListenerEntry listenerEntry = (ListenerEntry) next;
                        // Each listener receives the new context together with the argument stored
                        // beside it in its entry.
                        listenerEntry.listener.onContextReady(reactContext, listenerEntry.argument);
                        ((ReactHostImpl) listenerEntry.owner).reactInstanceListeners.remove(listenerEntry);
                    }
                }
                return Unit.INSTANCE;
            case 17:
                final ReactHostInspectorTarget inspectorTarget = (ReactHostInspectorTarget) this.capture;
                FrameTimingSequence timingSequence = (FrameTimingSequence) p0;
                inspectorTarget.recordFrameTimings(timingSequence);
                return Unit.INSTANCE;
            case 18:
                // SearchBarView's static handler receives the newly created search view; the
                // result is always Unit.
                SearchBarView.onSearchViewCreated((SearchBarView) this.capture, (CustomSearchView) p0);
                return Unit.INSTANCE;
            case 19:
                Number number = (Number) p0;
                // The number is ignored; the result is the current height of the sheet as a Float.
                return Float.valueOf((float) ((SheetAnimationCoordinator) this.capture).getSheet().getHeight());
            case 20:
                final StackHeaderConfig headerConfig = (StackHeaderConfig) this.capture;
                IconResolution iconResolution = (IconResolution) p0;
                // Unchanged leaves the icon alone. Resolved sets it and calls updateHeader() unless
                // batchingUpdates is set. Any other resolution reaches BranchFailure.raise() and
                // returns null.
                if (!iconResolution.equals(IconResolution.Unchanged.INSTANCE)) {
                    if (iconResolution instanceof IconResolution.Resolved) {
                        headerConfig.setBackButtonIcon$react_native_screens_release(((IconResolution.Resolved) iconResolution).drawable);
                        if (!headerConfig.batchingUpdates) {
                            headerConfig.updateHeader();
                        }
                    } else {
                        BranchFailure.raise();
                        return null;
                    }
                }
                return Unit.INSTANCE;
            case 21:
                final ToolbarCallback callback = (ToolbarCallback) this.capture;
                Drawable drawable = (Drawable) p0;
                // The drawable is wrapped as an icon field update through
                // StackHeaderToolbarFieldUpdate.Companion.withIcon before the callback gets it.
                callback.invoke(StackHeaderToolbarFieldUpdate.Companion.withIcon(drawable));
                return Unit.INSTANCE;
            case 22:
                final TabsContainer tabsContainer = (TabsContainer) this.capture;
                int nightMode = ((Integer) p0).intValue();
                ThemeWrapper themeWrapper = tabsContainer.themedContext;
                // Chooses one of three themes for night mode off, on and undefined, then passes the
                // themed wrapper to themeListener.onThemeChanged.
                if (nightMode != Configuration.UI_MODE_NIGHT_NO) {
                    if (nightMode != Configuration.UI_MODE_NIGHT_YES) {
                        themeWrapper.setTheme(2131821197);
                    } else {
                        themeWrapper.setTheme(2131821189);
                    }
                } else {
                    themeWrapper.setTheme(2131821211);
                }
                tabsContainer.themeListener.onThemeChanged(themeWrapper, tabsContainer);
                return Unit.INSTANCE;
            default:
                final StreamView streamView = (StreamView) this.capture;
                // Only the STREAMING state sends onReady, with an empty argument map; other states
                // do nothing and still return Unit.
                if (((StreamState) p0) == StreamState.STREAMING) {
                    ExecutorCallback.sendEvent(streamView, "onReady", Arguments.createMap());
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * kind selects the branch in invoke; any value outside 0 to 22 falls to the StreamView
     * default branch.
     */
    public LambdaDispatcher(int kind, Object capture) {
        this.kind = kind;
        this.capture = capture;
    }

    public LambdaDispatcher(ErrorReporter reporter, String exceptionMessage) {
        // Kind 8 attaches exceptionMessage to the ErrorDetails it is later invoked with; the
        // reporter argument is not stored.
        this.kind = 8;
        this.capture = exceptionMessage;
    }

    public LambdaDispatcher(PendingRequest request, RequestCallback requestCallback) {
        // Kind 14 completes the request with null when invoked; requestCallback is not stored.
        this.kind = 14;
        this.capture = request;
    }
}
