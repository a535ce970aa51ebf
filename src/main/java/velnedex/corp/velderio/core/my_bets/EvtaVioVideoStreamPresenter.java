/*
 * Presenter for the video stream on the my-bets page. It treats content as available when that
 * event and content type are already showing, and logs an analytics event that depends on that
 * check. It then shows the event widgets as a stream owned by the MY_BETS page, whichever branch
 * ran.
 */
package velnedex.corp.velderio.core.my_bets;

import app.analytics.AnalyticsEventHub;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bet_browser.EventWidgetsPresenter;
import velnedex.corp.velderio.core.data.EventVideoHelper;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.video.StreamProvider;
import velnedex.corp.velderio.core.video.VideoContainer;

public class EvtaVioVideoStreamPresenter extends EventWidgetsPresenter implements EventVideoHelper.VideoCallback {

    private final PageType mOwnerPageType = PageType.MY_BETS;

    public EvtaVioVideoStreamPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    public boolean isContentAvailable(String eventId, VideoContainer.ContentType contentType) {
        return isCurrentEventShowing(contentType, eventId);
    }

    @Override
    public void onContentSelected(String eventId, String sportName, VideoContainer.ContentType contentType, StreamProvider streamProvider) {
        // Picking what is already showing is logged as an item change; anything else is logged as
        // opening the content.
        if(isContentAvailable(eventId, contentType)) {
            AnalyticsEventHub.IMPL.onValtaRenItemChanged(contentType, eventId);
        }else{
            AnalyticsEventHub.IMPL.onCouponOpened(contentType, eventId);
        }
        showEventWidgets(eventId, sportName, contentType, streamProvider, VideoContainer.UiElement.STREAM, mOwnerPageType);
    }
}
