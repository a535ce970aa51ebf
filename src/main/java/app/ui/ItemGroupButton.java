/*
 * A radio-group button that displays a market group's name and can draw a badge above the text.
 * setItemGroup supplies the group, which then drives the text width, the typeface and the badge.
 * onDraw paints the badge on top of the normal button drawing, and it picks a highlight background
 * when the badge text matches the highlighted-badge string. onMeasure sizes the badge drawable to
 * the whole button.
 */
package app.ui;

import app.config.ConfigHolder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ui.view.RadioGroupButton;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.BaseItem;

import resources.ResourceUtils;

public class ItemGroupButton extends RadioGroupButton {

    public BaseItem<?> itemGroup;
    /**
     * onMeasure and onDraw use this without a null check, so loadAttributes has to create it
     * before either of them runs.
     */
    public BadgeDrawable labelDrawable;

    public ItemGroupButton(Context context) {
        super(context);
    }

    @Override
    public void loadAttributes(AttributeSet attrs) {
        labelDrawable = new BadgeDrawable(getContext());
        labelDrawable.setText(getResources().getString(velnedex.corp.velderio.client.StringRes.highlightedBadge));
        super.loadAttributes(attrs);
    }

    @Override
    public int getTextWidth() {
        // Once a group is set, the width is measured from the group's name with the button's
        // current paint rather than taken from the superclass.
        return itemGroup != null ? Math.round(getPaint().measureText(getGroupText(itemGroup))) : super.getTextWidth();
    }

    public final String getGroupText(BaseItem<?> groupItem) {
        if (groupItem.getName() == null) {
            return "";
        }
        return groupItem.getName();
    }

    @Override
    public int getDefaultTopInset() {
        // Half the badge height, rounded. For example, an 18px badge gives an inset of 9px.
        return Math.round((float) getResources().getDimensionPixelSize(ResourceIdsPrimary.badgeHeight) / 2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemGroup == null) {
            return;
        }
        // Any top padding above the default inset moves the badge down by the difference. For
        // example, with padding of 15px and an inset of 9px, the offset is 6px. Padding at or
        // below the inset gives an offset of 0.
        float offset = 0;
        if (getPaddingTop() > getDefaultTopInset()) {
            offset = getPaddingTop() - getDefaultTopInset();
        }
        String badgeText = itemGroup.getBadgeText();
        if (!StringUtils.isEmpty(badgeText)) {
            labelDrawable.setText(badgeText);
            // Badge text that equals the highlighted-badge string gets the highlight background.
            // Any other non-empty text gets the normal badge background.
            labelDrawable.setBackgroundColor(ResourceUtils.getColor(getContext(), badgeText.equals(getResources().getString(velnedex.corp.velderio.client.StringRes.highlightedBadge)) ? ResourceIds2.badgeHighlightBackground : ResourceIds2.badgeBackground));
            labelDrawable.drawWithOffset(canvas, offset);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        labelDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * The group must not be null, because getGroupText and isMarketMover dereference it. The
     * typeface changes only when the market-mover flag differs from the previous group's. It
     * becomes italic when the brand feature allows it, and otherwise resets to the regular
     * typeface. The group is also stored as the view's tag.
     */
    public void setItemGroup(BaseItem<?> itemGroup) {
        boolean showStrongShadow = this.itemGroup != null && this.itemGroup.isMarketMover();
        this.itemGroup = itemGroup;
        setAllCaps(false);
        String title = getGroupText(itemGroup);
        setContentDescription(null);
        setText(title);
        if (showStrongShadow != itemGroup.isMarketMover()) {
            if (itemGroup.isMarketMover() && VelderioClient.getInstance().getBrandConfig().getFeatures().isItalicMarketMoversEnabled()) {
                setTypeface(getTypeface(), Typeface.ITALIC);
            } else {
                setTypeface(ConfigHolder.getTypefaces().getRegularTypeface(getContext()));
            }
        }
        setTag(itemGroup);
    }

}
