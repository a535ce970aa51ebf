/*
 * Shows one event in a sliding panel, with a collapsible header whose title shows the loaded
 * event. The event id from the "eventID" argument goes to both the MatchInfoPresenter and an
 * EventTabsController. The presenter's callbacks fill the header title and reload the tabs. The
 * fragment forwards start, stop and view-destroy to the tab controller it creates in
 * onViewCreated.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.config.DefaultTheme;
import app.tabs2.EventTabsController;
import app.ui.BaseHeaderView;
import app.ui.CollapsibleHeaderView;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import matchinfo.nav.MatchInfoListener;
import matchinfo.nav.MatchInfoPresenter;

public class EventInfoFragment extends SlidingPanelFragment<MatchInfoPresenter, MatchInfoListener> implements MatchInfoListener {

    /**
     * Created in onViewCreated. onStart, onStop, onDestroyView and onEventUpdated dereference it,
     * so they assume the view has been created.
     */
    public EventTabsController eventPresenter;

    @Override
    public void refresh() {
        // Refreshing pops this page rather than reloading it in place.
        popPage(true);
    }

    public String getEventId() {
        String eventId = getStringArgument("eventID");
        // Falls back to an empty string whenever StringUtils.isEmpty accepts the argument, so the
        // presenter and the tab controller receive the same value.
        return StringUtils.isEmpty(eventId) ? "" : eventId;
    }

    @Override
    public BaseHeaderView createHeader(FragmentActivity activity) {
        return new CollapsibleHeaderView(activity);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragment_event_info, container, false);
    }

    @Override
    public MatchInfoPresenter createPresenter(ClientContext clientContext) {
        return new MatchInfoPresenter(clientContext, getEventId());
    }

    @Override
    public void onEventLoaded(String eventId, Event event) {
        ((CollapsibleHeaderView)getHeader()).getTitleView().setEvent(event);
    }

    @Override
    public void onEventUpdated(Event event) {
        eventPresenter.loadEventTabs(event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventPresenter.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        eventPresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        eventPresenter.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventPresenter = new EventTabsController(this, getEventId());
        eventPresenter.setupView(view);
        // Adds the theme's placeholder view into the placeholder container.
        DefaultTheme.addPlaceholderView((ViewGroup) view.findViewById(ResourceIds3.placeholder_container));
    }
}
