package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.swmansion.reanimated.nativeProxy.PseudoSelectorCallback;
import com.swmansion.reanimated.pseudoSelectors.PseudoSelectorManager;

import kotlin.jvm.functions.Function1;

/**
 * Passes every global focus change, with the old and new focused views, to
 * PseudoSelectorManager.applyFocusChange, along with the stored callback, state and pseudo-selector
 * callback.
 */
public final class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener
{
    public final PseudoState pseudoState;
    public final Function1 callback;
    public final PseudoSelectorCallback pseudoCallback;
    
    public FocusChangeListener(final Function1 callback, final PseudoState pseudoState, final PseudoSelectorCallback pseudoCallback) {
        this.callback = callback;
        this.pseudoState = pseudoState;
        this.pseudoCallback = pseudoCallback;
    }
    
    @Override
    public void onGlobalFocusChanged(final View oldFocus, final View newFocus) {
        PseudoSelectorManager.applyFocusChange(this.callback, this.pseudoState, this.pseudoCallback, oldFocus, newFocus);
    }
}
