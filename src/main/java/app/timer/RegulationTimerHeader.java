/*
 * Extends the regulation footer by placing an inflated RegulationTimerView at the top of its
 * content area, once the parent's views are built.
 */
package app.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.RegulationTimerView;

import app.ui.RegulationFooterView;

public class RegulationTimerHeader extends RegulationFooterView {

    public RegulationTimerHeader(Context context) {
        super(context);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        // Inflating against contentView without attaching gives the view LinearLayout params,
        // which the margin change needs. addView at index 0 then places it above the existing
        // children.
        RegulationTimerView timerView = (RegulationTimerView) LayoutInflater.from(getContext()).inflate(ViewResources.regulationTimer, contentView, false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)timerView.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelSize(ResourceIdsPrimary.timerBottomMargin);
        contentView.addView(timerView, 0);
    }
}
