/*
 * A fixed-size tile that shows an icon above a two-line title on a rounded card, a centered
 * caption over the card, and a BadgeDrawable label painted on top of everything. The card is sized
 * from the screen so three tiles fit side by side in the shorter screen dimension. setIcon
 * switches between an icon-plus-title layout and a title-only layout by changing weights. The
 * badge's bounds follow the measured view size and it is painted after the children, so it sits
 * above the card's top-right.
 */
package app.ui;

import resources.ResourceUtils;
import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.ui.view.BaseTextView;

public class BadgeView2 extends FrameLayout {

    public TextView titleText;
    public TextView captionText;

    public ImageView icon;
    public LinearLayout.LayoutParams iconParams;
    public LinearLayout.LayoutParams titleParams;

    public CardView card;
    public BadgeDrawable badge;

    /**
     * Pixel sizes converted from dp in initViews; computeBadgeLayoutParams reads cardRadius and
     * both spacings, so they must be set before it runs.
     */
    public int textMargin, textPadding;

    public int paddingSize, cardRadius;

    public int startSpacing, endSpacing;


    public BadgeView2(Context context) {
        super(context);
        initViews(context);
    }

    public void initViews(Context context) {

        card = new CardView(context);

        textMargin = DensityUtils.dpToPx(context, 2f);
        paddingSize = DensityUtils.dpToPx(context, 4f);
        textPadding = DensityUtils.dpToPx(context, 6f);
        cardRadius = DensityUtils.dpToPx(context, 8f);
        startSpacing = DensityUtils.dpToPx(context, 10);
        endSpacing = startSpacing;

        card.setRadius(cardRadius);
        card.setCardElevation(0);
        card.setElevation(0);
        card.setBackgroundResource(ResourceIdsSecondary.badgeTileBackground);
        card.setId(ResourceIds3.badgeTileCard);
        // Called only after the spacing and radius fields above are filled; otherwise the size
        // would be computed from zeros.
        addView(card, computeBadgeLayoutParams(context));

        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        // Icon weight 5 plus title weight 4 add up to this sum of 9; setIcon gives the title all 9
        // when there is no icon.
        container.setWeightSum(9);
        container.setGravity(Gravity.CENTER);
        card.addView(container);

        icon = new ImageView(getContext());
        // Height 0 lets the weight decide the icon's share of the container height.
        iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        iconParams.weight = 5f;
        icon.setLayoutParams(iconParams);
        icon.setId(ResourceIds3.badgeTileIcon);

        container.addView(icon);

        titleText = new BaseTextView(getContext());
        titleText.setId(ResourceIds3.badgeTileTitle);

        titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // titleParams is kept as a field so setIcon can change this weight on the same object and
        // request a new layout.
        titleParams.weight = 4f;
        titleParams.bottomMargin = textMargin;
        titleText.setLayoutParams(titleParams);
        titleText.setPadding(textPadding, 0, textMargin, 0);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        titleText.setLineSpacing(1f, 0.8f);
        titleText.setLines(2);
        titleText.setTextColor(ResourceUtils.getColor(context, ResourceIds2.badgeTileTextColor));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        container.addView(titleText);

        this.captionText = new BaseTextView(getContext());
        FrameLayout.LayoutParams captionParams =
                new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleParams.bottomMargin = textMargin;
        this.captionText.setLayoutParams(captionParams);
        this.captionText.setPadding(textPadding, 0, textMargin, 0);
        this.captionText.setEllipsize(TextUtils.TruncateAt.END);
        this.captionText.setGravity(Gravity.CENTER);
        this.captionText.setLineSpacing(1f, 0.8f);
        this.captionText.setLines(2);
        this.captionText.setTextColor(ResourceUtils.getColor(context, ResourceIds2.badgeTileTextColor));
        this.captionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        this.captionText.setShadowLayer(2f, 1f, 1f, ResourceUtils.getColor(context, ResourceIds2.badgeTileTextShadowColor));
        // Added to the card directly, so it is layered over the icon/title container and centered
        // in the card instead of being stacked with them.
        card.addView(this.captionText);

        badge = new BadgeDrawable(context);

        setElevation(0);
        // No bottom padding, so the card reaches the view's bottom edge while the other sides keep
        // a 4 dp gap.
        setPadding(paddingSize, paddingSize, paddingSize, 0);
    }

    public final ViewGroup.LayoutParams computeBadgeLayoutParams(Context context) {
        int parentSpacing = startSpacing + endSpacing + cardRadius * 3;
        Rect screenRect = DensityUtils.getScreenRect(context);
        // Example: a shorter screen side of 1080 px at 3x density gives spacing 30 + 30 + 72 = 132
        // and a width of (1080 - 132) / 3 = 316 px.
        int viewSize = (Math.min(screenRect.width(), screenRect.height()) - parentSpacing) / 3;
        // The height is 44% of the width, so the example tile is (int) 139.04 = 139 px tall.
        return new ViewGroup.LayoutParams(viewSize, (int) (viewSize * 0.44f));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the badge is above the card, always with its top at the
        // view's top edge.
        badge.drawWithOffset(canvas, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The badge always gets the full measured size as bounds, so its right-aligned pill lands
        // at the view's top-right corner.
        badge.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setBadgeBackgroundColor(int color) {
        badge.setBackgroundColor(color);
        invalidate();
    }

    public void setBadgeText(String text) {
        // Texts longer than 10 characters are cut to their first 10; null is passed on and becomes
        // an empty, hidden badge.
        if (text != null && text.length() > 10) {
            text = text.substring(0, 10);
        }
        badge.setText(text);
        invalidate();
    }

    public void setIcon(Drawable iconDrawable) {
        if (iconDrawable != null) {
            icon.setVisibility(VISIBLE);
            icon.setImageDrawable(iconDrawable);
            // With an icon the title gets one line and 4 of the 9 weight units, so the icon keeps
            // 5.
            titleText.setLines(1);
            titleParams.weight = 4f;
        } else {
            icon.setImageDrawable(null);
            icon.setVisibility(GONE);
            titleText.setLines(2);
            // Without an icon the title takes the whole container height and may use two lines.
            titleParams.weight = 9f;
        }
        // Needed because the weight was changed on the existing params object, which the layout
        // does not notice by itself.
        titleText.requestLayout();
    }
}
