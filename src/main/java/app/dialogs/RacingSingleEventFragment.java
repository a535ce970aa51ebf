/*
 * Adds a racing header above the paged event list from the base fragment: a title, header buttons,
 * an info panel, a progress bar and a scrollable row of toggle tabs, one per related event. The
 * presenter drives the header through showRelatedEvents, addEvent, setRefreshing and showLoading.
 * Checking a tab scrolls the paged list to the same index. handleToggleEvent and selectMarketGroup
 * check a tab by event id and pass market group ids on to the page presenter. The tab listener is
 * removed while tabs are rebuilt, so that checks made during binding do not move the list.
 */
package app.dialogs;

import app.jalvedor.scroll.JalvedorViewManager;

import app.config.ConfigHolder;
import app.config.DefaultTheme;

import animation.Interpolators;
import app.lobby.DensityUtils;
import app.lobby.RadioGroupHelper;

import app.permission.CollectionUtils;
import app.permission.ObjectUtils;
import app.permission.TeamNames;

import app.widget.StyledToggleButton;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import velnedex.corp.velderio.client.ColorResources;
import velnedex.corp.velderio.client.DimenResources;
import velnedex.corp.velderio.client.ResourceIds;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.RacingSevHeaderView;
import velnedex.corp.velderio.client.ui.view.ProgressView;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.StreamSelector;
import velnedex.corp.velderio.core.live_alerts.LiveAlertsHelper;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.single_event.AnimalRacingSingleEventView;
import velnedex.corp.velderio.core.single_event.SelectionsPresenter;
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView;
import velnedex.corp.velderio.core.single_event.SingleEventPresenter;
import velnedex.corp.velderio.core.single_event.RacingSevPagePresenter;
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor;

import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Tab index, view id and list position are kept equal. bindTab sets each tab's id to its index,
 * and onCheckedChanged uses the child index as the list position.
 */
