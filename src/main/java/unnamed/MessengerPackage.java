/*
 * Supplies a React Native package whose native modules and view managers both depend on
 * moduleKind, fixed at construction. Kinds 0 to 12 select feature groups, with 8 and 9 giving the
 * Firebase app and messaging modules. Any other value gives the WebRTC module and its video view.
 * Kind 4 offers a view manager only, and kinds 0, 1, 6, 7, 10 and 11 offer modules only.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.example.messenger.audio.AudioModule;
import com.example.messenger.calls.CallDevicesModule;
import com.example.messenger.calls.CallRecorderModule;
import com.example.messenger.calls.CallsModule;
import com.example.messenger.calls.CatchUpModule;
import com.example.messenger.calls.RoundedVideoViewManager;
import com.example.messenger.emoji.EmojiModule;
import com.example.messenger.emoji.EmojiViewManager;
import com.example.messenger.glass.GlassBlurViewManager;
import com.example.messenger.media.GalleryThumbViewManager;
import com.example.messenger.media.ImageToolsModule;
import com.example.messenger.media.LocationModule;
import com.example.messenger.media.MediaModule;
import com.example.messenger.migrate.MigrationModule;
import com.example.messenger.notify.CallSoundModule;
import com.example.messenger.notify.NotifyModule;
import com.example.messenger.screen.BiometricModule;
import com.example.messenger.screen.DateTimePickerModule;
import com.example.messenger.screen.DebugLogModule;
import com.example.messenger.screen.KeyboardModule;
import com.example.messenger.screen.ScreenSnapshotModule;
import com.example.messenger.screen.SystemBarsModule;
import com.example.messenger.share.ShareModule;
import com.example.messenger.update.AppUpdateModule;
import com.example.messenger.video.CameraTileViewManager;
import com.example.messenger.video.VideoNoteViewManager;
import com.example.messenger.video.VideoPlayerViewManager;
import com.example.messenger.video.VideoToolsModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ViewManager;
import com.oney.WebRTCModule.RTCVideoViewManager;
import com.oney.WebRTCModule.WebRTCModule;

import io.invertase.firebase.app.NativeRNFBTurboApp;
import io.invertase.firebase.messaging.NativeRNFBTurboMessaging;
import io.invertase.firebase.utils.NativeRNFBTurboUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MessengerPackage implements ModulePackage {
    public final int moduleKind;

    public MessengerPackage(int moduleKind) {
        this.moduleKind = moduleKind;
    }

    @Override
    public final List createNativeModules(ReactApplicationContext reactContext) {
        switch (moduleKind) {
            case 0: {
                // Calling getClass on a null context throws NullPointerException here, before any
                // module is built. The Firebase and WebRTC branches skip this check.
                reactContext.getClass();
                // Each single-feature kind wraps its one module with ListUtils.singletonList.
                return ListUtils.singletonList(new AppUpdateModule(reactContext));
            }
            case 1: {
                reactContext.getClass();
                return ListUtils.singletonList(new AudioModule(reactContext));
            }
            case 2: {
                reactContext.getClass();
                // Call features come as four modules in one list, paired with
                // RoundedVideoViewManager in createViewManagers.
                return ListUtils.listOf(new ReactContextBaseJavaModule[]{
                        new CallsModule(reactContext),
                        new CallRecorderModule(reactContext),
                        new CallDevicesModule(reactContext),
                        new CatchUpModule(reactContext),
                });
            }
            case 3: {
                reactContext.getClass();
                return ListUtils.singletonList(new EmojiModule(reactContext));
            }
            case 4: {
                reactContext.getClass();
                // Kind 4 has no modules and exists for GlassBlurViewManager alone.
                return EmptyListHolder.EMPTY;
            }
            case 5: {
                reactContext.getClass();
                // Media, image tools and location modules share one package entry.
                return ListUtils.listOf(new ReactContextBaseJavaModule[]{
                        new MediaModule(reactContext),
                        new ImageToolsModule(reactContext),
                        new LocationModule(reactContext),
                });
            }
            case 6: {
                reactContext.getClass();
                // Migration kind has one module and no view managers.
                return ListUtils.singletonList(new MigrationModule(reactContext));
            }
            case 7: {
                reactContext.getClass();
                // Notification and call sound modules come as one pair.
                return ListUtils.listOf(new ReactContextBaseJavaModule[]{
                        new NotifyModule(reactContext),
                        new CallSoundModule(reactContext),
                });
            }
            case 8: {
                // The application context is stored only on the first kind 8 call. Later calls
                // keep the first value and do not log.
                if (FirebaseAppHolder.applicationContext == null) {
                    Context applicationContext = reactContext.getApplicationContext();
                    Log.d("ReactNativeFirebaseApp", "received application context.");
                    FirebaseAppHolder.applicationContext = applicationContext;
                }
                // Returns a new mutable ArrayList holding the app and utils modules.
                return new ArrayList<>(Arrays.asList(new NativeRNFBTurboApp(reactContext), new NativeRNFBTurboUtils(reactContext)));
            }
            case 9: {
                // Messaging has its own kind and does not store the application context.
                return new ArrayList<>(Collections.singletonList(new NativeRNFBTurboMessaging(reactContext)));
            }
            case 10: {
                reactContext.getClass();
                // Six screen-related modules come in one list, with no view managers for this
                // kind.
                return ListUtils.listOf(new ReactContextBaseJavaModule[]{
                        new ScreenSnapshotModule(reactContext),
                        new DateTimePickerModule(reactContext),
                        new KeyboardModule(reactContext),
                        new SystemBarsModule(reactContext),
                        new DebugLogModule(reactContext),
                        new BiometricModule(reactContext),
                });
            }
            case 11: {
                reactContext.getClass();
                // Share kind has one module and, in createViewManagers, no view managers.
                return ListUtils.singletonList(new ShareModule(reactContext));
            }
            case 12: {
                reactContext.getClass();
                // Video tools module here; its three view managers come from kind 12 in
                // createViewManagers.
                return ListUtils.singletonList(new VideoToolsModule(reactContext));
            }
            default: {
                // Any kind other than 0 through 12, including negatives, yields the WebRTC module
                // in a fixed-size list from Arrays.asList.
                return Arrays.asList(new NativeModule[]{new WebRTCModule(reactContext)});
            }
        }
    }

    @Override
    public final List createViewManagers(ReactApplicationContext reactContext) {
        List list;
        // Uses the same moduleKind as createNativeModules, so one instance yields a matching pair
        // of lists.
        switch (moduleKind) {
            case 0:
            case 1:
            case 6:
            case 7:
            case 10:
            // These kinds provide native modules only.
            case 11: {
                list = EmptyListHolder.EMPTY;
                return list;
            }
            case 2: {
                return ListUtils.singletonList(new RoundedVideoViewManager());
            }
            case 3: {
                // Emoji kind pairs EmojiModule with EmojiViewManager.
                return ListUtils.singletonList(new EmojiViewManager());
            }
            case 4: {
                return ListUtils.singletonList(new GlassBlurViewManager());
            }
            case 5: {
                return ListUtils.singletonList(new GalleryThumbViewManager());
            }
            case 12: {
                // Kind 12 pairs VideoToolsModule with three view managers.
                return ListUtils.listOf(new SimpleViewManager[]{
                        new VideoNoteViewManager(),
                        new VideoPlayerViewManager(),
                        new CameraTileViewManager(),
                });
            }
            case 9:
            case 8: {
                // The Firebase kinds return the shared immutable Collections.EMPTY_LIST rather
                // than EmptyListHolder.EMPTY.
                list = Collections.EMPTY_LIST;
                return list;
            }
            default: {
                // The default pairs with the WebRTC module and adds RTCVideoViewManager in a
                // fixed-size list.
                return Arrays.asList(new ViewManager[]{new RTCVideoViewManager()});
            }
        }
    }
}
