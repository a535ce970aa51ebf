/*
 * Declares what a theme implementation supplies: drawables, colours, fonts, logos, resource ids,
 * sizes and on/off flags, plus binding methods that receive ImageView, TextView and container
 * views. ThemeDefaults calls getCloseIcon and getItemDrawable on an implementation to derive two
 * of its own fallbacks, so those methods feed more than their direct callers. Members returning a
 * boxed Integer may return null while those returning int cannot, so callers must check the
 * Integer ones before unboxing. The interface itself fixes no call order.
 */
package app.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import evtavio.DorreFenConfirmationViewModel;
import app.drawables.BubbleDrawable;
import app.drawables.ShimmerDrawable;
import app.scoreboard.FootballEventViewHolder;
import app.velderio.list.ClickableListItem;
import app.ui.RegulationFooterView;
import app.ui.RoundedGradientDrawable;

import velnedex.corp.velderio.client.VelderioTextResolver;
import velnedex.corp.velderio.client.ui.view.Browser;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Per-theme look and behaviour for the velderio screens. Several methods share names with
 * ThemeDefaults, whose static versions take the provider as an extra first argument.
 */
public interface ThemeProvider {
    /**
     * Two shapes, and getShape returns this type.
     */
    enum Shape {

        HEXAGON,

        CIRCLE;

        /**
         * Builds a new array on each call with HEXAGON before CIRCLE, so callers may change it
         * freely; the constants are listed by hand, so a new one must be added here as well or it
         * will be left out.
         */
        public static Shape[] all() {
            return new Shape[]{HEXAGON, CIRCLE};
        }
    }

    boolean isSelectable();

    boolean isNavigable(PageType pageType, Navigator navigator);

    int getPriority();

    int getRowCount();

    float getAspectRatio();

    View createFooterView(Context context, ViewGroup.MarginLayoutParams layoutParams);

    View createBannerView(Context context, ViewGroup.MarginLayoutParams layoutParams);

    View createItemView(ViewGroup viewGroup);

    /**
     * ThemeDefaults.getItemAt forwards its context and index here unchanged, so this method also
     * backs that static fallback.
     */
    RoundedGradientDrawable getItemDrawable(Context context, int index);

    RoundedGradientDrawable getTimelineItem(Context context, int index);

    Drawable getFragmentDrawable(BasePresenterFragment baseFragment, int index);

    /**
     * ThemeDefaults has a static method of this name that builds a ModeSwitchView instead of
     * asking the provider.
     */
    FootballEventViewHolder.ScoreboardAnimator createViewHolder(View view);

    Drawable getHeaderDrawable(Context context);

    RoundedGradientDrawable getSectionHeader(Context context, int index);

    RegulationFooterView getStyleSheet(Context context);

    Typeface getTypeface(Context context);

    /**
     * Not the same as ThemeDefaults.getBackgroundDrawable, which takes no flag and returns
     * getCloseIcon.
     */
    Drawable getBackgroundDrawable(Context context, boolean flag);

    Drawable getBorderDrawable(Context context);

    Drawable getGradientDrawable(Context context, int first, int second, int third, boolean firstFlag, boolean secondFlag);

    Drawable getRippleDrawable(Context context, int color, float radius);

    Drawable getDividerDrawable(Context context);

    Drawable getCheckedDrawable(Context context, boolean flag);

    /**
     * The ThemeDefaults static getSelectedDrawable, taking the same context and flag, returns
     * null.
     */
    Drawable getSelectedDrawable(Context context, boolean flag);

    /**
     * The ThemeDefaults static versions of this method and of getErrorDrawable return null.
     */
    Drawable getPlaceholderDrawable(Context context);

    Drawable getOverlayDrawable(Context context);

    Drawable getForegroundDrawable(Context context);

    Drawable getErrorDrawable(Context context);

    Drawable getLoadingDrawable(Context context);

