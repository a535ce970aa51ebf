/*
 * Supplies the default look of the app: drawables, fonts, string and drawable resource ids, and a
 * label animation. Many methods delegate to ThemeDefaults and pass this theme in. Many others just
 * forward to a few base methods in this class: getLogoResId, getBackgroundDrawable,
 * getSelectedDrawable, getHeaderDrawable, getDividerDrawable, getForegroundDrawable and
 * getBadgeItem. Overriding one of those base methods therefore changes every getter that forwards
 * to it. The nested drawables draw custom shapes: rectangles rounded only at the top, a bordered
 * top-rounded panel and a half-height gradient.
 */
package app.config;

import app.drawables.BubbleDrawable;
import app.drawables.CalloutDrawable;
import app.drawables.ShimmerDrawable;
import app.drawables.StateBackgroundDrawable;
import app.live.ServeState;
import app.lobby.BitmapUtils;
import app.lobby.DensityUtils;
import app.scoreboard.FootballEventViewHolder;
import app.scoreboard.SingleEventScoreboardBinder;
import app.ui.RegulationFooterView;
import app.ui.RoundedGradientDrawable;
import app.ui.RoundedGradientDrawable2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.ResourceIdsTertiary;
import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.client.ui.view.Browser;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

import resources.ResourceUtils;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import evtavio.DorreFenConfirmationViewModel;

