/*
 * Runs the second half of a BELOW replacement. The outgoing fragment is raised above the newly
 * added one and animated out, and BelowAnimatorListener then detaches it and releases the lock.
 */
package app.dialogs;

import app.lobby.ActionQueue;

import android.animation.Animator;
import android.animation.ValueAnimator;

import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

public class LayerBelowCallback implements NavigationEntry.NavigationCallback {

    final ActionQueue.LockAction transaction;
    final FragmentNavigator navigator;
    final BasePresenterFragment current;

    public LayerBelowCallback(FragmentNavigator navigator, BasePresenterFragment current, ActionQueue.LockAction transaction) {
        this.navigator = navigator;
        this.current = current;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        // Bringing the old root view to the front keeps it drawn over the new fragment while it
        // exits.
        current.rootView.bringToFront();
        current.prepareTransition();
        Animator a = current.createExitAnimator();
        if (a == null) {
            // Without an exit animator, a 100 ms placeholder animation still drives the listener,
            // so the detach and unlock happen anyway.
            a = ValueAnimator.ofFloat(0, 1).setDuration(100);
        }
        a.addListener(new BelowAnimatorListener(this));
        a.start();
    }
}