    /**
     * ThemeDefaults.getBackgroundDrawable returns exactly this drawable, so changing the close
     * icon changes that fallback background too.
     */
    Drawable getCloseIcon(Context context);

    Drawable getBackgroundImage(Context context);

    Drawable getIconDrawable(Context context);

    Drawable getDrawableAt(Context context, int index);

    Bitmap getIconBitmap(Context context);

    Bitmap getBitmapFor(Context context, SportType sportType);

    /**
     * Implementations must not return null here; the first two parameters are also marked non-null
     * while runnable2 carries no such mark. The ThemeDefaults version passes all three to
     * ConfirmationRunnables.wrap.
     */
    @NonNull
    Runnable wrapRunnable(@NonNull DorreFenConfirmationViewModel viewModel, @NonNull Runnable runnable, Runnable runnable2);

    Shape getShape();

    int getSpacing();

    /**
     * Takes no context, unlike the ThemeDefaults method of this name, which takes one and returns
     * null.
     */
    Integer getElevation();

    int getDuration();

    Integer getMaxWidth();

    Integer getMinWidth();

    Integer getMinHeight();

    int getCornerRadius();

    int getStrokeWidth();

    boolean isCircular();

    boolean isHighlighted();

    boolean isMuted();

    boolean isScrollable();

    boolean isExpanded();

    int getColumnCount(boolean flag);

    /**
     * Overloaded with a per-tab version below; the ThemeDefaults tab version returns null for
     * every tab.
     */
    Integer getTintColor();

    Integer getTintColor(LobbyTab lobbyTab);

    Integer getDefaultIconRes();

    boolean isEnabled();

    String localizeText(String text);

    String uppercaseText(String text);

    Integer getPaddingTop();

    void applyImageState(ImageView imageView, boolean flag);

    /**
     * The wildcard lets a scoreboard of any type argument be passed, together with two image
     * views.
     */
    void bindScoreboard(Scoreboard<?> scoreboard, SportType sportType, ImageView viewBackgroundAt, ImageView viewForegroundAt);

    void bindLabel(View view, String label, TextView textView, ViewGroup container, boolean fromRight);

    /**
     * The ThemeDefaults version returns null for any tab.
     */
    Integer getTextColor(LobbyTab lobbyTab);

    Integer getBadgeBackground(Context context);

    Spannable getSpannableText(Context context);

    RoundedGradientDrawable getBadgeItem(Context context, int index);

    BubbleDrawable getListAdapter(Context context, boolean flag);

    Integer getColorSet();

    Integer getBadgeColor(LobbyTab lobbyTab);

    ShimmerDrawable getScoreboardRenderer(Context context, boolean flag);

    /**
     * This method and the next two return primitive ints per tab, so unlike the Integer per-tab
     * getters they cannot report a missing value as null.
     */
    int getLayoutResource(LobbyTab lobbyTab);

    int getIconResource(LobbyTab lobbyTab);

    int getLayoutGravity(LobbyTab lobbyTab);

    boolean isAnimatedState();

    /**
     * The ThemeDefaults version returns every time filter, meaning none is left out.
     */
    Set<EvtaVioFilter.TimeFilter> getEnabledTimeFilters();

    /**
     * The ThemeDefaults version returns the name unchanged and ignores the context.
     */
    CharSequence formatTitle(@NonNull Context context, @NonNull String name);

    /**
     * Takes a typed list, whereas ThemeDefaults.onListBound takes a raw List and does nothing with
     * it.
     */
    void setItems(List<ClickableListItem> items);

    /**
     * The ThemeDefaults version returns the JVM default time zone.
     */
    TimeZone getTimeZone();

    void clearImage(ImageView imageView);

    boolean isVisibleOnScreen();

    /**
     * The ThemeDefaults version returns false for every parent and web view.
     */
    boolean shouldInterceptWebView(ViewParent viewParent, WebView webView);

    VelderioTextResolver getFooterView(Context context);

    /**
     * The ThemeDefaults version returns true.
     */
    boolean isLocalized();

