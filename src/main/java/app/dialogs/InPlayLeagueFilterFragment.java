/*
 * Shows a full-screen list of league filters with a checkbox-style item per league, plus
 * select-all, clear-all and apply controls. The presenter gets its filter list from the
 * "league_filters" argument and calls showFilters to fill the list. Each item's toggle reports its
 * index back through onLeagueToggled to the presenter. refreshFilterView lets the presenter resync
 * the read-only select-all toggle after state changes. The three buttons map to presenter actions
 * by view id, and the header close action closes the page.
 */
package app.dialogs;

import eventbus.EventBus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.jalvedor.scroll.RecyclerController;

import app.tabs.HeaderView;

import app.velderio.list.ClickableListItem;
import app.velderio.list.InPlayLeagueFilterItem;
import app.velderio.list.SpaceItem;

import app.ui.GroupedBackgroundDrawable;

import app.config.ConfigHolder;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView;
import velnedex.corp.velderio.client.ui.view.SwitchToggleButton;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.data.ListItemDataSpace;
import velnedex.corp.velderio.core.in_play.LeagueFilterPresenter;
import velnedex.corp.velderio.core.in_play.LeagueFilterView;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.ArrayList;
import java.util.List;

public class InPlayLeagueFilterFragment extends BaseFragment<LeagueFilterPresenter, LeagueFilterView>
        implements LeagueFilterView, HeaderView.HeaderListener {

    /**
     * Built in onViewCreated, so it is null until the view exists.
     */
    public RecyclerController leagueList;
    /**
     * Holds the view with the apply id; onViewClicked maps that id to applyFilterSelection.
     */
    public View resetButton;
    public SwitchToggleButton selectAllToggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResources.fragment_in_play_league_filter, container, false);
    }

    @Override
    @NonNull
    public LeagueFilterPresenter createPresenter(ClientContext clientContext) {
        List<LeagueFilterPresenter.LeagueFilter> filters =
                (List<LeagueFilterPresenter.LeagueFilter>) getArguments().getSerializable("league_filters");
        return new LeagueFilterPresenter(clientContext, filters);
    }

    @Override
    public boolean isFullScreen() {
        // The base result is ignored; this page is always full screen.
        super.isFullScreen();
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainFragmentHeaderView header = view.findViewById(ResourceIds3.fragment_header);
        header.addIcon(HeaderView.HeaderAction.CLOSE);
        header.setTitle(getResources().getString(StringRes.in_play_filter));
        header.setCallback(this);

        leagueList = new RecyclerController((RecyclerView) view.findViewById(ResourceIds3.league_filter_list));
        // Adds a 12-unit space item under the given key as soon as the list is created, before any
        // filters arrive.
        leagueList.addItem(new SpaceItem(new ListItemDataSpace(12.0F, "in_play_leagues_filter_footer")));

        View selectAllButton = view.findViewById(ResourceIds3.league_filter_select_all);
        selectAllButton.setOnClickListener(this);

        View resetAllButton = view.findViewById(ResourceIds3.league_filter_clear_all);
        resetAllButton.setOnClickListener(this);

        selectAllToggle = view.findViewById(ResourceIds3.league_filter_toggle);
        // The toggle cannot be tapped directly; its checked state is set only from
        // presenter.areAllChecked in showFilters and refreshFilterView.
        selectAllToggle.setClickable(false);
        selectAllToggle.setEnabled(true);

        View divider = view.findViewById(ResourceIds3.league_filter_divider);
        divider.setBackground(ConfigHolder.getTheme().getHeaderDrawable(view.getContext()));

        // Select all, clear all and apply all use the fragment as click listener and are told
        // apart by id in onViewClicked.
        resetButton = view.findViewById(ResourceIds3.league_filter_apply);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void showFilters(List<LeagueFilterPresenter.LeagueFilter> filters) {
        List<ClickableListItem> items = new ArrayList<>();

        for(int i = 0; i < filters.size(); i++) {
            // A per-iteration copy of i is needed because the lambda can only capture an
            // effectively final variable; it ties each item to its position in filters.
            int index = i;

            LeagueFilterPresenter.LeagueFilter filter = filters.get(i);
            InPlayLeagueFilterItem leagueItem = new InPlayLeagueFilterItem(filter,
                    (buttonView, isChecked) -> onLeagueToggled(index, buttonView, isChecked));

            ViewGroup.MarginLayoutParams layoutParams =
                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            GroupedBackgroundDrawable drawable = new GroupedBackgroundDrawable(getContext(), GroupedBackgroundDrawable.Position.MIDDLE);
            drawable.applyMargins(layoutParams);

            // Background shape depends on the item's place in the group; see getItemPosition.
            leagueItem.setBackgroundStyle(getItemPosition(i, filters.size()));
            items.add(leagueItem);
        }

        // The items are passed to setItems, then the select-all toggle is resynced to the
        // presenter.
        leagueList.setItems(items);
        selectAllToggle.setChecked(presenter.areAllChecked());
    }

    @Override
    public void onViewClicked(View v) {
        // Dispatch is by view id, so the same ids used in onViewCreated must appear here.
        if (v.getId() == ResourceIds3.league_filter_select_all) {
            presenter.selectAllFilters();
        } else if (v.getId() == ResourceIds3.league_filter_clear_all) {
            presenter.clearAllFilters();
        } else if (v.getId() == ResourceIds3.league_filter_apply) {
            presenter.applyFilterSelection();
        }
    }

    public final void onLeagueToggled(int index, CompoundButton buttonView, boolean isChecked) {
        // The index is the item's position in the list last given to showFilters, so it is valid
        // only while the presenter keeps that order.
        presenter.setFilterChecked(index, isChecked);
    }

    @Override
    public void refreshFilterView() {
        // Called by the presenter after select-all, clear-all or single toggles, so the toggle
        // mirrors the aggregate state.
        selectAllToggle.setChecked(presenter.areAllChecked());
    }

    @Override
    public void setFilterListener(LeagueFilterPresenter.LeagueFilterListener listener) {
        // Forwards to the presenter, so it needs the presenter to exist already.
        presenter.setListener(listener);
    }

    @Override
    public void onHeaderAction(HeaderView.HeaderAction action) {
        // Other header actions are ignored.
        if (action == HeaderView.HeaderAction.CLOSE) {
            closePage();
        }
    }

    @NonNull
    @Override
    public LeagueFilterView getPresenterView() {
        return this;
    }

    @Override
    public PageType getType() {
        return PageType.IN_PLAY_LEAGUE_FILTER;
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // Each time the page becomes visible, the page type is reported to the event bus.
        EventBus.IMPL.onPageOpened(getType());
    }

    public final GroupedBackgroundDrawable.Position getItemPosition(int index, int count) {
        // For count 3 the positions are FIRST, MIDDLE and LAST; a single item is FIRST_AND_LAST;
        // count 0 never reaches here because the showFilters loop does not run.
        if (count == 1) {
            return GroupedBackgroundDrawable.Position.FIRST_AND_LAST;
        } else if (index == 0) {
            return GroupedBackgroundDrawable.Position.FIRST;
        } else if (index == count - 1) {
            return GroupedBackgroundDrawable.Position.LAST;
        } else {
            return GroupedBackgroundDrawable.Position.MIDDLE;
        }
    }
}
