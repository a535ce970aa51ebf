/*
 * Shows a bubble that points at another view. A full-size FrameLayout holds one ArrowBubbleLayout
 * plus any extra children. On every layout pass it reads the anchor's on-screen rectangle and
 * picks one of five horizontal zones from the anchor's centre, which decides where the bubble goes
 * and which side its arrow is on. PopupBuilder collects text, theme, listeners and spacing,
 * creates the popup, copies those settings into it through the static setters, and fills the
 * bubble with a text column and a trailing icon. When the anchor is null, or sits too close to the
 * top or bottom for the arrow to reach it, layout calls the DismissListener instead of placing the
 * bubble. That call happens during layout and can repeat on later passes.
 */
package velnedex.corp.velderio.client;

import app.lobby.DensityUtils;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import velnedex.corp.velderio.client.ui.view.BadgeNewView;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.core.StringUtils;
import resources.ResourceUtils;

public class AnchoredPopup extends FrameLayout {

    public DismissListener dismissListener;
    /**
     * Anchor's global visible rectangle shrunk by margin on every side. It is rewritten on each
     * layout pass and copied into the bubble so the arrow can aim at its centre.
     */
    public Rect anchorRect;
    public View anchorView;
    /**
     * When true, the left-middle zone starts the bubble at x 0 instead of just left of the anchor
     * centre; no other zone reads it.
     */
    public boolean edgeAligned;
    /**
     * Gap in pixels. It insets the anchor rectangle (a negative value grows it instead), separates
     * the bubble from the anchor in the edge and left-middle zones, and enters every fit test.
     */
    public int margin;
    public ArrowBubbleLayout arrowView;
    /**
     * Gravity constant. Only whether it equals LEFT or RIGHT matters: it flips which vertical side
     * the three middle zones prefer, and it never sets the arrow's side.
     */
    public int arrowSide;
    /**
     * Status bar height in pixels, or 0 when it cannot be read. The right edge zone keeps the
     * bubble below it, and the middle zones use it to judge the room above the anchor.
     */
    public int statusBarTop;
    public int bottomInset;
    /**
     * Six zone boundaries across the popup width, starting at 0 and ending at the width. They are
     * recomputed in onLayout, and index 1 also feeds the next pass's middle-zone size.
     */
    public int[] anchorBounds;

    public AnchoredPopup(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Creates the single bubble child and records the status bar size. On API 30 and up, the top
     * and bottom status bar insets come from the current window metrics. Older releases fall back
     * to the platform's status_bar_height dimension and leave statusBarTop at 0 if that resource
     * id is not found.
     */
    public void initialize(Context ctx) {
        arrowView = new ArrowBubbleLayout(ctx);
        addView(arrowView,  new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 2dp of content padding; ArrowBubbleLayout.setPadding adds its own shadow padding on top
        // of this value.
        int contentPadding = DensityUtils.dpToPx(ctx,2);
        arrowView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        anchorRect = new Rect();
        // Starts zero-filled, so the first layout pass computes the middle zones as if the edge
        // width were 0.
        anchorBounds = new int[6];
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            Insets systemBarInsets = windowMetrics.getWindowInsets().getInsets(
                    WindowInsets.Type.statusBars());
            statusBarTop = systemBarInsets.top;
            bottomInset = systemBarInsets.bottom;
        } else {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                int height = getResources().getDimensionPixelSize(id);
                statusBarTop = height;
            }
        }
    }

