package app.ui;

import header.HeaderContainer;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ThemeIds;
import velnedex.corp.velderio.client.ui.view.FontIconView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import resources.ResourceUtils;

/**
 * A header that draws its own rounded gradient background and a pill handle beneath its children.
 * Its top padding can be collapsed or scaled.
 */
public abstract class ShadowHeaderView extends BaseHeaderView {
    /**
     * Only the 3D branch of scaledElevation() uses this constant.
     */
    public final static double COS_45_DEGREES = Math.cos(Math.toRadians(45.0));

    public HeaderContainer titleView;

    public Collection<View> headerRightIcons;

    public TextView closeIcon;

    public float defaultHeaderRadius;
    public RoundedGradientDrawable background;
    public Drawable pill;
    public int pillWidth;
    public int pillHeight;

    public float headerRadius;
    public int currentPadding;
    public int basePadding;

    public ShadowHeaderView(Context context) {
        super(context);
    }

    @Override
    public void setup(Context context) {
        // super.setup() sizes the layout params through getHeaderHeight() while currentPadding is
        // still 0. Later padding changes do not resize those params.
        super.setup(context);

        setOrientation(HORIZONTAL);

        // Both values start equal. setHeaderRadiusFactor() always scales from defaultHeaderRadius.
        headerRadius = defaultHeaderRadius = getResources().getDimension(ResourceIdsPrimary.headerCornerRadius);

        pill = ResourceUtils.getDrawable(context, ResourceIdsSecondary.headerPill);
        pillWidth = DensityUtils.dpToPx(context, 48);
        pillHeight = DensityUtils.dpToPx(context, 4);

        basePadding = getResources().getDimensionPixelSize(ResourceIdsPrimary.headerTopPadding);

        // This leaves currentPadding at 0. With a non-zero basePadding, the padding is first set
        // to basePadding and then back to 0. The middle call changes nothing because the value is
        // equal.
        setPaddingForState(false);
        setTopPadding(basePadding);
        setPaddingForState(true);

        // clipToPadding is false, so content may draw into the top padding area.
        setElevation(DensityUtils.dpToPx(context, 4));
        setClipToPadding(false);

        // The ambient and spot shadow color setters exist only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int ambient = ResourceUtils.getColor(context, ResourceIds2.headerShadowColor);
            setOutlineAmbientShadowColor(ambient);
            setOutlineSpotShadowColor(ambient);
        }

        // Views from createHeaderRightIcons() go before the title and views from
        // createCloseIconList() after it. The title index must not exceed the child count at this
        // point.
        Collection<View> leftIcons = createHeaderRightIcons();
        addChildViews(leftIcons);

        titleView = createTitleView(context);
        addView(titleView, getTitleIndex());

        Collection<View> rightIcons = createCloseIconList();
        addChildViews(rightIcons);

