/*
 * Finishes a BELOW replacement once the outgoing fragment's exit animation ends. That fragment is
 * detached, and then, on a later main-thread turn, the navigator leaves the transitioning state
 * and releases the lock taken for the replacement.
 */
package app.dialogs;

import app.lobby.ActionQueue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class BelowAnimatorListener extends AnimatorListenerAdapter {

    final LayerBelowCallback callback;

    public BelowAnimatorListener(LayerBelowCallback owner) {
        this.callback = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        callback.navigator.detachLayer(callback.current);
        callback.navigator.post(() -> popTransaction(callback.transaction));


    }

    public final void popTransaction(ActionQueue.LockAction transaction) {
        callback.navigator.setTransitioning(false);
        callback.navigator.transactionStack.unlock(transaction);
    }
}