    boolean isDark();

    Integer getBackgroundImageRes();

    Integer getAppLogo();

    Integer getLsmAppLogo();

    /**
     * Overloaded: this one returns a nullable resource id, and the next takes a context and
     * returns a Drawable.
     */
    Integer getLogo();

    Drawable getLogo(Context context);

    Drawable getHeaderLogo(Context context);

    Drawable getLogoDrawable(Context context);

    Drawable getLogoByBrandMerchant(Context context);

    int getLogoResId();

    int getPrimaryLogo();

    int getSecondaryLogo();

    int getSplashScreenLogo();

    int getLogoIcon(LobbyTab lobbyTab);

    Integer getLsmLogo();

    Integer getTabLogo(LobbyTab lobbyTab);

    /**
     * Null when the theme has no icon for the tab.
     */
    Integer getTabIcon(LobbyTab lobbyTab);

    void applyImage(ImageView imageView);

    int getNotificationIcon();

    int getLegacyNotificationIcon();

    int getSmallIcon();

    int getDialogIconRes();

    int getBackgroundResId();

    int getBannerTitle(LobbyTab lobbyTab);

    int getBannerButtonText(LobbyTab lobbyTab);

    /**
     * Font-icon glyphs (string resources) for the coupon favourites, fives and squads entries.
     */
    int getCouponFavouritesIcon();

    int getFivesIcon();

    int getSquadsIconText();

    int getWatchButtonText(boolean selected);

    CharSequence getFeaturedLabel(Context context);

    String formatMessage(String message);

    int getTypefaceStyle();

    int getPrimaryFont();

    int getTitleFont();

    int getPromotionBadgeFont();

    int getShadowColor();

    float getScoreboardElevation();

    boolean isSlanted();

    boolean isSlideAnimationEnabled();

    boolean isGradientBackgroundEnabled();

    boolean isDialogCancelable();

    boolean isBonusOfferContentVisible();

    boolean isOptionalSectionVisible();

    boolean showFreeSpinsOkButton();

    Drawable getDrawable(Context context);

    /**
     * Takes a theme attribute or a drawable resource.
     */
    Drawable getDrawable(Context context, int drawableAttrOrRes);

    Drawable getHorseTaxIcon(Context context);

    Drawable taxScratchIcon(Context context);

    Drawable inPlayCardOverlay(Context context);

    Drawable getCardBackground(Context context);

    /**
     * Overloads getCardBackground with a flag; createCardBackground below takes the same
     * parameters.
     */
    Drawable getCardBackground(Context context, boolean flag);

    Drawable createCardBackground(Context context, boolean flag);

    Drawable createHighlightBackground(Context context, boolean flag);

    Drawable getEventBackground(Context context, boolean live);

    Drawable getScoreboardBackground(Context context, boolean live);

    Drawable getEventInPlayIndicatorDrawable(Context context, boolean live);

    Drawable getChevronDrawable(Context context);

    int getSuperBoostIcon();

    Drawable cardBackground(Context context, int color, int cornerRadius);

    Integer getCardStrokeColor(Context context);

    Drawable createBackground(Context context, int colorRes);

    RoundedGradientDrawable createRoundedBackground(Context context, int colorRes);

    Drawable createHeaderBackground(Context context, int value);

    Drawable getSevHeaderBackground(Context context, boolean flag);

    Drawable getDividerBackground(Context context, boolean flag);

    Drawable getSeparatorDrawable(Context context, boolean flag);

    /**
     * This method and loadCompetitorIcons both receive a home and an away ImageView; one starts
     * from a competition id, the other from a list of competitors of any type.
     */
    void bindTeamImages(String competitionId, SportType sportType, ImageView home, ImageView away);

    void loadCompetitorIcons(List<?> competitors, SportType sportType, ImageView home, ImageView away);

    void applyTheme(ViewGroup container, Browser browser);

    void attachBrowser(ViewGroup container, Browser browser);
}