        // Only the trailing list is kept; IconHeaderView's show methods toggle these views.
        headerRightIcons = rightIcons;
    }

    /**
     * Creates the view placed at the title position of the header.
     *
     * @return The title view of the header.
     */
    @NonNull
    public abstract HeaderContainer createTitleView(Context context);

    public int getTitleIndex() {
        return 0;
    }

    /**
     * Override this to add icons to the left side of the header.
     *
     * @return A collection of views that are to be added to the left side of the title view.
     */
    @NonNull
    public Collection<View> createHeaderRightIcons() {
        return Collections.emptyList();
    }

    /**
     * Override this to change the close button's icon.
     *
     * @return The close button icon.
     */
    public int getCloseButtonIcon() {
        return StringRes.closeIconGlyph;
    }

    public int getIconStyle() {
        return ThemeIds.headerIconStyle;
    }

    /**
     * Override this to create custom close buttons for the right side of the header.
     *
     * @return A collection of views that are to be added to the right side of the header.
     */
    @NonNull
    public Collection<View> createCloseIconList() {
        Collection<View> result = new ArrayList<>();

        final Context cw = new ContextThemeWrapper(getContext(), getIconStyle());

        closeIcon = new FontIconView(cw);
        closeIcon.setId(ResourceIds3.headerCloseIcon);
        closeIcon.setText(getCloseButtonIcon());

        String label = cw.getString(StringRes.closeDescription);
        closeIcon.setContentDescription(label);

        result.add(closeIcon);

        return result;
    }

    /**
     * Adds the supplied collection of child views to this view.
     *
     * @param viewList The view list that you want to add to the header.
     */
    public void addChildViews(Collection<View> viewList) {
        // An empty list adds nothing. Views that already have layout params keep those params and
        // their padding. Only views without params get horizontal padding and full height.
        if (!viewList.isEmpty()) {
            final int iconPaddingDefault = getResources().getDimensionPixelSize(ResourceIdsPrimary.headerIconPadding);

            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

            for (View cIcon : viewList) {
                // This calls each child's own setBackgroundResource(), not this class's override.
                cIcon.setBackgroundResource(outValue.resourceId);
                LayoutParams lp = (LayoutParams) cIcon.getLayoutParams();
                if (lp == null) {
                    cIcon.setPadding(iconPaddingDefault, 0, iconPaddingDefault, 0);
                    cIcon.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                }
                addView(cIcon);
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The background, then the pill, are drawn before super.dispatchDraw(), so both sit
        // beneath the children.
        if (background != null) {
            background.draw(canvas);
        }
        if (hasPill()) {
            // Example: width 1080 and a 144px pill (48dp at 3px per dp) give pillLeft 468.
            int pillLeft = (getMeasuredWidth() - pillWidth) / 2;
            int pillTop = getPillTop();
            pill.setBounds(pillLeft, pillTop, pillLeft + pillWidth, pillTop + pillHeight);
            pill.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Override this to draw a pill-shaped handle at the top of the header view.
     *
     * @return True if the pill should be drawn, false otherwise.
     */
    public boolean hasPill() {
        return true;
    }

    public int getPillTop() {
        // Example: currentPadding 24 and 12dp at 2px per dp give a pill top of 48.
        return currentPadding + DensityUtils.dpToPx(getContext(), 12);
    }

    @NonNull
    public HeaderContainer getTitleView() {
        return this.titleView;
    }

    @Override
    public Drawable getBackground() {
        // Returns only the drawable given to setBackground(RoundedGradientDrawable), or null.
        return background;
    }

    @Override
    public float getHeaderRadius() {
        return headerRadius;
    }

    public final Collection<View> getHeaderRightIcons() {
        return headerRightIcons;
    }

    @Override
    public final int getShadowHeight() {
        return currentPadding;
    }

    /**
     * Override this to change the height of the header.
     *
     * @return The height of the header.
     */
    @Override
    public int getHeaderHeight() {
        // Example: a 56px content height with currentPadding 24 gives 104px.
        return getResources().getDimensionPixelSize(ResourceIdsPrimary.headerContentHeight) + (currentPadding * 2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (background != null) {
            // Example: elevation 12 and radius 16 give top 18. With a measured height of 200, the
            // bottom is 216, so the bottom corners fall below the view.
            background.setBounds(0,
                    (int) scaledElevation(getElevation(), getHeaderRadius(), false),
                    getMeasuredWidth(),
                    (int) (getMeasuredHeight() + headerRadius));
        }
    }

    public void setPaddingForState(boolean minimized) {
        setTopPadding(minimized ? 0 : basePadding);
    }

    public void setTopPadding(int padding) {
        // Equal values are skipped. setPadding() also forces the left, right and bottom padding to
        // 0.
        if (padding != currentPadding) {
            currentPadding = padding;
            setPadding(0, padding, 0, 0);
            invalidate();
        }
    }

    public void setBackground(RoundedGradientDrawable drawable) {
        background = drawable;
        invalidate();
    }

    @Override
    public void setBackgroundResource(int resid) {
        // A zero id leaves the current background in place instead of clearing it.
        if (resid == 0) {
            return;
        }

        setBackground(ResourceUtils.getDrawable(getContext(), resid));
    }

    public void setDefaultHeaderRadius(float defaultHeaderRadius) {
        this.defaultHeaderRadius = defaultHeaderRadius;
    }

    @Override
    public void setHeaderRadius(float height) {
        if (background != null) {
            if (background.getRadius() != height) {
                background.setRadius(height);
            }
        }

        // headerRadius is kept even without a background, because onMeasure() reads it.
        if (headerRadius != height) {
            headerRadius = height;
            invalidate();
        }
    }

    @Override
    public void setHeaderRadiusFactor(float headerRadiusFactor) {
        setHeaderRadius(defaultHeaderRadius * headerRadiusFactor);
        // The radius scales from its default, and the padding scales from basePadding.
        // Repeated calls do not compound: 24 at 0.5 twice gives 12 both times.
        setTopPadding((int) (basePadding * headerRadiusFactor));
        super.setHeaderRadiusFactor(headerRadiusFactor);
    }

    /**
     * Example: base 12 and roundness 16 give 18 when flat, or about 22.7 in 3D, since 1 - cos 45°
     * is about 0.293.
     */
    static public float scaledElevation(float baseElevation, float roundness, boolean is3D) {
        float midHeight = 1.5f;
        if (is3D) {
            return (float) (baseElevation * midHeight + (1.0 - COS_45_DEGREES) * roundness);
        }

        return baseElevation * midHeight;
    }
}
