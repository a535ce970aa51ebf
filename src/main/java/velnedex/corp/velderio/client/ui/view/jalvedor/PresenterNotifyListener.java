/*
 * Animator listener that, when an animation ends, asks the badge's presenter to show its summary
 * if needed, doing nothing while the badge is detached and its presenter is null.
 */
package velnedex.corp.velderio.client.ui.view.jalvedor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class PresenterNotifyListener extends AnimatorListenerAdapter {

    private final JalvedorBadge badge;

    public PresenterNotifyListener(JalvedorBadge badge) {
        this.badge = badge;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (JalvedorBadge.getPresenter(badge) != null) {
            JalvedorBadge.getPresenter(badge).showSummaryIfNeeded(badge);
        }
    }
}
