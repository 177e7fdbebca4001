/*
 * Holds several unrelated one-argument callbacks, one per kind, and each kind works only on the
 * objects bound to it. Kind 0 installs a loaded animated drawable on a GlyphView and starts it.
 * Kind 1 removes a pending runnable from a host view's queue. Kind 2 tests whether a screen
 * fragment wrapper counts as gone from a ScreenStack. Kind 3 caches a toolbar icon and pushes it
 * into the header's toolbar menu. Any other kind dispatches a tab-selection-prevented event
 * through the TabsHost's event emitter.
 */
package unnamed;

import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import com.swmansion.rnscreens.Screen;
import com.swmansion.rnscreens.ScreenFragment;
import com.swmansion.rnscreens.ScreenFragmentWrapper;
import com.swmansion.rnscreens.ScreenStack;
import com.swmansion.rnscreens.gamma.common.event.BaseEventEmitter;
import com.swmansion.rnscreens.gamma.helpers.IconResolution;
import com.swmansion.rnscreens.gamma.stack.header.config.StackHeaderConfig;
import com.swmansion.rnscreens.gamma.stack.header.toolbar.StackHeaderToolbarMenuConfig;
import com.swmansion.rnscreens.gamma.tabs.container.TabsNavigationState;
import com.swmansion.rnscreens.gamma.tabs.container.TabsNavigationStateObserver;
import com.swmansion.rnscreens.gamma.tabs.host.TabsHost;
import com.swmansion.rnscreens.gamma.tabs.host.event.TabsHostTabSelectionPreventedEvent;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function of one argument whose behaviour is chosen by kind. tag and variable are bound at
 * construction, and o arrives at call time. Kind 2 returns a Boolean; kind 3 may return null; the
 * rest return Unit.INSTANCE.
 */
public final class BoundFunction1 implements Function1
{
    /**
     * Selects the branch in invoke; any value outside 0 to 3 takes the tab-event branch, so an
     * unexpected kind casts tag to TabsNavigationState rather than failing fast.
     */
    public final int kind;
    public final Object tag;
    public final Object variable;
    
    /**
     * Parameter order is tag, kind, variable, unlike the field order, so callers must pass kind
     * second.
     */
    public BoundFunction1(final Object tag, final int kind, final Object variable) {
        this.kind = kind;
        this.tag = tag;
        this.variable = variable;
    }
    
