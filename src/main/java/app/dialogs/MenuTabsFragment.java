/*
 * Shows the bottom tab bar whose contents and state are driven by BottomMenuPresenter.
 * setMenuItems inflates one hidden tab per item into tabContainer, tagging each tab with its item,
 * and every later call finds its tab through that tag. setVisibleItems shows and orders tabs.
 * highlightItem swaps icon labels, makes the chosen tab selected and bold, and records it in the
 * presenter. Tab clicks go to the EventBus and then the presenter, except the jalvedor tab, which
 * forwards clicks to its badge. The presenter is registered on the EventBus only between onStart
 * and onStop.
 */
package app.dialogs;

import app.config.ConfigHolder;
import app.tabs.TabsView;

import eventbus.EventBus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ui.view.jalvedor.JalvedorBadge;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.float_menu.BottomMenuPresenter;
import velnedex.corp.velderio.core.float_menu.BottomMenuItem;
import velnedex.corp.velderio.core.float_menu.FloatMenuHelper;
import velnedex.corp.velderio.core.float_menu.BottomMenuView;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.List;

public class MenuTabsFragment extends BaseFragment<BottomMenuPresenter, BottomMenuView> implements BottomMenuView {
    /**
     * The tab currently shown as selected with a bold title. It is null until the first selectTab
     * call.
     */
    public View selectedTab;
    public ViewGroup tabContainer;
    /**
     * The badge of the most recently built jalvedor tab. It is null until one is built.
     */
    public JalvedorBadge jalvedorBadge;

