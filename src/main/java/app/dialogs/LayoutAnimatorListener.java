/*
 * Ends the animated open started by runAfterLayout. After the enter animation, it runs the
 * caller's callback and then posts a step that clears transitioning and releases the open lock.
 */
package app.dialogs;

import app.lobby.ActionQueue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class LayoutAnimatorListener extends AnimatorListenerAdapter {

    final LayoutChangeListener listener;

    public LayoutAnimatorListener(LayoutChangeListener owner) {
        listener = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // The callback runs before the posted unlock, so it still sees the navigator in the
        // transitioning state.
        listener.onLaidOut.run();
        super.onAnimationEnd(animation);
        listener.navigator.post(() -> popTransaction(listener.transaction));

    }

    public final void popTransaction(ActionQueue.LockAction transaction) {
        listener.navigator.setTransitioning(false);
        listener.navigator.transactionStack.unlock(transaction);
    }
}
