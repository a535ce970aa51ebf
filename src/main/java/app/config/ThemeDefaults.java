/*
 * Supplies fallback theme values as static methods that each take a ThemeProvider as their first
 * argument, many sharing names with ThemeProvider methods. All but getBackgroundDrawable and
 * getItemAt ignore the provider and return a fixed value, null, the given text unchanged, a new
 * set or object, or a delegated result. Those two instead forward to the provider's getCloseIcon
 * and getItemDrawable, so their output depends on the implementation passed in. Nothing is stored
 * between calls, so the methods can be called in any order.
 */
package app.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import evtavio.DorreFenConfirmationViewModel;
import app.dialogs.ConfirmationRunnables;
import app.scoreboard.FootballEventViewHolder;
import app.scoreboard.ModeSwitchView;
import app.ui.RoundedGradientDrawable;

import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.ResourceIdsTertiary;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.lobby.LobbyTab;
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public final class ThemeDefaults {
    public static boolean supportsTintedIcons(ThemeProvider themeProvider) {
        return true;
    }

    /**
     * Leaves the list untouched and does nothing else, so calling it has no effect.
     */
    public static void onListBound(ThemeProvider themeProvider, List items) {

    }

    @NonNull
    public static Runnable wrapRunnable(ThemeProvider themeProvider, @NonNull DorreFenConfirmationViewModel viewModel, @NonNull Runnable runnable, Runnable runnable2) {
        return ConfirmationRunnables.wrap(viewModel, runnable, runnable2);
    }

    public static boolean shouldInterceptWebView(ThemeProvider themeProvider, ViewParent viewParent, WebView webView) {
        return false;
    }

    public static boolean isBadgeVisible(ThemeProvider themeProvider) {
        return true;
    }

    public static boolean isDividerVisible(ThemeProvider themeProvider) {
        return true;
    }

    public static boolean isCompactMode(ThemeProvider themeProvider) {
        return false;
    }

    public static boolean showsSubtitle(ThemeProvider themeProvider) {
        return true;
    }

    public static boolean isRoundedCorners(ThemeProvider themeProvider) {
        return true;
    }

    public static boolean isAnimated(ThemeProvider themeProvider) {
        return true;
    }

    public static boolean hasShadow(ThemeProvider themeProvider) {
        return false;
    }

    /**
     * Returns null for any view group, so callers get no header view from this fallback.
     */
    public static View createHeaderView(ThemeProvider themeProvider, ViewGroup viewGroup) {
        return null;
    }

    /**
     * Returns the text as given; formatTitle below likewise returns the name without using the
     * context.
     */
    public static String formatLabel(ThemeProvider themeProvider, String text) {
        return text;
    }

    public static CharSequence formatTitle(ThemeProvider themeProvider, @NonNull Context context, @NonNull String name) {
        return name;
    }

    public static String getPrefix(ThemeProvider themeProvider, String text) {
        return "";
    }

    public static Drawable getBackgroundDrawable(ThemeProvider themeProvider, Context context) {
        // The background is the provider's close icon, so changing getCloseIcon in an
        // implementation changes this fallback too.
        return themeProvider.getCloseIcon(context);
    }

    public static Drawable getSelectedDrawable(ThemeProvider themeProvider, Context context, boolean flag) {
        return null;
    }

    public static Drawable getIconDrawable(ThemeProvider themeProvider, Context context) {
        return null;
    }

    public static Bitmap getIconBitmap(ThemeProvider themeProvider, Context context) {
        return null;
    }

    public static Set getEnabledTimeFilters(ThemeProvider themeProvider) {
        // Every time filter is included. EnumSet.allOf builds a new set on each call, so a caller
        // may modify it.
        return EnumSet.allOf(EvtaVioFilter.TimeFilter.class);
    }

    /**
     * Returns null for every tab, as does getTintColor below.
     */
    public static Integer getTextColor(ThemeProvider themeProvider, LobbyTab lobbyTab) {
        return null;
    }

    public static FootballEventViewHolder.ScoreboardAnimator createViewHolder(ThemeProvider themeProvider, View view) {
        // Builds a new ModeSwitchView around the given view on every call without consulting the
        // provider, and returns it as a ScoreboardAnimator.
        return new ModeSwitchView(view);
    }

    public static Integer getMaxLines(ThemeProvider themeProvider) {
        return null;
    }

    public static Integer getColorSet(ThemeProvider themeProvider) {
        return null;
    }

    public static Integer getTintColor(ThemeProvider themeProvider, LobbyTab lobbyTab) {
        return null;
    }

    public static int getStyleResource(ThemeProvider themeProvider, boolean flag) {
        // The flag is ignored, and the same style resource id is returned either way.
        return StringRes.default_style;
    }

    public static Integer getElevation(ThemeProvider themeProvider, Context context) {
        return null;
    }

    public static int getPaddingResource(ThemeProvider themeProvider) {
        return ResourceIdsSecondary.default_padding;
    }

    public static Drawable getErrorDrawable(ThemeProvider themeProvider, Context context) {
        return null;
    }

    public static int getDefaultColor(ThemeProvider themeProvider) {
        return ResourceIdsTertiary.default_color;
    }

    public static Drawable getPlaceholderDrawable(ThemeProvider themeProvider, Context context) {
        return null;
    }

    public static RoundedGradientDrawable getSectionItem(ThemeProvider themeProvider, Context context, int index) {
        return null;
    }

    /**
     * This method and getZOrder return zero whatever the provider is.
     */
    public static float getAlpha(ThemeProvider themeProvider) {
        return 0.0f;
    }

    public static int getZOrder(ThemeProvider themeProvider) {
        return 0;
    }

    public static Bitmap getSnapshot(ThemeProvider themeProvider, Context context, SportType sportType) {
        return null;
    }

    public static RoundedGradientDrawable getItemAt(ThemeProvider themeProvider, Context context, int index) {
        // Passes the context and index unchanged to the provider's getItemDrawable, whereas
        // getSectionItem above returns null for every index.
        return themeProvider.getItemDrawable(context, index);
    }

    public static TimeZone getTimeZone(ThemeProvider themeProvider) {
        // TimeZone.getDefault is read on each call, so a change to the JVM default zone shows up
        // in later calls.
        return TimeZone.getDefault();
    }

    public static boolean isLocalized(ThemeProvider themeProvider) {
        return true;
    }
}