import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class DefaultTheme implements ThemeProvider {

    /**
     * Does nothing when target already contains a view with id placeholderView. Otherwise it asks
     * the configured theme from ConfigHolder, which need not be this class, for an item view, and
     * a null result adds nothing.
     */
    public static void addPlaceholderView(@NonNull final ViewGroup target) {
        if (target.findViewById(ResourceIds3.placeholderView) == null) {
            View view = ConfigHolder.getTheme().createItemView(target);
            if (view != null) {
                // A ScrollView or NestedScrollView holds a single direct child, so the view goes
                // into that child instead. The scroll view must already hold a ViewGroup as its
                // first child, or the cast or addView fails.
                ViewGroup parent = (target instanceof ScrollView || target instanceof NestedScrollView) ? (ViewGroup) target.getChildAt(0) : target;
                parent.addView(view);
            }
        }
    }

    @Override
    public int getCornerRadius() {
        // The corner radius comes from the ThemeDefaults default for this theme.
        return ThemeDefaults.getPaddingResource(this);
    }

    @NonNull
    @Override
    public Drawable getBackgroundDrawable(Context context, boolean even) {
        return new StateBackgroundDrawable(context, even);
    }

    @Override
    public Drawable getDrawableAt(Context context, int index) {
        // index is ignored, and every call builds a new GradientBackgroundDrawable that reads its
        // three colours from resources.
        return new GradientBackgroundDrawable(context);
    }

    @Override
    public Drawable getCloseIcon(Context context) {
        return ThemeDefaults.getIconDrawable(this, context);
    }

    @Override
    public Drawable getFragmentDrawable(BasePresenterFragment fragment, int index) {
        // This theme gives no per-fragment drawable, so callers always get null.
        return null;
    }

    @Override
    @NonNull
    public Drawable getHeaderDrawable(Context context) {
        // Each call returns a new solid drawable of headerBackground. Every header-background
        // getter below forwards here, so one override changes them all.
        return new ColorDrawable(ResourceUtils.getColor(context, ResourceIds2.headerBackground));
    }

    @Override
    public Drawable getGradientDrawable(Context context, int index, int start, int end, boolean colors, boolean positions) {
        // Every argument is ignored and the result is always null.
        return null;
    }

    @NonNull
    @Override
    public RoundedGradientDrawable getItemDrawable(Context context, int index) {
        // index is ignored, and passing false calls setFlatten(false) on the new bordered
        // drawable.
        return new RoundedBorderDrawable(context, false);
    }

    @NonNull
    @Override
    public Drawable getSelectedDrawable(Context context, boolean even) {
        return new CalloutDrawable(context, even);
    }

    @Override
    public Drawable getBorderDrawable(Context context) {
        return null;
    }

    @Override
    public Drawable getCheckedDrawable(Context context, boolean even) {
        return ThemeDefaults.getSelectedDrawable(this, context, even);
    }

    @Override
    public Drawable getErrorDrawable(Context context) {
        // The drawable is null when nothing loads, so the tint is applied only to a loaded icon.
        Drawable drawable = ResourceUtils.getDrawable(context, ResourceIdsSecondary.errorIcon);
        if (drawable != null) {
            // SRC_ATOP keeps the icon's own alpha shape and paints errorIconTint over it.
            drawable.setColorFilter(ResourceUtils.getColor(context, ResourceIds2.errorIconTint),
                    PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    @Override
    public Drawable getDividerDrawable(Context context) {
        return null;
    }

    @Override
    public Drawable getLoadingDrawable(Context context) {
        return null;
    }

    @Override
    public Typeface getTypeface(Context context) {
        // Each call loads mainFont and asks for its bold-italic style, the same style that
        // getTypefaceStyle reports.
        return Typeface.create(ResourcesCompat.getFont(context, ResourceIdsTertiary.mainFont), Typeface.BOLD_ITALIC);
    }

    @Override
    public CharSequence formatTitle(Context context, String name) {
        return ThemeDefaults.formatTitle(this, context, name);
    }

    @Override
    public RoundedGradientDrawable getSectionHeader(Context context, int index) {
        return ThemeDefaults.getItemAt(this, context, index);
    }

    @Override
    public boolean isExpanded() {
        return ThemeDefaults.isDividerVisible(this);
    }

    @Override
    public Spannable getSpannableText(Context context) {
        String labeltext = context.getString(StringRes.brandTitle);
        // The words come from the trimmed label, but the span offsets are measured against the
        // untrimmed labeltext.
        String[] words = labeltext.trim().split(" ");
        SpannableStringBuilder builder = new SpannableStringBuilder(labeltext);
        // A one-word label stays plain, with no span and no appended space.
        if (words.length > 1) {
            // start1 counts back from the end of the label by the length of the last word. For
            // "Red Star", 8 - 4 = 4, so the span covers indices 4 to 8, which is "Star".
            int start1 = labeltext.length() - words[words.length - 1].length();
            builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start1, labeltext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The span is EXCLUSIVE_EXCLUSIVE, so text appended at its end, like this trailing
            // space, does not take the bold-italic style.
            builder.append(" ");
        }
        return builder;
    }

    @NonNull
    @Override
    public BubbleDrawable getListAdapter(Context context, boolean bottom) {
        // getScoreboardRenderer reads the same two dimensions, so both bubble shapes share the
        // same width and padding.
        int bubbleWidth = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.bubbleWidth);
        int padding = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.bubblePadding);
        BubbleDrawable drawable = new BubbleDrawable(context, bubbleWidth, padding);
        // bottom only controls whether the arrow is drawn.
        drawable.setShowArrow(bottom);
        return drawable;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return ThemeDefaults.getBackgroundDrawable(this, context);
    }

    @Override
    public Drawable getForegroundDrawable(Context context) {
        return ResourceUtils.getDrawable(context, ResourceIdsSecondary.defaultIcon);
    }

    @Override
    public Drawable getIconDrawable(Context context) {
        return new RoundedGradientDrawable2(context);
    }

    @Override
    public View createBannerView(Context context, ViewGroup.MarginLayoutParams params) {
        return null;
    }

    @Override
    public View createFooterView(Context context, ViewGroup.MarginLayoutParams params) {
        // The footer is a FontIconView styled by the header helper, using headerIconText as the
        // text colour resource, headerIconBackground as the background and a size of 20. It shows
        // the headerIconGlyph string.
        TextView footerView = MainFragmentHeaderView.Companion.styleIconView(context, params, new FontIconView(context), ResourceIds2.headerIconText, ResourceIds2.headerIconBackground, 20.0F);
        footerView.setText(StringRes.headerIconGlyph);
        return footerView;
    }

    @Override
    public boolean isScrollable() {
        return ThemeDefaults.isAnimated(this);
    }

    @Override
    public boolean isHighlighted() {
        return ThemeDefaults.isCompactMode(this);
    }

    @Override
    public RegulationFooterView getStyleSheet(Context context) {
        return new RegulationFooterView(context);
    }

    @Override
    public int getPriority() {
        return 1694498815;
    }

    @Override
    public boolean isAnimatedState() {
        return ThemeDefaults.isLocalized(this);
    }

    @Override
    public Runnable wrapRunnable(DorreFenConfirmationViewModel model, Runnable onComplete, Runnable onError) {
        return ThemeDefaults.wrapRunnable(this, model, onComplete, onError);
    }

    @Override
    public String localizeText(String text) {
        return ThemeDefaults.getPrefix(this, text);
    }

    @Override
    public void bindLabel(final View v, final String label, final TextView text, final ViewGroup container, final boolean fromRight) {
        // The width is read once, at call time. If v has not been laid out yet, it is 0 and
        // neither slide moves v.
        int width = v.getWidth();
        // Step one fades the old label text out over 300 ms before anything else moves.
        ObjectAnimator labelanimator = ObjectAnimator.ofFloat(text, View.ALPHA, 1.0f, 0.0f);
        labelanimator.setDuration(300);
        // The slide-in starts 40% of the width off to the chosen side. With a width of 500 it runs
        // from 200 to 0 when fromRight, or from -200 to 0 otherwise.
        ObjectAnimator animationintro = fromRight ? ObjectAnimator.ofFloat(v, View.TRANSLATION_X, (float) width / 2.5f, 0) :
                ObjectAnimator.ofFloat(v, View.TRANSLATION_X, (float) -width / 2.5f, 0);
        animationintro.setDuration(200);
        animationintro.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // This listener fires when the slide-in starts, which in the sequence is right
                // after the text reaches alpha 0. The new label is set and made opaque while v
                // becomes visible.
                v.setVisibility(View.VISIBLE);
                text.setAlpha(1);
                text.setText(label);
                // The container stops clipping so v can be drawn outside its bounds while it
                // slides in and blinks.
                container.setClipChildren(false);
            }
        });
        // There are seven keyframes, 1, 0, 1, 0, 1, 0, 1, so v blinks three times and ends fully
        // visible. Over 2800 ms each of the six segments lasts about 467 ms.
        ObjectAnimator alphaanimation = ObjectAnimator.ofFloat(v, View.ALPHA, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f);
        // Inside a sequential set this start delay runs after the slide-in ends, so v rests for
        // 500 ms before blinking.
        alphaanimation.setStartDelay(500);
        alphaanimation.setDuration(2800);
        // The slide-out travels a full width the same way, from 0 to 500 or to -500 for a width of
        // 500.
        ObjectAnimator animationoutro = fromRight ? ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 0, width)
                : ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 0, -width);
        animationoutro.setDuration(100);
        animationoutro.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // v is hidden at its off-screen position and stays there until the next call's
                // slide-in makes it visible again.
                v.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Clipping is turned back on as v leaves, so the container cuts v off at its edge
                // during the 100 ms exit.
                container.setClipChildren(true);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        // The steps run one after another for 300 + 200 + 500 + 2800 + 100 = 3900 ms. The set's
        // LinearInterpolator applies to every child animator.
        animatorSet.playSequentially(labelanimator, animationintro, alphaanimation, animationoutro);
        animatorSet.start();
    }

    @Override
    public String uppercaseText(String staytext) {
        return ThemeDefaults.formatLabel(this, staytext);
    }

    @Override
    public Bitmap getIconBitmap(Context context) {
        return ThemeDefaults.getIconBitmap(this, context);
    }

    @Override
    public boolean isCircular() {
        return ThemeDefaults.isBadgeVisible(this);
    }

    @Override
    public int getLayoutResource(LobbyTab type) {
        // Every tab gets defaultIcon, and getTabIcon forwards here.
        return ResourceIdsSecondary.defaultIcon;
    }

    @Override
    public Drawable getBackgroundImage(Context context) {
        return ThemeDefaults.getErrorDrawable(this, context);
    }

    @Override
    public Drawable getOverlayDrawable(Context context) {
        return ThemeDefaults.getPlaceholderDrawable(this, context);
    }

    @Override
    public boolean isEnabled() {
        return ThemeDefaults.showsSubtitle(this);
    }

    @Override
    public int getLayoutGravity(LobbyTab type) {
        // Every tab gets the lobbyTabLabel string id, and getBannerTitle forwards here.
        return StringRes.lobbyTabLabel;
    }

    @Override
    public Bitmap getBitmapFor(Context context, SportType provider) {
        return ThemeDefaults.getSnapshot(this, context, provider);
    }

    @Override
    public float getAspectRatio() {
        return ThemeDefaults.getAlpha(this);
    }

    @Override
    public Drawable getRippleDrawable(Context context, int color, float strokeWidth) {
        // The bottom layer is a solid rounded rectangle of rippleBackground. The strokeWidth
        // argument is used as the corner radius of both layers.
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable1.setColor(ResourceUtils.getColor(context, ResourceIds2.rippleBackground));
        gradientDrawable1.setCornerRadius(strokeWidth);
        // Both stops are the caller's colour with new alpha values, 0 and 25 out of 255. For
        // 0xFF2196F3 the stops are 0x002196F3 and 0x192196F3.
        int[] colors = {ColorUtils.setAlphaComponent(color, 0), ColorUtils.setAlphaComponent(color, 25)};
        GradientDrawable gradient2;
        // With BOTTOM_TOP the gradient is fully transparent at the bottom and reaches about 10%
        // opacity at the top, laid over the solid layer.
        gradient2 = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, colors);
        gradient2.setCornerRadius(strokeWidth);
        Drawable[] layers = {gradientDrawable1, gradient2};
        return new LayerDrawable(layers);
    }

    @Override
    public int getIconResource(LobbyTab type) {
        return StringRes.lobbyTabIconText;
    }

    @Override
    public int getStrokeWidth() {
        return StringRes.secondaryLabel;
    }

    @Override
    public Integer getColorSet() {
        return ThemeDefaults.getColorSet(this);
    }

    @NonNull
    @Override
    public RoundedGradientDrawable getBadgeItem(Context context, int entry) {
        // entry is read as a colour resource. Using it for both stops gives a flat fill through
        // the gradient constructor.
        int[] colors = {ResourceUtils.getColor(context, entry),
                ResourceUtils.getColor(context, entry)};
        float strokeWidth = context.getResources().getDimension(ResourceIdsPrimary.cornerRadius);
        // TopRoundedDrawable rounds only the top corners. createBackground and
        // createRoundedBackground both forward here.
        return new TopRoundedDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors, strokeWidth);
    }

    @Override
    public int getDuration() {
        return StringRes.defaultLabel;
    }

    @Override
    public Integer getElevation() {
        return ThemeDefaults.getMaxLines(this);
    }

    /**
     * getDefaultIconRes, getMinWidth and getMaxWidth all return the same defaultIcon resource id.
     * getMinHeight and getPaddingTop follow getMaxWidth, so overriding it changes them too.
     */
    @Override
    public Integer getDefaultIconRes() {
        return ResourceIdsSecondary.defaultIcon;
    }

    @Override
    public Integer getMinWidth() {
        return ResourceIdsSecondary.defaultIcon;
    }

    @Override
    public Integer getMaxWidth() {
        return ResourceIdsSecondary.defaultIcon;
    }

    @Override
    public Shape getShape() {
        return Shape.CIRCLE;
    }

    @Override
    public void applyImageState(ImageView img, boolean hover) {
        // hover is ignored, and the image is always defaultIcon.
        img.setImageResource(ResourceIdsSecondary.defaultIcon);
    }

    @Override
    public int getRowCount() {
        return ThemeDefaults.getDefaultColor(this);
    }

    @Override
    public int getColumnCount(boolean landscape) {
        return ThemeDefaults.getStyleResource(this, landscape);
    }

    @Override
    public boolean isVisibleOnScreen() {
        return ThemeDefaults.hasShadow(this);
    }

    @Override
    public Set getEnabledTimeFilters() {
        return ThemeDefaults.getEnabledTimeFilters(this);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isMuted() {
        return ThemeDefaults.isRoundedCorners(this);
    }

    @Override
    public void bindScoreboard(Scoreboard<?> scoreboard, SportType type, ImageView home, ImageView away) {
        // A null scoreboard and a missing serving indicator are both treated like an unavailable
        // one, so both icons are hidden.
        ServeState serveState = scoreboard != null ? scoreboard.getServingIndicator() : null;
        if (serveState != null && serveState.isAvailable()) {
            Integer icon = SingleEventScoreboardBinder.Companion.getSportIconResource(type);
            // When the sport type has no icon resource, both views are left exactly as they were.
            if (icon != null) {
                home.setImageResource(icon);
                away.setImageResource(icon);
                // Each side is shown only while that side is serving. Both or neither may be
                // visible, depending on the two flags.
                home.setVisibility(serveState.isHomeServing() ? View.VISIBLE : View.GONE);
                away.setVisibility(serveState.isAwayServing() ? View.VISIBLE : View.GONE);
            }
        } else {
            home.setVisibility(View.GONE);
            away.setVisibility(View.GONE);
        }
    }

    @Override
    public RoundedGradientDrawable getTimelineItem(Context context, int position) {
        return ThemeDefaults.getSectionItem(this, context, position);
    }

    @Override
    public FootballEventViewHolder.ScoreboardAnimator createViewHolder(View layout) {
        return ThemeDefaults.createViewHolder(this, layout);
    }

    @Override
    public Integer getTintColor(LobbyTab tab) {
        return ThemeDefaults.getTintColor(this, tab);
    }

    @Override
    public Integer getTextColor(LobbyTab tab) {
        return ThemeDefaults.getTextColor(this, tab);
    }

    @Override
    public void setItems(List items) {
        ThemeDefaults.onListBound(this, items);
    }

    @Override
    public TimeZone getTimeZone() {
        return ThemeDefaults.getTimeZone(this);
    }

    @Override
    public VelderioTextResolver getFooterView(Context context) {
        return new VelderioTextResolver(context);
    }

    @Override
    public Integer getBadgeBackground(Context context) {
        return ThemeDefaults.getElevation(this, context);
    }

    @Override
    public void clearImage(ImageView img) {
        img.setImageResource(ResourceIdsSecondary.defaultIcon);
    }

    @Override
    public boolean isLocalized() {
        return ThemeDefaults.supportsTintedIcons(this);
    }

    @Override
    public boolean isNavigable(PageType pageType, Navigator navigator) {
        return false;
    }

    @Override
    public Integer getMinHeight() {
        return getMaxWidth();
    }

    @Override
    public Integer getPaddingTop() {
        return getMaxWidth();
    }

    @Override
    public boolean shouldInterceptWebView(ViewParent parent, WebView webview) {
        return ThemeDefaults.shouldInterceptWebView(this, parent, webview);
    }

    @Override
    public Integer getTintColor() {
        return ResourceIdsSecondary.tintedIcon;
    }

    @Override
    public Integer getBadgeColor(LobbyTab tab) {
        // Badge colour and text colour for a tab come from the same ThemeDefaults call, so they
        // always match.
        return ThemeDefaults.getTextColor(this, tab);
    }

    @Override
    public ShimmerDrawable getScoreboardRenderer(Context context, boolean hover) {
        // hover is ignored, and every call builds a new ShimmerDrawable with the last argument set
        // to true.
        int bubbleWidth = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.bubbleWidth);
        int padding = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.bubblePadding);
        return new ShimmerDrawable(context, bubbleWidth, padding, true);
    }

    @Override
    public View createItemView(ViewGroup group) {
        // addPlaceholderView calls this through the configured theme.
        return ThemeDefaults.createHeaderView(this, group);
    }

    @Override
    public int getSpacing() {
        return ThemeDefaults.getZOrder(this);
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public Integer getBackgroundImageRes() {
        return null;
    }

    /**
     * This theme has no logo artwork of its own: every logo getter gives the defaultIcon.
     */
    @Override
    public int getLogoResId() {
        return ResourceIdsSecondary.defaultIcon;
    }

    @Override
    public Integer getAppLogo() {
        return getLogoResId();
    }

    @Override
    public Integer getLsmAppLogo() {
        return getLogoResId();
    }

    @Override
    public Integer getLogo() {
        return getLogoResId();
    }

    @Override
    public int getPrimaryLogo() {
        return getLogoResId();
    }

    @Override
    public int getSecondaryLogo() {
        return getLogoResId();
    }

    @Override
    public int getSplashScreenLogo() {
        return getLogoResId();
    }

    @Override
    public int getNotificationIcon() {
        return getLogoResId();
    }

    @Override
    public int getLegacyNotificationIcon() {
        return getLogoResId();
    }

    @Override
    public int getSmallIcon() {
        return getLogoResId();
    }

    @Override
    public int getDialogIconRes() {
        return getLogoResId();
    }

    @Override
    public int getBackgroundResId() {
        return getLogoResId();
    }

    @Override
    public int getLogoIcon(LobbyTab tab) {
        // tab may be null (no tab selected yet); the logo is the same for every tab.
        return getLogoResId();
    }

    @Override
    public Integer getLsmLogo() {
        return getLogoResId();
    }

    @Override
    public Integer getTabLogo(LobbyTab tab) {
        return getLogoResId();
    }

    @Override
    public Integer getTabIcon(LobbyTab tab) {
        // The tab icon follows getLayoutResource, so it is defaultIcon unless that method is
        // overridden.
        return getLayoutResource(tab);
    }

    @Override
    public Drawable getLogo(Context context) {
        // Each call loads the drawable for getLogoResId. getHeaderLogo, getLogoDrawable and
        // getLogoByBrandMerchant all route through here.
        return ResourceUtils.getDrawable(context, getLogoResId());
    }

    @Override
    public Drawable getHeaderLogo(Context context) {
        return getLogo(context);
    }

    @Override
    public Drawable getLogoDrawable(Context context) {
        return getLogo(context);
    }

    @Override
    public Drawable getLogoByBrandMerchant(Context context) {
        return getLogo(context);
    }

    @Override
    public void applyImage(ImageView img) {
        img.setImageResource(getLogoResId());
    }

    @Override
    public int getBannerTitle(LobbyTab tab) {
        return getLayoutGravity(tab);
    }

    @Override
    public int getBannerButtonText(LobbyTab tab) {
        // The button text follows getIconResource, which gives lobbyTabIconText for every tab.
        return getIconResource(tab);
    }

    @Override
    public int getCouponFavouritesIcon() {
        return StringRes.headerIconGlyph;
    }

    @Override
    public int getFivesIcon() {
        return StringRes.headerIconGlyph;
    }

    @Override
    public int getSquadsIconText() {
        return StringRes.headerIconGlyph;
    }

    @Override
    public int getWatchButtonText(boolean selected) {
        // selected picks between the two watch icon strings.
        return selected ? StringRes.iconWatchSelected : StringRes.iconWatch;
    }

    @Override
    public CharSequence getFeaturedLabel(Context context) {
        return getSpannableText(context);
    }

    @Override
    public String formatMessage(String message) {
        // Messages go through the same ThemeDefaults.formatLabel as uppercaseText, so both give
        // the same output for the same input.
        return ThemeDefaults.formatLabel(this, message);
    }

    @Override
    public int getTypefaceStyle() {
        // The same style as getTypeface and the brand title in getSpannableText.
        return Typeface.BOLD_ITALIC;
    }

    @Override
    public int getPrimaryFont() {
        return ResourceIdsTertiary.mainFont;
    }

    @Override
    public int getTitleFont() {
        return ResourceIdsTertiary.mainFont;
    }

    @Override
    public int getPromotionBadgeFont() {
        return ResourceIdsTertiary.promotion_badge_font;
    }

    @Override
    public int getShadowColor() {
        // Black with alpha 64 out of 255 is 0x40000000, about 25% opacity.
        return ColorUtils.setAlphaComponent(Color.BLACK, 64);
    }

    @Override
    public float getScoreboardElevation() {
        // The scoreboard elevation returns the same ThemeDefaults value as getAspectRatio.
        return ThemeDefaults.getAlpha(this);
    }

    @Override
    public boolean isSlanted() {
        return false;
    }

    @Override
    public boolean isSlideAnimationEnabled() {
        return ThemeDefaults.isAnimated(this);
    }

    @Override
    public boolean isGradientBackgroundEnabled() {
        return true;
    }

    @Override
    public boolean isDialogCancelable() {
        return true;
    }

    @Override
    public boolean isBonusOfferContentVisible() {
        return true;
    }

    @Override
    public boolean isOptionalSectionVisible() {
        return true;
    }

    @Override
    public boolean showFreeSpinsOkButton() {
        return true;
    }

    @Override
    public Drawable getDrawable(Context context) {
        // This getter and the two tax icons below all fall back to getForegroundDrawable, which
        // loads defaultIcon.
        return getForegroundDrawable(context);
    }

    @Override
    public Drawable getDrawable(Context context, int drawableAttrOrRes) {
        // An attribute is resolved in the context's theme to the drawable it points at; anything
        // else is read as a drawable resource.
        TypedValue value = new TypedValue();
        // When given a theme attribute, resolveAttribute follows references to the final resource,
        // and its resourceId is used. A resourceId of 0 means the attribute held a literal value,
        // so the fallback below is used instead.
        if (context.getTheme().resolveAttribute(drawableAttrOrRes, value, true) && value.resourceId != 0) {
            return ResourceUtils.getDrawable(context, value.resourceId);
        }
        // A plain drawable resource id normally does not resolve as an attribute, so it is loaded
        // directly here.
        return ResourceUtils.getDrawable(context, drawableAttrOrRes);
    }

    @Override
    public Drawable getHorseTaxIcon(Context context) {
        return getForegroundDrawable(context);
    }

    @Override
    public Drawable taxScratchIcon(Context context) {
        return getForegroundDrawable(context);
    }

    @Override
    public Drawable inPlayCardOverlay(Context context) {
        return getOverlayDrawable(context);
    }

    @Override
    public Drawable getCardBackground(Context context) {
        // The single-argument form always passes false.
        return getCardBackground(context, false);
    }

    @Override
    public Drawable getCardBackground(Context context, boolean flag) {
        // Card, event and scoreboard backgrounds all end up at getBackgroundDrawable, and the
        // boolean passes straight through as its even flag.
        return getBackgroundDrawable(context, flag);
    }

    @Override
    public Drawable createCardBackground(Context context, boolean flag) {
        return getBackgroundDrawable(context, flag);
    }

    @Override
    public Drawable createHighlightBackground(Context context, boolean flag) {
        // The highlight and in-play indicator backgrounds both end up at getSelectedDrawable, a
        // CalloutDrawable.
        return getSelectedDrawable(context, flag);
    }

    @Override
    public Drawable getEventBackground(Context context, boolean live) {
        return getBackgroundDrawable(context, live);
    }

    @Override
    public Drawable getScoreboardBackground(Context context, boolean live) {
        return getBackgroundDrawable(context, live);
    }

    @Override
    public Drawable getEventInPlayIndicatorDrawable(Context context, boolean live) {
        return getSelectedDrawable(context, live);
    }

    @Override
    public Drawable getChevronDrawable(Context context) {
        // Going through the two-argument getDrawable means ic_chevron_bottom is first tried as a
        // theme attribute, then loaded as a drawable.
        return getDrawable(context, ResourceIdsSecondary.ic_chevron_bottom);
    }

    /**
     * The default theme shows super boosts with the plain boost icon.
     */
    @Override
    public int getSuperBoostIcon() {
        return ResourceIdsSecondary.boostIcon;
    }

    @Override
    public Drawable cardBackground(Context context, int color, int cornerRadius) {
        // Each call builds a new solid rounded rectangle from the given colour and pixel radius.
        // context is not used.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    @Override
    public Integer getCardStrokeColor(Context context) {
        // No stroke: callers keep the card's own stroke colour.
        return ThemeDefaults.getElevation(this, context);
    }

    @Override
    public Drawable createBackground(Context context, int colorRes) {
        // colorRes must be a colour resource id, since getBadgeItem reads it with getColor.
        return getBadgeItem(context, colorRes);
    }

    @Override
    public RoundedGradientDrawable createRoundedBackground(Context context, int colorRes) {
        return getBadgeItem(context, colorRes);
    }

    @Override
    public Drawable createHeaderBackground(Context context, int value) {
        // value (a colour or a height, depending on the caller) does not change the header colour.
        return getHeaderDrawable(context);
    }

    @Override
    public Drawable getSevHeaderBackground(Context context, boolean flag) {
        // flag is ignored, and the result is the same header colour drawable.
        return getHeaderDrawable(context);
    }

    @Override
    public Drawable getDividerBackground(Context context, boolean flag) {
        // flag is ignored, and the result is getDividerDrawable, which is null in this theme.
        return getDividerDrawable(context);
    }

    @Override
    public Drawable getSeparatorDrawable(Context context, boolean flag) {
        return getDividerDrawable(context);
    }

    @Override
    public void bindTeamImages(String competitionId, SportType type, ImageView home, ImageView away) {
        // This theme has no team images.
        home.setVisibility(View.GONE);
        away.setVisibility(View.GONE);
    }

    @Override
    public void loadCompetitorIcons(List<?> competitors, SportType type, ImageView home, ImageView away) {
        // Competitor icons are never loaded, and both views are always hidden.
        home.setVisibility(View.GONE);
        away.setVisibility(View.GONE);
    }

    /**
     * Applying a theme to the browser container does nothing here.
     */
    @Override
    public void applyTheme(ViewGroup container, Browser browser) {
    }

    /**
     * Attaching the browser does nothing here.
     */
    @Override
    public void attachBrowser(ViewGroup container, Browser browser) {
    }

    public static class TopRoundedDrawable extends RoundedGradientDrawable {

        public TopRoundedDrawable(GradientDrawable.Orientation o, int[] colors, float borderRadius) {
            super(o, colors, borderRadius);
        }

        @Override
        public void setRadius(float radius) {
            super.setRadius(radius);
            // This runs after super.setRadius, so these per-corner radii are the last ones set.
            // The first four values round the top two corners, and the last four leave the bottom
            // square.
            setCornerRadii(new float[]{radius, radius, radius, radius,
                    0f, 0f, 0f, 0f});
        }
    }

    /**
     * Draws the parent drawable, then a bitmap from resId stretched over the full bounds. Both are
     * clipped to a rectangle with rounded top corners, and the radius starts at 15 dp.
     */
    public static class ImageClipDrawable extends RoundedGradientDrawable {
        public final Bitmap bitmap;
        public final Paint paint;

        public ImageClipDrawable(Context context, int resId, int strokeColor) {
            super(DensityUtils.dpToPx(context, 15));
            float strokeWidth = context.getResources().getDimension(ResourceIdsPrimary.cornerRadius);
            Drawable drawable = ResourceUtils.getDrawable(context, resId);
            // The bitmap is made once, here, and reused on every draw. It is stretched to the
            // bounds without keeping its aspect ratio.
            bitmap = BitmapUtils.drawableToBitmap(drawable);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Path path = new Path();
            RectF rect = new RectF(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom);
            // Path.addRoundRect takes x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top two corners are rounded.
            path.addRoundRect(rect, new float[]{getRadius(), getRadius(), getRadius(), getRadius(),
                    0, 0, 0, 0}, Path.Direction.CW);
            // save and restoreToCount keep the clip from affecting anything drawn on the canvas
            // after this drawable.
            int saveCount = canvas.save();
            canvas.clipPath(path);
            super.draw(canvas);
            canvas.drawBitmap(bitmap, null, rect, paint);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Draws a panel with rounded top corners and a square bottom, first filled, then stroked along
     * the same path. The drawable's alpha scales both colours.
     */
    public static class RoundedBorderDrawable extends RoundedGradientDrawable {

        public final Path path;
        public final Paint paint;
        public final int strokeWidth;
        public final int strokeColor;
        public final int strokeInset;
        public final int fillColor;
        public final float minRadius;
        public float doubleRadius;
        public int borderColor;
        /**
         * The alpha is kept here because draw resets the paint alpha from each colour. Only this
         * field carries setAlpha into drawing.
         */
        private int alpha = 255;

        public RoundedBorderDrawable(Context context, boolean borders) {
            super(DensityUtils.dpToPx(context, 15));
            setFlatten(borders);
            path = new Path();
            path.setFillType(Path.FillType.WINDING);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            strokeColor = ResourceUtils.getColor(context, ResourceIds2.borderStroke);
            strokeWidth = DensityUtils.dpToPx(context, 0);
            // A stroke is centred on its path, so moving the path in by half the width keeps the
            // stroke inside the bounds. A 4 px stroke gives 2, and integer division turns 3 into
            // 1.
            strokeInset = strokeWidth / 2;
            borderColor = ResourceUtils.getColor(context, ResourceIds2.borderColor);
            fillColor = ResourceUtils.getColor(context, ResourceIds2.borderFill);
            minRadius = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.borderMinRadius);
        }

        @Override
        public void setRadius(float radius) {
            // An arc of radius r is drawn inside a 2r-by-2r box, so a radius of 30 gives a 60 px
            // corner box for the arcTo calls in draw.
            doubleRadius = radius * 2;
            super.setRadius(radius);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The path starts on the top edge just right of the top-left corner.
            path.moveTo(getBounds().left + getRadius(), getBounds().top + strokeInset);
            path.lineTo(getBounds().right - getRadius(), getBounds().top + strokeInset);
            // Sweeping 90 degrees from 270 (top) to 0 (right) draws the top-right corner. With
            // forceMoveTo false, the arc joins the previous point with a line.
            path.arcTo(getBounds().right - doubleRadius, getBounds().top + strokeInset, getBounds().right - strokeInset,
                    getBounds().top + doubleRadius, 270, 90, false);
            // The right, bottom and left edges are straight, so the bottom corners stay square.
            path.lineTo(getBounds().right - strokeInset, getBounds().bottom - strokeInset);
            path.lineTo(getBounds().left + strokeInset, getBounds().bottom - strokeInset);
            path.lineTo(getBounds().left + strokeInset, getBounds().top + getRadius());

            // Sweeping from 180 (left) to 270 (top) draws the top-left corner and brings the
            // outline back to where it started.
            path.arcTo(getBounds().left + strokeInset, getBounds().top + strokeInset,
                    getBounds().left + doubleRadius + strokeInset,
                    getBounds().top + doubleRadius + strokeInset, 180, 90, false);
            paint.setColor(fillColor);
            // The colour's alpha is scaled by the drawable's alpha using integer division. A fill
            // alpha of 200 at a drawable alpha of 128 gives 200 * 128 / 255 = 100.
            paint.setAlpha(Color.alpha(fillColor) * alpha / 255);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            paint.setColor(strokeColor);
            paint.setAlpha(Color.alpha(strokeColor) * alpha / 255);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
            // The path is rebuilt on every draw from the current bounds and radius. Resetting it
            // here keeps the next draw from adding segments on top of this outline.
            path.reset();
        }
        @Override
        public void setAlpha(int i) {
            alpha = i;
            // Setting the paint alpha here has no lasting effect, because draw overwrites it. The
            // new alpha field is what takes effect, after invalidateSelf.
            paint.setAlpha(i);
            invalidateSelf();
        }
        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }
        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    /**
     * Fills the whole canvas with backgroundColor, then covers the top half with a vertical
     * gradient that runs from gradientStartColor at the top to gradientEndColor at the middle.
     */
    public static class GradientBackgroundDrawable extends Drawable {
        public final Paint paint;
        public final int backgroundColor;
        public final int gradientStartColor;
        public final int gradientEndColor;

        public GradientBackgroundDrawable(Context context) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            backgroundColor = ResourceUtils.getColor(context, ResourceIds2.gradientBackground);
            gradientStartColor = ResourceUtils.getColor(context, ResourceIds2.gradientStart);
            gradientEndColor = ResourceUtils.getColor(context, ResourceIds2.gradientEnd);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // drawColor fills the canvas's entire clip, not just this drawable's bounds.
            canvas.drawColor(backgroundColor);

            // The coordinates start at 0,0, not at the bounds' left and top, so the bounds are
            // expected to sit at the canvas origin. A height of 800 puts the gradient from 0 to
            // 400, and 801 also gives 400.
            Shader gradient = new LinearGradient(0, 0, 0, getBounds().height() / 2,
                    gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            // The gradient band spans the full bounds width and the same half height as the
            // shader, so the end colour sits exactly at the bottom of the band.
            canvas.drawRect(0, 0, getBounds().width(), getBounds().height() / 2, paint);
        }
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
        @Override
        public void setAlpha(int alpha) {
        }
        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }
    }

}
