/*
 * Labeled field view that switches between a value mode and a lock mode, with a vertical
 * orientation by default. showValue and showLock adjust layout rules and show or hide the value,
 * icon and name views. The valueShown flag set by showValue suppresses the selection animation
 * until resetValueState clears it.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import velnedex.corp.velderio.client.StringRes;

public class WidgetSelectionView extends LabeledFieldView {

    public boolean valueShown;

    public WidgetSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Re-enables the selection animation that showValue blocked.
     */
    public void resetValueState() {
        valueShown = false;
    }

    public boolean isValueShown() {
        return valueShown;
    }

    /**
     * Switches to value mode: centered "select value" text, with the lock icon and name views
     * hidden. valueShown then blocks the selection animation until resetValueState.
     */
    public void showValue() {
        // The view leaves the selected state and is marked activated before the layout changes.
        setSelected(false);
        setActivated(true);
        RelativeLayout.LayoutParams lp = getValueLP();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // End alignment is dropped so the centring rule decides the value view's position.
        lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
        lp.addRule(RelativeLayout.BELOW, 0);
        valueView.setVisibility(View.VISIBLE);
        valueView.setText(getContext().getString(StringRes.selectValue));
        iconView.setVisibility(View.GONE);
        nameView.setVisibility(View.GONE);
        valueShown = true;
    }

    /**
     * Clears the value and centres the lock view with the icon visible and the name hidden.
     * valueShown is left unchanged, so a blocked selection animation stays blocked.
     */
    public void showLock() {
        setActivated(false);
        setValue(null);
        setSelected(false);
        RelativeLayout.LayoutParams lp = getLockLP();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.addRule(RelativeLayout.BELOW, 0);
        iconView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.GONE);
    }

    @Override
    public Orientation getOrientation() {
        return Orientation.VERTICAL;
    }

    @Override
    public void animateSelection() {
        if (!valueShown) {
            super.animateSelection();
        }
    }

    /**
     * The name view is shown only while the view is selected, after the parent has updated its own
     * views.
     */
    @Override
    public void updateSelectedVisibility(boolean selected) {
        super.updateSelectedVisibility(selected);
        nameView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
