/*
 * Adapts MevSelectionView to horse-racing result markets: it fills its parent, uses its own value
 * colors, and keeps two disable flags. The view is activated only while both flags are false.
 * Base-class calls to updateSelectedVisibility go to applySelection, which shows either the icon
 * or the value when enabled, and only the centered value when either flag is set.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;

public class HorseRacingMarketResultSelectionView extends MevSelectionView {
    public boolean disabledNoLock = false;
    public boolean disabledBettingWO = false;

    public HorseRacingMarketResultSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorseRacingMarketResultSelectionView(Context context) {
        super(context);
    }

    @Override
    public int getAnimationRadius() {
        return ResourceIdsPrimary.animationRadius;
    }

    @Override
    public RelativeLayout.LayoutParams createDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initViews(Context context, AttributeSet attrs) {
        super.initViews(context, attrs);

        // In the layout editor the value style is skipped.
        if (isInEditMode())
            return;

        setValueStyle(ResourceIds2.resultSelectionTextColor, ResourceIds2.resultSelectionActiveColor, ResourceIds2.resultSelectionInactiveColor);
    }

    public void setDisabledBettingWO(boolean disabledBettingWO) {
        this.disabledBettingWO = disabledBettingWO;

        // The activated state is worked out again from both flags, so clearing one flag leaves the
        // view inactive while the other is still set.
        setActivated(!this.disabledBettingWO && !this.disabledNoLock);
    }

    public void setDisabledNoLock(boolean disabledNoLock) {
        this.disabledNoLock = disabledNoLock;

        setActivated(!this.disabledNoLock && !this.disabledBettingWO);
    }

    public void setSelectionDirect(boolean selected) {
       // Calls the base-class version directly, bypassing this class's override and
       // applySelection.
       super.updateSelectedVisibility(selected);
    }

    @Override
    public void updateSelectedVisibility(boolean animate) {
        // The received boolean is used as the selection flag for applySelection.
        applySelection(animate);
    }

    public void applySelection(boolean selection) {
        // When enabled, a selected view shows the value and hides the icon, and an unselected view
        // does the opposite.
        if (!disabledBettingWO && !disabledNoLock) {
            valueView.setActivated(selection);
            iconView.setVisibility(!selection ? VISIBLE : GONE);
            valueView.setVisibility(selection ? VISIBLE : GONE);
        } else {
            // The value is centered and the BELOW rule is cleared with anchor 0, so the value
            // takes the space left by the hidden icon and name views.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) valueView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            valueView.setLayoutParams(layoutParams);
            valueView.setVisibility(VISIBLE);
            valueView.setActivated(selection);
            iconView.setVisibility(GONE);
            nameView.setVisibility(GONE);
        }
    }
}
