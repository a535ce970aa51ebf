package app.live.alerts;

import app.tutorial.CountingItem;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import app.analytics.events.AppNavigatorListener;

import listeners.FragmentEventsListener;
import app.market.MarketExtraInfoListener;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.ConfigHolder;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.in_play.InPlayView;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.video.VideoContainer;

import com.fasterxml.jackson.databind.node.ObjectNode;

import app.permission.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OpenVideoVisPage extends TutorialStep<CountingItem> implements MarketExtraInfoListener, AppNavigatorListener, FragmentEventsListener {

    public OpenVideoVisPage(Context context, ObjectNode json, ItemHost.ChangeListener<TutorialItem> listener) {
        super(context, new CountingItem("OpenVideoVisFromMev", json, listener), PageType.IN_PLAY, PageType.BET_BROWSER);
        addCondition(this::isNotLocked);
    }

    // The step becomes available once the counter reaches 8.
    private boolean isNotLocked() {
        return getData().getCount() >= 8;
    }

    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.open_video_vis_subtitle);
    }

    @Override
    public @NonNull TutorialTargetFinder getExtras() {
        return new EnabledTextFinder();
    }

    @Override public void onInPlayEventChanged(InPlayView page, int eventsCount) {tryShow(page.getNavigation(), page);}

    // Opening content from the SEV element counts up; any other element resets the count.
    @Override public void onVideoContent(VideoContainer.ContentType type, VideoContainer.UiElement uiElement, boolean isLandscape) {
        // Opens that happen while the step is hidden or in portrait leave the count untouched, so
        // they neither increment nor reset it.
        if (isVisible() && isLandscape) {
            switch (type) {
                case VIDEO:
                case VISUALIZATION:
                case WEB_CONTENT:
                    switch (uiElement) {
                        case SEV: getData().increment(); break;
                        default: getData().reset();
                    }
                // Other content types leave the count unchanged; the three cases above fall
                // through to this break after updating it.
                default:
                    break;
            }
        }
    }

    public static class EnabledTextFinder extends TutorialTargetFinder {
        @Override
        public boolean isViewVisible(@Nullable View v) {
            // Disabled buttons are never chosen even when visible.
            return super.isViewVisible(v) && v.isEnabled();
        }

        @Nullable
        @Override
        public View findTarget(@NonNull View rootView) {
            final ArrayList<View> buttons = new ArrayList<>();
            // Matches for both variants of the theme's button text are collected into one list,
            // with the true-variant matches first, so those win when both are visible.
            rootView.findViewsWithText(buttons, rootView.getResources().getString(ConfigHolder.getTheme().getWatchButtonText(true)), View.FIND_VIEWS_WITH_TEXT);
            rootView.findViewsWithText(buttons, rootView.getResources().getString(ConfigHolder.getTheme().getWatchButtonText(false)), View.FIND_VIEWS_WITH_TEXT);
            // The first view that is visible and enabled becomes the target.
            return CollectionUtils.findFirst(buttons, this::isViewVisible);
        }
    }
}
