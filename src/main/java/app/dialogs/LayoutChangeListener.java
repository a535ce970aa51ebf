/*
 * Waits for the opened fragment's next layout before starting its enter animator, so the animation
 * begins only once the view has been laid out. LayoutAnimatorListener then finishes the open.
 */
package app.dialogs;

import app.lobby.ActionQueue;

import android.animation.Animator;
import android.view.View;

import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;

public class LayoutChangeListener implements View.OnLayoutChangeListener {

    final ActionQueue.LockAction transaction;
    final FragmentNavigator navigator;
    final BasePresenterFragment fragment;
    final Runnable onLaidOut;

    public LayoutChangeListener(FragmentNavigator navigator, BasePresenterFragment f, Runnable r, ActionQueue.LockAction addAction) {
        this.navigator = navigator;
        fragment = f;
        onLaidOut = r;
        transaction = addAction;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The listener removes itself on the first call, so later layouts neither restart the
        // animation nor add more animator listeners.
        fragment.rootView.removeOnLayoutChangeListener(this);
        Animator a = fragment.createEnterAnimator();
        a.addListener(new LayoutAnimatorListener(this));
        a.start();
    }
}
