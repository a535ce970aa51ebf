/*
 * Implements a selectable cell that shows its value next to a small Lottie animation, centered
 * together as one horizontal group, with the icon view added over it. initViews builds the 16dp
 * animation view, wraps the value and animation in a centered LinearLayout and adds it before the
 * icon. resetAnimation stops playback and leaves the animation on its last frame. The value and
 * the animation are both shown or hidden by the selection flag.
 */
package velnedex.corp.velderio.client.ui.view;

import app.lobby.DensityUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsSecondary;

import app.ui.SelectableCellView;

public class PriceBoostSelectionView extends SelectableCellView {

    public LottieSyncAnimationView animationView;

    public PriceBoostSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetAnimation() {
        // Stops first, then sets progress 1.0 so the animation rests on its final frame.
        this.animationView.stopAnimation();
        this.animationView.setProgress(1.0f);
    }

    @Override
    public int getDefaultBgDrawable() {
        return ResourceIdsSecondary.priceBoostSelectionBackground;
    }

    @Override
    public RelativeLayout.LayoutParams createDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initViews(Context context, AttributeSet attrs) {
        super.initViews(context, attrs);

        if (isInEditMode()) {
            return;
        }

        getLockLP().addRule(RelativeLayout.CENTER_IN_PARENT);

        valueView.setGravity(Gravity.CENTER);

        // The animation is a 16dp square with a 4dp left margin that separates it from the value
        // text.
        ViewGroup.MarginLayoutParams animationViewLayoutParams = new ViewGroup.MarginLayoutParams(DensityUtils.dpToPx(getContext(), 16), DensityUtils.dpToPx(getContext(), 16));
        animationViewLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 4);

        animationView = new LottieSyncAnimationView(getContext());

        animationView.setLayoutParams(animationViewLayoutParams);
        animationView.setId(ResourceIds3.priceBoostAnimation);
        animationView.setAnimation("price_boost_icon_animation.json");
        // A repeat count of 0 plays the animation once per start.
        animationView.setRepeatCount(0);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // addRule centers the whole value-and-animation group in the cell.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.addView(valueView);
        linearLayout.addView(animationView);

        addView(linearLayout);
        addView(iconView);
    }

    public void setLottieAnimation(String animationName) {
        animationView.setAnimation(animationName);
    }

    public void setLottieAnimationGroupType(String animationGroupType) {
        animationView.setGroupType(animationGroupType);
    }

    @Override
    public void setValue(CharSequence value) {
        super.setValue(value);
        // Auto-sizing always runs here, with a 14sp minimum.
        alignTextView(valueView, DensityUtils.spToPx(getContext(), 14));
    }

    @Override
    public void updateSelectedVisibility(boolean animate) {
        super.updateSelectedVisibility(animate);
        valueView.setVisibility(animate ? View.VISIBLE : View.INVISIBLE);
        // The animation follows the same flag as the value, so the two appear and disappear
        // together.
        animationView.setVisibility(animate ? View.VISIBLE: View.INVISIBLE);
    }
}
