/*
 * Builds a horizontal filter bar in code: a single-line text view with a trailing arrow drawable
 * that takes all spare width, followed by a fixed-width image button. The constructor runs
 * initView, which sets padding and background, adds the text view first and the image button
 * second so the text sits on the left, then hides the button. Public setters let callers change
 * the text, show or hide the arrow and show or hide the button after construction.
 */
package velnedex.corp.velderio.client.ui.view;

import app.lobby.DensityUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.TextDrawable;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.data.FilterListItem;

import resources.ResourceUtils;

public class ListFilterViewContainer extends LinearLayout {

    public BaseTextView marketFilterView;
    public ImageView sortFilterButton;
    public TextDrawable expandArrow;

    public ListFilterViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Order matters here: setMarketSortVisibility reads sortFilterButton, so it must run after
     * buildSortFilterButton has assigned that field.
     */
    public void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        // The bar gets 12dp of padding left and right and 8dp top and bottom.
        final int padding = DensityUtils.dpToPx(context, 12);
        final int vPadding = DensityUtils.dpToPx(context, 8);
        setPadding(padding, vPadding, padding, vPadding);
        setBackgroundColor(ResourceUtils.getColor(context, ResourceIds2.containerBackground));

        buildMarketFilterView(context);
        buildSortFilterButton(context);

        setMarketSortVisibility(false);
    }

    public final void buildMarketFilterView(Context context) {
        final int padding = DensityUtils.dpToPx(context, 12);
        final int margin = DensityUtils.dpToPx(context, 8);
        marketFilterView = new BaseTextView(context);
        marketFilterView.setId(ResourceIds3.marketFilterView);
        marketFilterView.setBackgroundResource(ResourceIdsSecondary.filterButtonBackground);
        // The same color is used for the text and the arrow drawable so the two always match.
        final int color = this.getResources().getColor(ResourceIds2.listFilterText);
        marketFilterView.setTextColor(color);
        marketFilterView.setGravity(Gravity.CENTER_VERTICAL);
        // The right padding is a third larger than the left, computed on pixels with integer math;
        // at 3x density 12dp is 36px, giving 36 * 4 / 3 = 48px on the right.
        marketFilterView.setPadding(padding, 0, padding * 4 / 3, 0);
        marketFilterView.setMaxLines(1);
        marketFilterView.setEllipsize(TextUtils.TruncateAt.END);
        marketFilterView.setOnClickListener(this::onMarketFilterClick);
        marketFilterView.setGravity(Gravity.CENTER_VERTICAL);

        // The arrow is kept in a field so setExpandArrowVisibility can attach it again after it
        // has been removed.
        expandArrow = new TextDrawable(context);
        expandArrow.setTextColor(color);
        expandArrow.setTextSize(context.getResources().getDimensionPixelSize(ResourceIdsPrimary.expandArrowSize));
        expandArrow.setText(StringRes.expandArrowIcon);

        marketFilterView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandArrow, null);
        marketFilterView.setCompoundDrawablePadding(padding);

        // A width of 0 with weight 1 gives the text view all the width the 48dp button leaves; the
        // 8dp right margin keeps the two apart.
        LinearLayout.LayoutParams marketLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        marketLayoutParams.rightMargin = margin;

        addView(marketFilterView, marketLayoutParams);
    }

    public final void buildSortFilterButton(Context context) {
        sortFilterButton = new ImageView(context);
        sortFilterButton.setBackgroundResource(ResourceIdsSecondary.filterButtonBackground);
        sortFilterButton.setImageResource(ResourceIdsSecondary.sortIcon);
        final int hPadding = DensityUtils.dpToPx(context, 14);
        final int vPadding = DensityUtils.dpToPx(context, 9);
        sortFilterButton.setPadding(hPadding, vPadding, hPadding, vPadding);
        sortFilterButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        sortFilterButton.setOnClickListener(this::onSortFilterClick);

        // The button is a fixed 48dp wide and fills the bar's height.
        int width = DensityUtils.dpToPx(context, 48);
        LinearLayout.LayoutParams sortLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(sortFilterButton, sortLayoutParams);
    }

    // Not supported: always throws.
    public final void onMarketFilterClick(View view) {
        throw null;
    }

    // Not supported: always throws.
    public final void onSortFilterClick(View view) {
        throw null;
    }

    public View getSortFilterButton() {
        return sortFilterButton;
    }

    /**
     * This replaces all four compound drawables, so any left, top or bottom drawable set elsewhere
     * is cleared too; false drops the arrow but keeps the field, so a later true restores it.
     */
    public void setExpandArrowVisibility(boolean visible) {
        marketFilterView.setCompoundDrawablesWithIntrinsicBounds(null, null, visible ? expandArrow : null, null);
    }

    public void setMarketFilterText(String text) {
        marketFilterView.setText(text);
    }

    public void setMarketSortVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the weighted text view grows into the width the button
        // frees.
        sortFilterButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCallback(FilterListItem.Callback callback){
    }
}
