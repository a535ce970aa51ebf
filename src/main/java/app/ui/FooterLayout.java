/*
 * A LinearLayout that places itself as a footer: on construction it sets FrameLayout params with
 * the full parent width, bottom gravity and a pixel height read from a dimension resource.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import velnedex.corp.velderio.client.ResourceIdsPrimary;

public class FooterLayout extends LinearLayout {
    public FooterLayout(Context context) {
        super(context);
        setupLayout(context);
    }

    public void setupLayout(Context context) {
        FrameLayout.LayoutParams footerLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getFooterHeight(), Gravity.BOTTOM);
        setLayoutParams(footerLayout);
    }

    public int getFooterHeight() {
        return getResources().getDimensionPixelSize(ResourceIdsPrimary.footer_height);
    }
}