    @Override
    public Object invoke(final Object o) {
        final int kind = this.kind;
        final Object tag = this.tag;
        final Object variable = this.variable;
        final Unit instance = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                final GlyphView glyphView = (GlyphView)tag;
                final String key = (String)variable;
                final Drawable drawable = (Drawable)o;
                // Non-animated drawables are ignored. A drawable is also dropped if the view's
                // current key differs from the key captured at construction or the view is
                // detached, so a load for an older key never replaces the current drawable.
                if (drawable instanceof AnimatedImageDrawable && Intrinsics.areEqual(glyphView.key, key) && glyphView.isAttachedToWindow()) {
                    // Only the exact mode "loop" repeats forever; any other mode, including null,
                    // gives repeat count 0, so the animation plays once.
                    final boolean loop = Intrinsics.areEqual(glyphView.mode, "loop");
                    ((AnimatedImageDrawable)drawable).setRepeatCount(loop ? AnimatedImageDrawable.REPEAT_INFINITE : 0);
                    ((AnimatedImageDrawable)drawable).registerAnimationCallback(new AnimationCallbackAdapter(glyphView, loop));
                    // Registering the view as the Drawable.Callback lets each animation frame
                    // invalidate the view; without it the drawable would advance but the view
                    // would not redraw.
                    drawable.setCallback(glyphView);
                    // Bounds are set before start so the first frame is drawn in the view's
                    // computed rectangle.
                    drawable.setBounds(glyphView.computeDrawRect());
                    glyphView.drawable = drawable;
                    ((AnimatedImageDrawable)drawable).start();
                    glyphView.invalidate();
                }
                return instance;
            }
            case 1: {
                final ScreenHost screenHost = (ScreenHost)tag;
                final PendingRunnable runnable = (PendingRunnable)variable;
                // The call argument o is unused; removing a runnable that is not queued does
                // nothing.
                screenHost.view.removeCallbacks(runnable);
                return instance;
            }
            case 2: {
                final ScreenContext screenContext = (ScreenContext)tag;
                final ScreenStack screenStack = (ScreenStack)variable;
                final ScreenFragmentWrapper screenFragmentWrapper = (ScreenFragmentWrapper)o;
                // A null wrapper fails with a NullPointerException instead of returning false.
                if (screenFragmentWrapper == null) {
                    throw null;
                }
                // True when the wrapper is neither the root nor in the stack, or when its screen is
                // INACTIVE.
                return (screenFragmentWrapper != screenContext.rootWrapper && !CollectionUtils.contains(screenStack.stack, screenFragmentWrapper))
                        || ((ScreenFragment)screenFragmentWrapper).getScreen().getActivityState() == Screen.ActivityState.INACTIVE;
            }
            case 3: {
                final StackHeaderConfig headerConfig = (StackHeaderConfig)tag;
                final String itemKey = (String)variable;
                final IconResolution iconResolution = (IconResolution)o;
                if (iconResolution == null) {
                    throw null;
                }
                Drawable drawable;
                if (iconResolution.equals(IconResolution.Unchanged.INSTANCE)) {
                    // Unchanged reuses the icon cached for itemKey, which is null if none was ever
                    // stored, and that null is then passed on to withItemIcon.
                    drawable = (Drawable)headerConfig.toolbarIcons.get(itemKey);
                }
                else {
                    if (!(iconResolution instanceof IconResolution.Resolved)) {
                        // Any IconResolution that is neither Unchanged nor Resolved raises through
                        // BranchFailure, and this kind returns null instead of Unit.
                        BranchFailure.raise();
                        return null;
                    }
                    final Map toolbarIcons = headerConfig.toolbarIcons;
                    drawable = ((IconResolution.Resolved)iconResolution).drawable;
                    Map map;
                    // toolbarIcons is replaced rather than modified, since it may be an immutable
                    // singleton map; holders of the old map keep the old contents.
                    if (toolbarIcons.isEmpty()) {
                        // Example: an empty map plus key "save" gives {save=d}; a later "share"
                        // icon copies that into a LinkedHashMap, keeping insertion order, while a
                        // repeated key replaces its old drawable.
                        map = Collections.singletonMap(itemKey, drawable);
                    }
                    else {
                        final AbstractMap copy = new LinkedHashMap(toolbarIcons);
                        copy.put(itemKey, drawable);
                        map = copy;
                    }
                    headerConfig.toolbarIcons = map;
                }
                final StackHeaderToolbarMenuConfig toolbarMenu = headerConfig.getToolbarMenu();
                // This kind requires a toolbar menu to be set; without one it throws after
                // toolbarIcons has already been updated.
                if (toolbarMenu == null) {
                    throw null;
                }
                if (itemKey == null) {
                    throw null;
                }
                final List items = toolbarMenu.items;
                final List updatedItems = StackHeaderToolbarMenuConfig.withItemIcon(items, itemKey, drawable);
                StackHeaderToolbarMenuConfig updatedMenu = toolbarMenu;
                // Identity checks: a new menu is built and set only when the item list changed.
                // updateHeader() then runs only if batchingUpdates is false.
                if (updatedItems != items) {
                    updatedMenu = StackHeaderToolbarMenuConfig.copy(toolbarMenu, updatedItems);
                }
                if (updatedMenu != toolbarMenu) {
                    headerConfig.setToolbarMenu$react_native_screens_release(updatedMenu);
                    if (!headerConfig.batchingUpdates) {
                        headerConfig.updateHeader();
                    }
                }
                return instance;
            }
            default: {
                final TabsNavigationState state = (TabsNavigationState)tag;
                final String tabKey = (String)variable;
                final TabsNavigationStateObserver observer = (TabsNavigationStateObserver)o;
                if (observer == null) {
                    throw null;
                }
                // The observer must be a TabsHost, otherwise the cast throws ClassCastException.
                final TabsHost host = (TabsHost)observer;
                if (state == null) {
                    throw null;
                }
                final BaseEventEmitter emitter = host.getEventEmitter$react_native_screens_release();
                if (emitter == null) {
                    throw null;
                }
                // The event is addressed by the surface id of the emitter's view and the emitter's
                // view tag, and carries the navigation state and the tab key bound at
                // construction.
                emitter.eventDispatcher.dispatchEvent(new TabsHostTabSelectionPreventedEvent(CommonUtils.surfaceIdOf(emitter.view), emitter.viewTag, state, tabKey));
                return instance;
            }
        }
    }
}
