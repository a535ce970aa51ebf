/*
 * Target finder whose findTarget ignores the root view and always returns null.
 */
package app.live.alerts;

import android.view.View;

public class NullTargetFinder extends app.live.alerts.TutorialTargetFinder {
    @Override
    public View findTarget(View root) {
        return null;
    }
}