    /**
     * Runs the listener only if one is set. It is called from onLayout, so it can fire on any pass
     * that finds the anchor unusable.
     */
    public final void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * The four int parameters are this popup's own bounds handed in by the framework. Every
     * placement below is clamped to them.
     */
    @Override
    public void onLayout(boolean changed, int anchorLeft, int anchorTop, int anchorRight, int anchorBottom) {
        if (anchorView != null) {
            // Later steps compare these global coordinates directly with this view's local
            // coordinates. They line up only when the popup's origin is the screen's top-left
            // corner.
            anchorView.getGlobalVisibleRect(anchorRect);
            anchorRect.inset(margin, margin);
            // Hands the bubble the same rectangle so its arrow tip is drawn at the anchor's
            // centre.
            arrowView.setAnchorRect(anchorRect);
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (child == arrowView) {
                    final ViewGroup.LayoutParams lp = arrowView.getLayoutParams();
                    final int width = getMeasuredWidth();
                    final int height = getMeasuredHeight();
                    final int childWidth = arrowView.getMeasuredWidth();
                    final int childHeight = arrowView.getMeasuredHeight();
                    // Reads anchorBounds[1] as left by the previous pass, because that slot is
                    // reassigned only below. Example: width 1000 with a wrap-content bubble gives
                    // third 333 on the first pass and (1000 - 170) / 3 = 276 on later passes.
                    final int third = (width - 2 * anchorBounds[1])/3;
                    // The edge zones are 5% of the width for a full-width bubble and 8.5%
                    // otherwise.
                    float twelve  = lp.width == LayoutParams.MATCH_PARENT ? 0.050f : 0.085f;
                    // zone boundaries: left edge, three middle zones, right edge
                    anchorBounds[0] = 0;
                    // Worked numbers for width 1000 at 8.5%: the bounds become 0, 85, 418, 751,
                    // 915, 1000 on the first pass, then 0, 85, 361, 637, 915, 1000.
                    anchorBounds[1] = (int) (width * twelve);
                    anchorBounds[2] = anchorBounds[1] + third;
                    anchorBounds[3] = anchorBounds[2] + third;
                    anchorBounds[4] = width - anchorBounds[1];
                    anchorBounds[5] = width;
                    // the zone of the anchor's center decides where the bubble and its arrow go
                    if (anchorRect.centerX() < anchorBounds[1]) {
                        // Left edge zone. The bubble goes to the right of the anchor with its
                        // arrow on the left, starting margin past the anchor's right edge.
                        int myChildLeft = Math.max(anchorLeft, anchorRect.right + margin);
                        int myChildRight;
                        if (lp.width == LayoutParams.MATCH_PARENT) {
                            // Converts the full-width request into the exact width that remains.
                            // Because lp.width is overwritten, later passes take the wrap-content
                            // branch instead.
                            lp.width = anchorRight - myChildLeft;
                            myChildRight = anchorRight;
                        } else {
                            myChildRight = Math.min(anchorRight, anchorRect.right + childWidth + margin);
                        }
                        int halfChildHeight = childHeight / 2;
                        arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.LEFT);
                        // The anchor is too near the top to centre the bubble on it, so the bubble
                        // is pinned to y 0. If the anchor centre is also above half the arrow plus
                        // the corner radius and top shadow padding, the arrow could not reach it,
                        // and the popup asks to be dismissed without laying the bubble out.
                        if (anchorRect.centerY() < halfChildHeight) {
                            // With the default sizes this is 12 + 9 + 6 = 27dp. It becomes 31dp
                            // once an UP draw has raised shadowPaddingTop to 10dp.
                            float offset = (arrowView.getTriangleWidth() / 2f + arrowView.getRadiusPx() + arrowView.getShadowPaddingTop());
                            if(anchorRect.centerY() < (offset)) {
                                notifyDismiss();
                            } else {
                                arrowView.layout(myChildLeft, 0, myChildRight, childHeight);
                            }
                        } else if (height - anchorRect.centerY() < halfChildHeight) {
                            float offset = (arrowView.getTriangleWidth() / 2f + arrowView.getRadiusPx() + arrowView.getShadowPaddingTop());
                            // Mirror of the top case, measured from the bottom edge; here the
                            // bubble is pinned to the bottom.
                            if(height - anchorRect.centerY() < (offset)) {
                                notifyDismiss();
                            } else {
                                arrowView.layout(myChildLeft, height - childHeight, myChildRight, height);
                            }
                        } else {
                            // Normal case: the bubble is vertically centred on the anchor centre.
                            arrowView.layout(myChildLeft, anchorRect.centerY() - halfChildHeight, myChildRight, anchorRect.centerY() + halfChildHeight);
                        }
                    } else if (anchorRect.centerX() < anchorBounds[2]) {
                        // Left-middle zone. The bubble starts 1.5 triangle widths left of the
                        // anchor centre, or at 0 when edgeAligned, so the arrow lands near its
                        // left end. Both edges are clamped to the popup bounds.
                        int myChildLeft;
                        int myChildRight;
                        if (lp.width == LayoutParams.MATCH_PARENT) {
                            myChildLeft = anchorLeft;
                            myChildRight = anchorRight;
                        } else {
                            myChildLeft = Math.max(anchorLeft, edgeAligned ? 0 : (int) (anchorRect.centerX() - (arrowView.getTriangleWidth() * 1.5f)));
                            myChildRight = Math.min(anchorRight, myChildLeft + childWidth);
                        }
                        // With an arrowSide other than LEFT or RIGHT, the bubble goes below the
                        // anchor when bubble plus margin fits above the bottom, and above it
                        // otherwise. With LEFT or RIGHT (the builder default), it goes above
                        // unless the status bar, bubble and margin reach the anchor's top. This
                        // zone adds margin between bubble and anchor.
                        if (arrowSide != Gravity.RIGHT && arrowSide != Gravity.LEFT) {
                            if (anchorRect.bottom + childHeight + margin <= height) {
                                arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.UP);
                                arrowView.layout(myChildLeft, anchorRect.bottom + margin, myChildRight, anchorRect.bottom + childHeight + margin);
                            } else {
                                arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.DOWN);
                                arrowView.layout(myChildLeft, anchorRect.top - childHeight - margin, myChildRight, anchorRect.top - margin);
                            }
                        } else if (statusBarTop + childHeight + margin >= anchorRect.top) {
                            arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.UP);
                            arrowView.layout(myChildLeft, anchorRect.bottom + margin, myChildRight, anchorRect.bottom + childHeight + margin);
                        } else {
                            arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.DOWN);
                            arrowView.layout(myChildLeft, anchorRect.top - childHeight - margin, myChildRight, anchorRect.top - margin);
                        }
                    } else if (anchorRect.centerX() < anchorBounds[3]) {
                        // Centre zone. The bubble is centred on the anchor and placed flush
                        // against it; margin counts only in the fit tests.
                        int myChildLeft;
                        int myChildRight;
                        if (lp.width == LayoutParams.MATCH_PARENT) {
                            myChildLeft = anchorLeft;
                            myChildRight = anchorRight;
                        } else {
                            myChildLeft = Math.max(anchorLeft, anchorRect.centerX() - (childWidth / 2));
                            myChildRight = Math.min(anchorRight, myChildLeft + childWidth);
                        }
                        if (arrowSide != Gravity.RIGHT && arrowSide != Gravity.LEFT) {
                            if (anchorRect.bottom + childHeight + margin <= height) {
                                arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.UP);
                                arrowView.layout(myChildLeft, anchorRect.bottom, myChildRight, anchorRect.bottom + childHeight);
                            } else {
                                arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.DOWN);
                                arrowView.layout(myChildLeft, anchorRect.top - childHeight, myChildRight, anchorRect.top);
                            }
                        } else if (statusBarTop + childHeight + margin >= anchorRect.top) {
                            arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.UP);
                            arrowView.layout(myChildLeft, anchorRect.bottom, myChildRight, anchorRect.bottom + childHeight);
                        } else {
                            arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.DOWN);
                            arrowView.layout(myChildLeft, anchorRect.top - childHeight, myChildRight, anchorRect.top);
                        }
                    } else if (anchorRect.centerX() < anchorBounds[4]) {
                        // Right-middle zone. The bubble's right end lies 1.5 triangle widths past
                        // the anchor centre, mirroring the left-middle zone; it is also placed
                        // flush against the anchor.
                        int myChildLeft;
                        int myChildRight;
                        if (lp.width == LayoutParams.MATCH_PARENT) {
                            myChildLeft = anchorLeft;
                            myChildRight = anchorRight;
                        } else {
                            myChildLeft = Math.max(anchorLeft , (int) (anchorRect.centerX() - (childWidth) + (arrowView.getTriangleWidth() * 1.5f)));
                            myChildRight = Math.min(anchorRight, myChildLeft + childWidth);
                        }
                        if (arrowSide != Gravity.RIGHT && arrowSide != Gravity.LEFT) {
                            if (anchorRect.bottom + childHeight + margin <= height) {
                                arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.UP);
                                arrowView.layout(myChildLeft, anchorRect.bottom, myChildRight, anchorRect.bottom + childHeight);
                            } else {
                                arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.DOWN);
                                arrowView.layout(myChildLeft, anchorRect.top - childHeight, myChildRight, anchorRect.top);
                            }
                        } else if (statusBarTop + childHeight + margin >= anchorRect.top) {
                            arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.UP);
                            arrowView.layout(myChildLeft, anchorRect.bottom, myChildRight, anchorRect.bottom + childHeight);
                        } else {
                            arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.DOWN);
                            arrowView.layout(myChildLeft, anchorRect.top - childHeight, myChildRight, anchorRect.top);
                        }
                    } else {
                        // Right edge zone. The bubble goes to the left of the anchor with its
                        // arrow on the right, ending margin before the anchor's left edge.
                        int myChildRight = Math.min(anchorRight, anchorRect.left - margin);
                        int myChildLeft;
                        if (lp.width == LayoutParams.MATCH_PARENT) {
                            // The same conversion of a full-width request as in the left zone,
                            // this time measured from the popup's left edge up to the anchor.
                            lp.width = myChildRight - anchorLeft;
                            myChildLeft = anchorLeft;
                        } else {
                            // Also subtracts the bubble's left padding, which already includes its
                            // shadow padding.
                            myChildLeft = Math.max(anchorLeft, anchorRect.left - childWidth - arrowView.getPaddingLeft() - margin);
                        }
                        arrowView.setArrowDirection(ArrowBubbleLayout.ArrowDirection.RIGHT);
                        // Here the top test is measured from the status bar, and the bubble is
                        // pinned just below it. The dismiss test still compares the raw anchor
                        // centre with the arrow offset.
                        if (anchorRect.centerY() - statusBarTop < childHeight / 2) {
                            float offset = (arrowView.getTriangleWidth() / 2f + arrowView.getRadiusPx() + arrowView.getShadowPaddingTop());
                            if(anchorRect.centerY() < (offset)) {
                                notifyDismiss();
                            } else {
                                arrowView.layout(myChildLeft,
                                        statusBarTop,
                                        myChildRight, statusBarTop + childHeight);
                            }
                        } else if (height - anchorRect.centerY() < childHeight / 2) {
                            float offset = (arrowView.getTriangleWidth() / 2f + arrowView.getRadiusPx() + arrowView.getShadowPaddingTop());
                            if(height - anchorRect.centerY() < (offset)) {
                                notifyDismiss();
                            } else {
                                arrowView.layout(myChildLeft,
                                        height - childHeight,
                                        myChildRight, height);
                            }
                        } else {
                            arrowView.layout(myChildLeft, anchorRect.centerY() - (childHeight / 2), myChildRight, anchorRect.centerY() + (childHeight / 2));
                        }
                    }
                } else if(child != null) {
                    // The anchor overlay child is sized to the inset anchor rectangle; every other
                    // extra child fills the popup.
                    if(child.getId() == ResourceIds3.anchorOverlay){
                        child.layout(anchorRect.left, anchorRect.top, anchorRect.right, anchorRect.bottom);
                    } else {
                        child.layout(anchorLeft, anchorTop, anchorRight, anchorBottom);
                    }
                }
            }

        } else {
            // No anchor to point at: ask for dismissal, then fall back to standard frame layout so
            // the children still receive bounds.
            notifyDismiss();
            super.onLayout(changed, anchorLeft, anchorTop, anchorRight, anchorBottom);
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Collects settings for one popup. Defaults are the LIGHT theme, LEFT arrowSide, background
     * shown, and resource ids of -1. The fields are read only when build runs, so later setter
     * calls do not change a popup that was already built.
     */
    public static class PopupBuilder {
        public int margin;
        public String message;
        public String title;
        public String badge;
        public String iconText;
        public ArrowBubbleLayout.ColorTheme theme = ArrowBubbleLayout.ColorTheme.LIGHT;
        public final View anchorView;
        public final FragmentActivity activity;
        public boolean edgeAligned;
        public View.OnClickListener clickListener;
        public DismissListener dismissListener;
        public int arrowSide = Gravity.LEFT;
        public boolean showBackground;

        public PopupBuilder(FragmentActivity activity, @NonNull View anchorView) {
            this.anchorView = anchorView;
            this.activity = activity;
            this.showBackground = true;
        }

        /**
         * Each call creates a new popup and new content views, so one builder can produce several
         * independent popups.
         */
        public AnchoredPopup build() {
            FragmentActivity ctx = activity;
            AnchoredPopup popUp = new AnchoredPopup(ctx);
            // The bubble receives the click listener as well as the icon, so a tap anywhere on the
            // bubble reaches clickListener.
            AnchoredPopup.getArrowView(popUp).setTheme(theme);
            AnchoredPopup.getArrowView(popUp).setOnClickListener(clickListener);
            AnchoredPopup.getArrowView(popUp).setId(ResourceIds3.popupContent);
            AnchoredPopup.setAnchorView(popUp, anchorView);
            AnchoredPopup.setDismissListener(popUp, dismissListener);
            AnchoredPopup.setEdgeAligned(popUp, edgeAligned);
            AnchoredPopup.setMargin(popUp, margin);
            AnchoredPopup.setArrowSide(popUp, arrowSide);
            // The dimming colour covers the whole popup, because the popup is a full-size
            // FrameLayout around the bubble.
            if (showBackground) {
                popUp.setBackgroundColor(popUp.getResources().getColor(ResourceIds2.popupOverlay, popUp.getContext().getTheme()));
            }
            // Text and icon colour come from the theme's textColor resource, which is the
            // counterpart of its background colour.
            int textColor = ResourceUtils.getColor(ctx, theme.textColor);
            int padding = DensityUtils.dpToPx(ctx, 8);

            LinearLayout textContainer = new LinearLayout(ctx);
            textContainer.setOrientation(LinearLayout.VERTICAL);
            // The right side gets only half padding because the icon adds half padding on its own
            // left.
            textContainer.setPadding(padding, padding, padding / 2, padding);
            if(!StringUtils.isEmpty(title)) {
                int fontSize = 16;
                int textStyle = Typeface.BOLD;
                View titleView = createTitleRow(fontSize, padding, textColor, textStyle, titleResId, title, badge);
                textContainer.addView(titleView);
            }

            int fontSize = 14;
            int textStyle = Typeface.NORMAL;
            View msgView = createMessageView(fontSize, padding, textColor, textStyle, messageResId, message);
            textContainer.addView(msgView);
            // Zero width with weight 1 lets the text column take whatever width the icon leaves
            // inside the bubble.
            AnchoredPopup.getArrowView(popUp).addView(textContainer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            FontIconView icon = new FontIconView(ctx);
            icon.setId(ResourceIds3.popupIcon);
            icon.setPadding(padding / 2, padding, padding, padding);
            icon.setOnClickListener(clickListener);
            icon.setGravity(Gravity.END);
            icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            icon.setTextColor(textColor);
            icon.setText(iconText);
            // The icon shows only glyph text, so it gets a readable description for accessibility
            // services.
            icon.setContentDescription(ctx.getString(StringRes.popupIconDescription));
            AnchoredPopup.getArrowView(popUp).addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
            return popUp;
        }

        @NonNull
        public final View createMessageView(int fontSize, int padding, int textColor, int textStyle, int resourceId,
                                       String message) {
            // A string resource id other than -1 takes priority over the literal text; a null
            // literal becomes an empty string.
            if (resourceId != -1) {
                message = activity.getString(resourceId);
            } else if (message == null) {
                message = "";
            }
            TextView msgView = new BaseTextView(activity);
            msgView.setTypeface(msgView.getTypeface(), textStyle);
            msgView.setTextColor(textColor);
            // The size is in dp, so unlike the icon's sp size it does not follow the user's font
            // scale setting.
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            msgView.setGravity(Gravity.START);
            msgView.setPadding(padding, 0, padding, 0);
            msgView.setText(message);
            msgView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return msgView;
        }

        @NonNull
        public final View createTitleRow(int fontSize, int padding, int textColor, int textStyle, int resourceId,
                                    String title, String badge) {
            LinearLayout titleContainer = new LinearLayout(activity);
            titleContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleContainer.setOrientation(LinearLayout.HORIZONTAL);
            titleContainer.setGravity(Gravity.CENTER_VERTICAL);

            // A non-empty badge is added first, so it appears before the title text in the row.
            if(!StringUtils.isEmpty(badge)) {
                BadgeNewView badgeView = new BadgeNewView(activity);
                badgeView.setBadgeBackgroundColor(ResourceUtils.getColor(activity, ResourceIds2.badgeBackground));
                badgeView.setTextColor(ResourceUtils.getColor(activity, ResourceIds2.badgeText));
                badgeView.setText(badge);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = padding;
                badgeView.setLayoutParams(lp);
                titleContainer.addView(badgeView);

            }

            // The title reuses the message factory, so the same resource-or-literal rule applies
            // to it.
            TextView titleView = (TextView) createMessageView(fontSize, padding, textColor, textStyle, resourceId, title);
            titleContainer.addView(titleView);
            return titleContainer;
        }

        public PopupBuilder setBadge(String badge) {
            this.badge = badge;
            return this;
        }

        public PopupBuilder setIconText(String iconText) {
            this.iconText = iconText;
            return this;
        }

        public PopupBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PopupBuilder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public PopupBuilder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public PopupBuilder setDismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public PopupBuilder setArrowSide(int arrowSide) {
            this.arrowSide = arrowSide;
            return this;
        }

        /**
         * While this stays -1, createMessageView shows the literal message string.
         */
        public int messageResId = -1;

        public int titleResId = -1;

        public PopupBuilder setTheme2(ArrowBubbleLayout.ColorTheme theme) {
            this.theme = theme;
            return this;
        }

        public PopupBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PopupBuilder setShowBackground(boolean showBackground) {
            this.showBackground = showBackground;
            return this;
        }
    }

    /**
     * build writes into the popup through these setters and getArrowView. They only assign fields,
     * which onLayout reads on its next pass.
     */
    public static void setArrowSide(AnchoredPopup popup, int arrowSide) {
        popup.arrowSide = arrowSide;
    }

    public static void setMargin(AnchoredPopup popup, int margin) {
        popup.margin = margin;
    }

    public static void setDismissListener(AnchoredPopup popup, DismissListener dismissListener) {
        popup.dismissListener = dismissListener;
    }

    public static void setEdgeAligned(AnchoredPopup popup, boolean edgeAligned) {
        popup.edgeAligned = edgeAligned;
    }

    public static void setAnchorView(AnchoredPopup popup, View anchorView) {
        popup.anchorView = anchorView;
    }

    public static ArrowBubbleLayout getArrowView(AnchoredPopup popup) {
        return popup.arrowView;
    }

}
