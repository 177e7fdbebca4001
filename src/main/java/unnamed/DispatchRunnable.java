/*
 * Runs one of several small deferred actions, chosen by kind and fed by the payload, target and
 * index fields set in a constructor. Kind 21 re-posts itself to the ringer's handler until the
 * ring time passes. Kinds 0 and 1 apply a typeface style or a bottom sheet settle to a view. Kinds
 * 2 and 3 deliver activity results through ResultRegistry. Every other kind records one input
 * future's outcome into a GatheringFuture and completes the aggregate once all inputs have
 * reported.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object target;
    public final int index;

    public DispatchRunnable(Object payload, int index, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.index = index;
        this.target = target;
    }

    public DispatchRunnable(TextView target, Typeface payload, int index) {
        this.kind = 0;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }

    public DispatchRunnable(BottomSheetBehavior payload, View target, int index) {
        this.kind = 1;
        this.payload = payload;
        this.target = target;
        this.index = index;
    }

    /** Kind 21: the ringer's vibration, repeated until its ring time is over. */
    public DispatchRunnable(int kind, RingtonePlayer target) {
        this.kind = kind;
        this.payload = null;
        this.index = 0;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 21: {
                RingtonePlayer ringer = (RingtonePlayer) target;
                // This ends the chain: once elapsedRealtime reaches ringUntil, nothing is posted
                // again.
                if (SystemClock.elapsedRealtime() >= ringer.ringUntil) return;
                // Both branches play the pattern once, with repeat index -1. Before API level O
                // the long array overload is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ringer.getVibrator().vibrate(VibrationEffect.createWaveform(RingtonePlayer.VIBRATION_PATTERN, -1));
                } else {
                    ringer.getVibrator().vibrate(RingtonePlayer.VIBRATION_PATTERN, -1);
                }
                // Reschedules this same runnable, so the pattern restarts about every 1500 ms
                // until ringUntil.
                ringer.handler.postDelayed(this, 1500);
                return;
            }
            case 0: {
                ((TextView) target).setTypeface((Typeface) payload, index);
                return;
            }
            case 1: {
                ((BottomSheetBehavior) payload).startSettling(index, (View) target, false);
                return;
            }
            case 2: {
                ResultRegistry resultRegistry = (ResultRegistry) payload;
                Object value = ((ResultHolder) target).value;
                // Index is the request code, and a code with no key drops the result.
                String key = resultRegistry.rcToKey.get(index);
                if (key != null) {
                    LaunchInfo launchInfo = resultRegistry.keyToInfo.get(key);
                    if (launchInfo != null) {
                        ResultLauncher activityResultLauncher = launchInfo.launcher;
                        // remove returns true only for a key that is still waiting, so a result is
                        // dispatched once per pending callback.
                        if (resultRegistry.pendingCallbacks.remove(key)) {
                            activityResultLauncher.dispatch(value);
                        }
                    } else {
                        // With no launch info, the value is stored under the key in pendingResults
                        // instead of being dispatched.
                        resultRegistry.pendingInfoless.remove(key);
                        resultRegistry.pendingResults.put(key, value);
                    }
                }
                return;
            }
            case 3: {
                final ResultRegistry resultRegistry = (ResultRegistry) payload;
                final IntentSender.SendIntentException sendIntentException = (IntentSender.SendIntentException) target;
                // Kind 3: the send failure becomes RESULT_CANCELED, with the exception attached as
                // an extra.
                resultRegistry.dispatchResult(
                        index, Activity.RESULT_CANCELED,
                        new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                                .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", sendIntentException));
                return;
            }
            default: {
                final GatheringFuture gatheringFuture = (GatheringFuture) payload;
                final Future inputFuture = (PendingFuture) target;
                final boolean allMustSucceed = gatheringFuture.allMustSucceed;
                final AtomicInteger remaining = gatheringFuture.remaining;
                final ArrayList values = gatheringFuture.values;
                // Recording is skipped when the aggregate is already done or its values list has
                // been cleared.
                if (!gatheringFuture.isDone() && values != null) {
                    try {
                        Checks.checkState("Tried to set value from future which is not done", inputFuture.isDone());
                        final Object value = ExecutorCallback.getDone(inputFuture);
                        // Each input writes only its own slot, so results keep the input order.
                        values.set(index, value);
                    } catch (final CancellationException ignored) {
                        if (allMustSucceed) {
                            gatheringFuture.cancel(false);
                        }
                    } catch (final ExecutionException e) {
                        if (allMustSucceed) {
                            // Fails with the cause of the ExecutionException, not the wrapper.
                            gatheringFuture.completer.setException(e.getCause());
                        }
                    } catch (final RuntimeException e) {
                        if (allMustSucceed) {
                            gatheringFuture.completer.setException(e);
                        }
                    } catch (final Error e) {
                        // An Error fails the aggregate whatever allMustSucceed says.
                        gatheringFuture.completer.setException(e);
                    } finally {
                        // The decrement sits in finally so that failed inputs still count. With
                        // three inputs, the third report takes remaining from 1 to 0 and completes
                        // the aggregate.
                        int remainingCount = remaining.decrementAndGet();
                        Checks.checkState("Less than 0 remaining futures", remainingCount >= 0);
                        if (remainingCount == 0) {
                            final ArrayList currentValues = gatheringFuture.values;
                            if (currentValues != null) {
                                // Completes with a copy, so later changes to values do not reach
                                // the result.
                                gatheringFuture.completer.set(new ArrayList(currentValues));
                            } else {
                                Checks.checkState(null, gatheringFuture.isDone());
                            }
                        }
                    }
                } else {
                    // Only the allMustSucceed flag is checked here, and the remaining count is not
                    // decremented on this path.
                    Checks.checkState("Future was done before all dependencies completed", allMustSucceed);
                }
                return;
            }
        }
    }
}
