/*
 * Base for scoreboard sections. It holds the container view and decides from the event's live
 * state whether a section may draw at all. bind finds or inflates the container, using the layout
 * chosen by getLayoutResId. update then applies the visibility rules and delegates to render,
 * hiding the container whenever render returns false. The default render always returns false, so
 * a section without an override never shows.
 */
package app.version;

import android.view.View;
import android.view.ViewStub;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.bean.Event;

public class ScoreboardSectionBase implements ScoreboardSection {
    public View container;

    public boolean render(Event event, boolean showHeader, boolean animate) {
        return false;
    }

    @Override
    public boolean update(Event event, boolean showHeader, boolean animate) {
        boolean removed = event.getScoreboard() != null && event.getScoreboard().isRemoved();
        boolean isLiveScoreEvent = event.getEventType() == Event.EventType.LIVE_SCORE;
        boolean showScoreboard = isLiveScoreEvent && event.getLiveSettings() != null && event.getLiveSettings().isEnabled();

        // Shown when the event is in play with a visible, non-removed scoreboard, or when it is a
        // LIVE_SCORE event whose live settings exist and are enabled.
        if ((event.isInPlay() && !removed && event.isScoreVisible()) || showScoreboard) {
            if (!render(event, showHeader, animate)) {
                container.setVisibility(View.GONE);
                return false;
            } else {
                return true;
            }
        } else {
            container.setVisibility(View.GONE);
            return false;
        }
    }


    @Override
    public void bind(View section) {
        container = section.findViewById(ResourceIds3.scoreboardContainer);
        // After inflation the stub is replaced by the container, which then carries the container
        // id. A repeated bind on the same view finds it here and skips inflation.
        if (container == null) {
            // Inflate the section layout on first use
            ViewStub stub = section.findViewById(ResourceIds3.scoreboardStub);
            stub.setLayoutResource(getLayoutResId());
            container = stub.inflate();
            container.setId(ResourceIds3.scoreboardContainer);
        }
    }

    /**
     * Called during bind, so a subclass override picks the layout that the stub inflates.
     */
    public Integer getLayoutResId() {
        return ViewResources.scoreboardDefault;
    }

}