public abstract class RacingSingleEventFragment<P extends SingleEventPresenter<F>, F extends RacingSevPagePresenter>
        extends BaseSingleEventFragment<P, SingleEventNavigationView, F>
        implements
        SingleEventNavigationView,
        RadioGroup.OnCheckedChangeListener {

    public RacingSevHeaderView headerView;
    public View infoPanel;
    public ProgressView progressView;
    public RadioGroup tabGroup;
    public ViewGroup eventsContainer;
    public HorizontalScrollView tabScrollView;
    public ConstraintLayout headerLayout;

    /**
     * Returns true only when the described id is one of the presenter's events. It then sets the
     * page presenter's enabled flag from the event-toggle-racing-post value. If the event is not
     * current, or a market group id is given, it checks the event's tab and applies the market
     * group.
     */
    public boolean handleToggleEvent(@NotNull PageDescriptor description) {
        boolean handled = false;
        String eventId = description.getId();
        Map<String, Event> eventMap = getEventsMap();
        if (eventMap.containsKey(eventId)) {
            handled = true;
            AnimalRacingSingleEventView sportView = getSportView(eventId);
            if (sportView != null) {
                presenter.setPresenterEnabled(sportView, eventId, description.getBoolean("event-toggle-racing-post"));
            }
            // When the event is already current and no market group id is given, nothing is
            // reselected.
            if (!eventId.equals(getEventId()) || description.getText("market_group_id") != null) {
                String marketIds = description.getText("market_group_id");
                selectMarketGroup(eventId, marketIds);
            }
        }
        return handled;
    }

    public Map<String, Event> getEventsMap() {
        return presenter.getEvents();
    }

    @NonNull
    @Override
    public SingleEventNavigationView getPresenterView() {
        return this;
    }

    @Override
    public void showLoading() {
        eventsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the event as the tab's tag, which selectMarketGroup and onCheckedChanged read back.
     * It uses index i as the view id, so ids run 0, 1, 2 and so on within the group.
     */
    public final void bindTab(StyledToggleButton button, Event event, int i, boolean isCurrent) {
        button.setTag(event);
        button.setTitleAndDetail(TeamNames.getPrimaryName(event), null);
        button.setActiveState(hasTabHighlight(event));
        button.setHighlighted(EventUtils.isBetBuilderEnabled(VelderioClient.getInstance(), event));
        button.setSelectedLayout(isTabSelectable(event));
        button.setId(i);
        button.setChecked(isCurrent);
    }

    public boolean isTabSelectable(Event event) {
        // A tab with no event is not selectable; otherwise an event is selectable when it is in
        // play or active.
        return event != null && (event.isInPlay() || event.isActive());
    }

    public boolean hasTabHighlight(Event event) {
        // Unlike isTabSelectable, this method needs a non-null event.
        return event.isAvailable();
    }

    /**
     * Checks the first tab whose tagged event has this id; through onCheckedChanged, this scrolls
     * the list when that event is not current. Then, if market ids are given and the event's page
     * view is bound, it passes them to the presenter. If no tab matches, only the market update is
     * attempted.
     */
    public void selectMarketGroup(String eventId, String marketIds) {
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            View tab = tabGroup.getChildAt(i);
            Event event = (Event)tab.getTag();
            if (event != null && eventId.equals(event.getId())) {
                tabGroup.check(tab.getId());
                break;
            }
        }

        if (marketIds != null) {
            AnimalRacingSingleEventView sportView = getSportView(eventId);
            if (sportView != null) {
                presenter.updatePresenterMarket(sportView, eventId, marketIds);
            }
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        progressView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    public SelectionsPresenter getSelectionsPresenter() {
        return headerView;
    }

    @Override
    public void addEvent(String scope, Event event) {
        if (event == null || (event.isClosed() && !event.isAvailable())) {
            headerView.setTitle("");
            headerView.setButtonState(SelectionsPresenter.ButtonType.WATCH, false, false);
            headerView.setButtonState(SelectionsPresenter.ButtonType.MAP, false, false);
            headerView.setButtonState(SelectionsPresenter.ButtonType.LIVE_ALERTS, false, false);
            headerView.setTitleArrowVisible(false);
            infoPanel.setVisibility(View.GONE);
        } else {
            Event.EventCategory category = event.getCategory();
            String categoryName = category != null && category.getName() != null ? category.getName() : "";
            headerView.setTitle(categoryName);

            boolean streamingEnabled = StreamSelector.isAbiosStreamingEnabled(event.getMedia(), VelderioClient.getInstance());
            headerView.setButtonState(SelectionsPresenter.ButtonType.WATCH, streamingEnabled, SingleEventPresenter.isEventVideo(getEventId(), getNavigation().getVideoContainer()));

            VelderioClient client = VelderioClient.getInstance();
            boolean alertEligible = LiveAlertsHelper.INSTANCE.isAlertEligible(client, event);
            // Subscription is looked up by event id and sport id in the user's live alerts.
            boolean alertSubscribed = client.getUserDataManager().getLiveAlerts().isSubscribed(event.getId(), event.getSport().sportId);
            headerView.setButtonState(SelectionsPresenter.ButtonType.LIVE_ALERTS, alertEligible, alertSubscribed);

            // The title arrow needs the race switcher setting turned on and each loaded event to
            // pass isHorseRacingEligible.
            headerView.setTitleArrowVisible(client.getUserDataManager().isRaceSwitcherEnabled()
                    && CollectionUtils.allMatch(getEventsMap().values(), e -> EventUtils.isHorseRacingEligible(client, e)));

            infoPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public PageType getType() {
        return PageType.RACING_SINGLE_EVENT;
    }

    public boolean isTabLayoutVisible() {
        return true;
    }

    @Override
    public PageDescriptor getValtaRen() {
        return presenter.getDescription();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is the tab's index, because bindTab sets ids that way.
        Event currentEvent = (Event) group.findViewById(checkedId).getTag();
        if (!ObjectUtils.equal(currentEvent.getId(), presenter.getCurrentEventId())) {
            RadioGroupHelper.scrollTo(tabScrollView, tabGroup, checkedId);
            final int index = group.indexOfChild(group.findViewById(checkedId));
            listController.scrollToPositionWithOffset(index, 0);
            listController.flushPendingItems();
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        headerLayout = (ConstraintLayout) inflater.inflate(ViewResources.racing_sev_header_layout, root, false);
        headerLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(inflater.getContext(), ColorResources.header_background));
        infoPanel = headerLayout.findViewById(ResourceIds.info_panel);

        infoPanel.setBackground(ConfigHolder.getTheme().getCloseIcon(inflater.getContext()));
        headerView = headerLayout.findViewById(ResourceIds.racing_sev_header);
        headerView.setBackground(null);
        View bgView = headerLayout.findViewById(ResourceIds.tabs_background);

        tabScrollView = headerLayout.findViewById(ResourceIds.events_tabs_scroll);
        tabGroup = tabScrollView.findViewById(ResourceIds.events_tabs);
        // Checked-state changes on the tabs go to onCheckedChanged.
        tabGroup.setOnCheckedChangeListener(this);

        // 1dp is used both for the upward bound extension and as the stroke width. At density 3 this is 3px.
        int topOffset = DensityUtils.dpToPx(inflater.getContext(), 1.f);
        MaterialShapeDrawable mb = new MaterialShapeDrawable() {

            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                // extends the drawable upwards by the stroke width
                super.setBounds(left, top - topOffset, right, bottom);
            }
        };

        // The tab background has 12dp rounded top corners, a 1dp stroke and the tabs fill colour;
        // at density 3 the corners are 36px.
        int bgColor = androidx.core.content.res.ResourcesCompat.getColor(getResources(), ColorResources.tabs_fill, null);
        float cornerSize = DensityUtils.dpToPx(inflater.getContext(), 12.f);
        mb.setShapeAppearanceModel(mb.getShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(0, cornerSize)
                .setTopRightCorner(0, cornerSize)
                .build());

        bgView.setElevation(DensityUtils.dpToPx(inflater.getContext(), 6.f));

        mb.setStroke(topOffset, androidx.core.content.res.ResourcesCompat.getColorStateList(headerLayout.getResources(), ColorResources.tabs_stroke, null));
        mb.setFillColor(ColorStateList.valueOf(bgColor));
        bgView.setBackground(mb);

        // The superclass builds the FrameLayout with the RecyclerView and sets listController, so
        // every later list call depends on this call.
        FrameLayout contentView = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        // MATCH_CONSTRAINT together with these four constraints makes the list fill the space from
        // content_anchor down to the bottom of the header layout.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        lp.topToBottom = ResourceIds.content_anchor;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        headerLayout.addView(contentView, lp);

        progressView = headerLayout.findViewById(ResourceIds.progress_view);
        // Starts INVISIBLE, keeping its space, until setRefreshing switches it between VISIBLE and
        // GONE.
        progressView.setVisibility(View.INVISIBLE);
        progressView.setColor(androidx.core.content.ContextCompat.getColor(inflater.getContext(), ColorResources.progress));
        eventsContainer = headerLayout.findViewById(ResourceIds.events_container);
        DefaultTheme.addPlaceholderView(eventsContainer);

        root.addView(headerLayout);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.resetInitialDataLoadTask();
    }

    @Override
    public void onStart() {
        super.onStart();
        attachScrollHandler(JalvedorViewManager.PanelType.ANIMAL_RACING, headerLayout);
    }

    @Override
    public void onStop() {
        super.onStop();
        detachScrollHandler(headerLayout);
    }

    @Override
    public void showRelatedEvents(Event currentEvent, List<Event> events, boolean withAvailability) {
        if (currentEvent != null && events.size() > 1) {
            tabScrollView.setVisibility(View.VISIBLE);
            // Holds the current tab's view id, which equals its index. It stays 0, pointing at the
            // first tab, when the current event is not in the list.
            int currentEventId = 0;
            int availableEventIndex = -1;
            // The listener is detached so that setChecked in bindTab does not run onCheckedChanged
            // and move the paged list.
            tabGroup.setOnCheckedChangeListener(null);
            // Reusing tabs skips the availability scan, so availableEventIndex stays -1 and the
            // strip scrolls to the current tab.
            if (events.size() == tabGroup.getChildCount()) {
                for (int i = 0; i < events.size(); i ++) {
                    Event event = events.get(i);
                    StyledToggleButton tab = (StyledToggleButton) tabGroup.getChildAt(i);
                    boolean isCurrentEvent = currentEvent.getId().equals(event.getId());
                    bindTab(tab, event, i, isCurrentEvent);
                    if (isCurrentEvent) {
                        currentEventId = tab.getId();
                    }
                }
            }
            else {
                tabGroup.removeAllViews();
                int padding = getResources().getDimensionPixelOffset(DimenResources.tabs_start_margin);
                for (int i = 0; i < events.size(); i ++) {
                    final Event event = events.get(i);
                    StyledToggleButton tab = new StyledToggleButton(getContext());
                    boolean isCurrentEvent = currentEvent.getId().equals(event.getId());
                    bindTab(tab, event, i, isCurrentEvent);

                    if (isCurrentEvent) {
                        currentEventId = tab.getId();
                    }
                    // Keeps the last available event; availability at indexes 1 and 3 gives 3.
                    if (withAvailability && event.isAvailable()) {
                        availableEventIndex = i;
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Only the first tab gets the start margin; every tab gets a 4dp right margin.
                    if (i == 0) {
                        lp.leftMargin = padding;
                    }
                    lp.rightMargin = DensityUtils.dpToPx(tabGroup.getContext(), 4.f);
                    tabGroup.addView(tab, lp);
                }
            }
            tabGroup.setOnCheckedChangeListener(this);
            if (withAvailability && availableEventIndex >= 0) {
                RadioGroupHelper.scrollToAvailable(tabScrollView, tabGroup, availableEventIndex);
            }
            else {
                RadioGroupHelper.scrollTo(tabScrollView, tabGroup, currentEventId);
            }
        } else {
            tabScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public Animator createEnterAnimator() {
        // Slides the root in from the right over 400 ms, from its full width to 0.
        ObjectAnimator oa = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, rootView.getWidth(), 0);
        oa.setDuration(400);
        oa.setInterpolator(Interpolators.horizontalSlide());
        return oa;
    }

    @Override
    public Animator createExitAnimator() {
        // Returns no animator when canAnimateOut() is false.
        if (!canAnimateOut()) {
            return null;
        }
        // Mirrors the enter animation, sliding from 0 to the root's width.
        ObjectAnimator oa = ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, 0,rootView.getWidth());
        oa.setDuration(400);
        oa.setInterpolator(Interpolators.horizontalSlide());
        return oa;
    }
}
