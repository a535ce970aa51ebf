/*
 * Finishes an ABOVE replacement once the new fragment's enter animation ends. The previous
 * fragment is detached, and then the navigator leaves the transitioning state and releases the
 * lock queued for the replacement.
 */
package app.dialogs;

import app.lobby.ActionQueue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AboveAnimatorListener extends AnimatorListenerAdapter {

    final LayerAboveCallback callback;

    public AboveAnimatorListener(LayerAboveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        callback.navigator.detachLayer(callback.previous);
        // This is posted to the navigator's main-looper handler, so the unlock runs after this end
        // callback has returned rather than inside it.
        callback.navigator.post(() -> popTransaction(callback.transaction));

    }

    public final void popTransaction(ActionQueue.LockAction transaction) {
        callback.navigator.setTransitioning(false);
        callback.navigator.transactionStack.unlock(transaction);
    }

}
