package app.live.alerts;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.events.BetPlacementListener;
import app.analytics.events.VideoTrackingListener;

import com.fasterxml.jackson.databind.node.ObjectNode;

import app.tutorial.CountingItem;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import velnedex.corp.velderio.client.ResourceIds;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.BetStake;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.video.VideoContainer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tutorial hint pointing at the video full-screen control, unlocked after several streams buffer
 * without going full screen.
 */
public class VideoFullScreenWidget extends TutorialStep<CountingItem> implements
        BetPlacementListener, VideoTrackingListener {
    /**
     * Set when a stream changes. getAndSet(false) in the handlers means only the first following
     * event acts on it.
     */
    public final AtomicBoolean fullScreenPending = new AtomicBoolean(false);

    public VideoFullScreenWidget(final Context context, final ObjectNode config, final ItemHost.ChangeListener<TutorialItem> changeListener) {
        super(context, new CountingItem("VideoGoFullScreen", config, changeListener), PageType.EVENT_WIDGETS);

        // Unlocked once the count reaches four.
        addCondition(() -> isNotLocked());
    }

    private boolean isNotLocked() {
        return getData().getCount() >= 4;
    }

    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.TUTORIAL_VIDEO_FULL_SCREEN_SUBTITLE);
    }

    @Override
    public TutorialTargetFinder getExtras() {
        return new VideoFullScreenViewFinder();
    }

    // Pages opened while this step is pending are ignored.
    @Override
    public void onPagePushed(@NonNull Navigator navigator, @NonNull NavigationEntry entry) {

    }

    @Override
    public void onOrientationChanged(@NonNull Navigator.Orientation orientation) {
        // Turning to landscape after a stream change counts as going full screen and completes the
        // step.
        if (orientation == Navigator.Orientation.LANDSCAPE && isEnabled() && fullScreenPending.getAndSet(false)) {
            getData().complete();
        }
    }

    @Override
    public boolean isTopPage(@NonNull final Navigator navigator, @NonNull final NavigationEntry entry) {
        // Any page the navigator supports is treated as a top page.
        return navigator.supportsPageType(entry.getType());
    }

    @Override
    public void onBetDetailsOpened(@NonNull BetStake stake) {
        if (isEnabled() && fullScreenPending.getAndSet(false)) {
            getData().complete();
        }
    }

    @Override
    public void onStreamBuffered(@NonNull Event event, @NonNull VideoContainer.ContentType contentType, int time, @NonNull VideoContainer.UiElement element) {
        // A stream that buffers without going full screen adds one toward the unlock count.
        if (isEnabled() && fullScreenPending.getAndSet(false)) {
            getData().increment();
        }
    }

    @Override
    public void onStreamChanged(@NonNull VideoContainer container, @NonNull Event event, @NonNull VideoContainer.ContentType contentType,
                                @NonNull VideoContainer.UiElement element) {
        if(!isEnabled()) {
            return;
        }
        // Set before tryShow so the events that follow can consume it.
        fullScreenPending.set(true);
        tryShow(container.getNavigation(), container);
    }

    public static class VideoFullScreenViewFinder extends TutorialTargetFinder {
        @Nullable
        @Override
        public View findTarget(@NonNull View root) {
            // Only a visible match is returned. A hidden container gives null.
            final int[] resIds = {ResourceIds.VIDEO_FULL_SCREEN_CONTAINER};
            for(int resId: resIds) {
                final View view = root.findViewById(resId);
                if (view != null && isViewVisible(view)) {
                    return view;
                }
            }
            return null;
        }
    }
}
