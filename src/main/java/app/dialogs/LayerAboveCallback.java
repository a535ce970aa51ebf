/*
 * Runs the second half of an ABOVE replacement as a navigation callback on the newly added
 * fragment. It starts that fragment's enter animator and hands AboveAnimatorListener the previous
 * fragment and the lock to release when the animation ends.
 */
package app.dialogs;

import app.lobby.ActionQueue;

import android.animation.Animator;

import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

public class LayerAboveCallback implements NavigationEntry.NavigationCallback {

    final BasePresenterFragment previous;
    final BasePresenterFragment next;
    final ActionQueue.LockAction transaction;
    final FragmentNavigator navigator;

    public LayerAboveCallback(FragmentNavigator navigator, BasePresenterFragment f, BasePresenterFragment pf, ActionQueue.LockAction addAction) {
        this.navigator = navigator;
        next = f;
        previous = pf;
        transaction = addAction;

    }

    @Override
    public void run() {

        Animator a = next.createEnterAnimator();

        a.addListener(new AboveAnimatorListener(this));
        a.start();
    }
}