    @Override
    public void setMenuItems(List<BottomMenuItem> list) {
        // Tabs are built only once: any later call is ignored while the container has children. An
        // empty list adds nothing, so a later call can still build the tabs.
        if (tabContainer.getChildCount() > 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(tabContainer.getContext());
        for (BottomMenuItem item : list) {
            View createTabView = createTabView(inflater, tabContainer, item);
            tabContainer.addView(createTabView);
            // Every tab starts hidden. Only setVisibleItems makes tabs appear.
            createTabView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(BottomMenuItem model, String title) {
        // Does nothing if the item has no tab or the tab has no title view.
        View findTabView = findTabView(model);
        if (findTabView != null) {
            TextView textView = (TextView) findTabView.findViewById(R.id.title);
            if (textView != null) {
                textView.setText(title);
            }
        }
    }

    @Override
    public void setItemEnabled(BottomMenuItem model, boolean enabled) {
        View findTabView = findTabView(model);
        if (findTabView != null) {
            // The enabled state is inverted: a disabled item is marked activated, so the layout's
            // activated style stands for disabled. The jalvedor badge follows the same state.
            findTabView.setActivated(!enabled);
            if (model == BottomMenuItem.JALVEDOR) {
                findTabView.findViewById(R.id.betslipbadge).setActivated(!enabled);
            }
        }
    }

    @NonNull
    @Override
    public BottomMenuPresenter createPresenter(ClientContext context) {
        return new BottomMenuPresenter(context);
    }

    @Override
    @NonNull
    public BottomMenuView getPresenterView() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tabContainer is assigned only here. Every method that looks up tabs therefore needs the
        // view to be created first.
        View inflate = inflater.inflate(R.layout.fragment_tabs, container, false);
        tabContainer = inflate.findViewById(R.id.tab_container);
        return inflate;
    }

    /**
     * createJalvedorTab inflates whatever this returns, so a subclass can change the jalvedor
     * tab's layout by overriding it.
     */
    public int getTabLayoutId() {
        return R.layout.jalvedor_tab_layout;
    }

    /**
     * Builds one tab for an item. JALVEDOR clicks go to the badge, and every other item's clicks go
     * to onTabClick. Items with no case below keep the default icon and title from the layout.
     */
    public View createTabView(@NonNull LayoutInflater inflater, ViewGroup container, BottomMenuItem model) {
        View createTabView;
        if (model == BottomMenuItem.JALVEDOR) {
            createTabView = createJalvedorTab(inflater, container);
        } else {
            createTabView = inflater.inflate(R.layout.tab_layout, container, false);
            createTabView.setOnClickListener(v -> onTabClick(model, v));
        }
        // The tag is the item itself. findTabView and setVisibleItems look tabs up by this value.
        createTabView.setTag(model);
        // Each case fills the icon text and the title. LOBBY takes its title from the presenter's
        // account title, and every other case uses fixed strings.
        switch (model) {
            case LOBBY:
                ((TextView) createTabView.findViewById(R.id.icon)).setText(getString(R.string.Home));
                ((TextView) createTabView.findViewById(R.id.title)).setText(presenter.getAccountTitle());
                return createTabView;
            case BET_BROWSER:
                ((TextView) createTabView.findViewById(R.id.icon)).setText(getString(R.string.Marketbrowser));
                ((TextView) createTabView.findViewById(R.id.title)).setText(getString(R.string.Highlights));
                return createTabView;
            case MORE:
                ((TextView) createTabView.findViewById(R.id.icon)).setText(getString(R.string.Sidemenu));
                ((TextView) createTabView.findViewById(R.id.title)).setText(getString(R.string.More));
                return createTabView;
            case MY_BETS:
                ((TextView) createTabView.findViewById(R.id.icon)).setText(getString(R.string.EvtaVio));
                ((TextView) createTabView.findViewById(R.id.title)).setText(getString(R.string.My_Bets));
                return createTabView;
            case IN_PLAY:
                ((TextView) createTabView.findViewById(R.id.icon)).setText(getString(R.string.InPlay));
                ((TextView) createTabView.findViewById(R.id.title)).setText(getString(R.string.Live));
                return createTabView;
            case CASINO_LOBBY:
                ((TextView) createTabView.findViewById(R.id.icon)).setText(getString(R.string.Casino));
                ((TextView) createTabView.findViewById(R.id.title)).setText(getString(R.string.Games));
                return createTabView;
            case VEGAS:
                ((TextView) createTabView.findViewById(R.id.icon)).setText(getString(R.string.Casino));
                ((TextView) createTabView.findViewById(R.id.title)).setText(getString(R.string.Vegas));
                return createTabView;
            default:
                return createTabView;
        }
    }

    /**
     * The badge is also stored in the field. If several jalvedor tabs are created, the last one
     * created receives onJalvedorClick.
     */
    public View createJalvedorTab(LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(getTabLayoutId(), container, false);
        JalvedorBadge jalvedorBadge = (JalvedorBadge) inflate.findViewById(R.id.betslipbadge);
        this.jalvedorBadge = jalvedorBadge;
        // The badge is given the tab's title view to work with.
        jalvedorBadge.setTitleView((TextView) inflate.findViewById(R.id.jalvedor_title_tab));
        inflate.setOnClickListener(v -> onJalvedorClick(v));
        return inflate;
    }

    public View findTabView(BottomMenuItem model) {
        // Returns null when no tab carries this item, and callers check for that.
        return tabContainer.findViewWithTag(model);
    }

    /**
     * Moving to a different tab clears the old tab's selected state and sets its title to regular,
     * then selects and bolds the new one. Selecting the current tab again only reasserts the
     * selected state and the bold title.
     */
    public void selectTab(View tabView) {
        View view = this.selectedTab;
        if (tabView != view) {
            if (view != null) {
                view.setSelected(false);
                ((TextView) this.selectedTab.findViewById(R.id.title)).setTypeface(ConfigHolder.getTypefaces().getRegularTypeface(tabView.getContext()));
            }
            tabView.setSelected(true);
            this.selectedTab = tabView;
            ((TextView) tabView.findViewById(R.id.title)).setTypeface(ConfigHolder.getTypefaces().getBoldTypeface(tabView.getContext()));
            return;
        }
        tabView.setSelected(true);
        ((TextView) tabView.findViewById(R.id.title)).setTypeface(ConfigHolder.getTypefaces().getBoldTypeface(tabView.getContext()));
    }

    public final void onJalvedorClick(View v) {
        // Before any jalvedor tab exists the field is null and the click is ignored.
        JalvedorBadge jalvedorBadge = this.jalvedorBadge;
        if (jalvedorBadge != null) {
            jalvedorBadge.onClick(jalvedorBadge);
        }
    }

    public final void onTabClick(BottomMenuItem tab, View v) {
        // The bus is notified before the presenter handles the click.
        EventBus.IMPL.notifyWithFloatMenu(this, tab);
        presenter.onBottomMenuItemClicked(tab);
    }

    /**
     * First resets the icon of the presenter's currently highlighted item to its plain text, then
     * gives the new item its highlight text. Example: highlighted MY_BETS, tab IN_PLAY: MY_BETS
     * gets EvtaVio and IN_PLAY gets InPlay_Highlight. It must run before the presenter learns the
     * new item, or the old item could not be reset.
     */
    public final void updateTabLabels(BottomMenuItem tab) {
        BottomMenuItem currentlyHighlightedItem = presenter.getCurrentlyHighlightedItem();
        // When the new item is already highlighted, the reset is skipped and only the highlight
        // text is applied again.
        if (tab != currentlyHighlightedItem) {
            View findTabView = findTabView(currentlyHighlightedItem);
            if (findTabView != null) {
                TextView tabTextView = (TextView) findTabView.findViewById(R.id.icon);
                // Items with no case here keep whatever icon text they already show.
                switch (currentlyHighlightedItem) {
                    case LOBBY:
                    case CASINO_HOME:
                        tabTextView.setText(getString(R.string.Home));
                        break;
                    case BET_BROWSER: {
                        tabTextView.setText(getString(R.string.Marketbrowser));
                    }
                    break;
                    case MORE:
                        tabTextView.setText(getString(R.string.Sidemenu));
                        break;
                    case MY_BETS:
                        tabTextView.setText(getString(R.string.EvtaVio));
                        break;
                    case IN_PLAY:
                        tabTextView.setText(getString(R.string.InPlay));
                        break;
                    case CASINO_NEW:
                        tabTextView.setText(getString(R.string.New));
                        break;
                    case CASINO_LOBBY:
                    case VEGAS:
                        tabTextView.setText(R.string.Casino);
                        break;
                    case CASINO_JACKPOT:
                        tabTextView.setText(getString(R.string.Jackpot));
                        break;
                    case CASINO_FREE_GAMES:
                    case CASINO_LIVE_FREE_GAMES:
                        tabTextView.setText(getString(R.string.Free_Rounds));
                        break;
                    case CASINO_LIVE_BLACKJACK:
                        tabTextView.setText(getString(R.string.Lobby_Blackjack));
                        break;
                    case CASINO_LIVE_ROULETTE:
                        tabTextView.setText(getString(R.string.Lobby_Roulette));
                        break;
                }
            }
        }
        View findTabView2 = findTabView(tab);
        if (findTabView2 != null) {
            TextView tabTextView2 = (TextView) findTabView2.findViewById(R.id.icon);
            // Items with no case here, such as JALVEDOR, keep their current icon.
            switch (tab) {
                case LOBBY:
                case CASINO_HOME:
                    tabTextView2.setText(getString(R.string.Casino_Highlight));
                    return;
                case BET_BROWSER:
                    tabTextView2.setText(getString(R.string.Highlights_Highlight));
                    return;
                case MORE:
                    tabTextView2.setText(getString(R.string.More_Highlight));
                    return;
                case MY_BETS:
                    tabTextView2.setText(getString(R.string.FDB1__Text));
                    return;
                case IN_PLAY:
                    tabTextView2.setText(getString(R.string.InPlay_Highlight));
                    return;
                case CASINO_NEW:
                    tabTextView2.setText(getString(R.string.New_Highlight));
                    return;
                case CASINO_LOBBY:
                case VEGAS:
                    tabTextView2.setText(getString(R.string.LiveIcon_Highlight));
                    return;
                case CASINO_JACKPOT:
                    tabTextView2.setText(getString(R.string.Jackpot_Highlight));
                    return;
                case CASINO_FREE_GAMES:
                case CASINO_LIVE_FREE_GAMES:
                    tabTextView2.setText(getString(R.string.Free_Rounds_Highlight));
                    return;
                case CASINO_LIVE_BLACKJACK:
                    tabTextView2.setText(getString(R.string.Lobby_Blackjack_Highlight));
                    return;
                case CASINO_LIVE_ROULETTE:
                    tabTextView2.setText(getString(R.string.Lobby_Roulette_Highlight));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Shows the listed items in list order and hides every other item. Example: children [B, A, C]
     * and list [A, B]. At i=0, A moves to index 0, giving [A, B, C]. At i=1, B is already in
     * place. C is then hidden. An item with no tab is skipped and does not use up an index.
     */
    @Override
    public void setVisibleItems(List<BottomMenuItem> list) {
        // The index where the next found tab belongs. It only advances for items that have a tab.
        int pos = 0;
        for (int i = 0; i < list.size(); i++) {
            View findViewWithTag = tabContainer.findViewWithTag(list.get(i));
            if (findViewWithTag != null) {
                findViewWithTag.setVisibility(View.VISIBLE);
                if (tabContainer.indexOfChild(findViewWithTag) != pos) {
                    tabContainer.removeView(findViewWithTag);
                    tabContainer.addView(findViewWithTag, pos);
                }
                pos++;
            }
        }
        // Every enum value missing from the list has its tab hidden, including tabs shown by an
        // earlier call.
        for (BottomMenuItem item : BottomMenuItem.values()) {
            if (true != list.contains(item)) {
                View findViewWithTag2 = tabContainer.findViewWithTag(item);
                if (findViewWithTag2 != null) {
                    findViewWithTag2.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void highlightItem(BottomMenuItem tab) {
        // Does nothing for an item without a tab. The order matters: labels are swapped while the
        // presenter still holds the old item, then the tab is selected, then the presenter is
        // updated.
        View findTabView = findTabView(tab);
        if (findTabView != null) {
            updateTabLabels(tab);
            selectTab(findTabView);
            presenter.setHighlightedItem(tab);
        }
    }

    @Override
    public TabsView getTabs() {
        return FloatMenuHelper.getTabsFromView(this);
    }

    @Override
    public PageType getType() {
        return PageType.NONE;
    }

    @Override
    public void setBadgeCount(BottomMenuItem key, int count) {
        View findTabView = findTabView(key);
        if (findTabView != null) {
            TextView textView = (TextView) findTabView.findViewById(R.id.counter);
            if (textView != null) {
                // Zero or a negative count hides the counter. A positive count is shown as plain
                // decimal, so 3 becomes "3".
                if (count > 0) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(String.valueOf(count));
                    return;
                }
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so the presenter receives bus events only while the
        // fragment is started.
        EventBus.IMPL.register(presenter);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.IMPL.unregister(presenter);
    }
}
