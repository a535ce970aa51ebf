/*
 * Drives an event page's tab strip and ViewPager for a fragment. setupView must run first to find
 * the views and create the adapters. onStart then asks the presenter to select tabs, or, when no
 * tab state or event is known yet, queues a PendingTabSelection that showTabs runs once tabs
 * arrive. showTabs fills the adapter and strip from the presenter's tab state for tabKey. A strip
 * selection stores the tab id in that state, subscribes its lowercased id on the event bus and
 * moves the pager, while a pager swipe selects the matching strip tab. A live event replaces the
 * presenter with a ValtaRenNavigator.
 */
package app.tabs2;

import app.config.ConfigHolder;
import app.permission.CollectionUtils;
import resources.ResourceUtils;
import app.resources.BaseTabLayout;
import statistics.DefaultTab;

import eventbus.EventBus;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.view.TabsLayout;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.single_event.EventPageTabs;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventTabsController {
  
  /**
   * Not final because acceptsEvent may replace it, so always read this field rather than holding a
   * copy.
   */
  public EventPageTabs presenter;
  public TabsLayout tabsLayout;
  public ViewPager viewPager;
  /**
   * Key used both to look up the presenter's tab state and to scope event bus subscriptions.
   */
  public final String tabKey;
  public ViewPager.OnPageChangeListener pageListener;
  public TabsPagerAdapter pagerAdapter;
  public Event currentEvent;
  public View tabsView;
  public final BasePresenterFragment fragment;
  /**
   * Set by requestTabs when it cannot select yet, then consumed and cleared by showTabs or dropped
   * by cancelPending.
   */
  public PendingTabSelection pendingSelection;
  
  public EventTabsController(BasePresenterFragment frag, String key) {
    fragment = frag;
    presenter = ConfigHolder.getViewFactory().createEventView(frag, key);
    
    tabKey = key;
  }
  
  public final void showTabs(EventPageTabs.PageTabState tabData, boolean data) {
    // An empty or missing config empties the adapter and hides the strip. The list shown otherwise
    // is rebuilt from the presenter's state for tabKey, not from tabData.
    if (tabData == null || tabData.getTabsConfig() == null || tabData.getTabsConfig().getTabs().isEmpty()) {
      pagerAdapter.setTabs(Collections.emptyList());
      hideTabs();
    } else {
      List<EventPageTabs.PageTab> tabs = buildTabList();
      
      tabsView.setVisibility(View.VISIBLE);
      String tabId = presenter.resolveTabId(tabs, tabData.sport);
      // A tab id already chosen is kept, and the presenter's resolved id only fills in when none
      // is set.
      if (tabData.getTabId() == null) {
        tabData.setTabId(tabId);
      }
      
      this.pagerAdapter.setTabs(tabs);
      this.updateTabs(tabs, tabData.getTabId());
      
      // The pager jumps without animation to the stored tab, or to page 0 when its id is not in
      // the list.
      this.viewPager.setCurrentItem(findTabIndex(tabData, tabs), false);
      
      if (presenter.needsOffscreenLimit()) {
        // A limit equal to the tab count keeps every page alive. For example, 4 tabs give a limit
        // of 4.
        viewPager.setOffscreenPageLimit(tabs.size());
      }
      
      if (pendingSelection != null) {
        // The pending selection receives this state's eventId and the caller's flag, runs once,
        // and is cleared so it cannot fire again.
        pendingSelection.setPending(tabData.eventId, data);
        pendingSelection.run();
        pendingSelection = null;
      }
    }
  }
  
  public void loadTabs(Event data, EventPageTabs.PageTabListener listener) {
    if (acceptsEvent(data)) {
      presenter.loadTabs(data, listener);
    }
  }
  
  public EventPageTabs.PageTabState getTabData() {
    return presenter.getTabState(tabKey);
  }
  
  /**
   * Expects the presenter's state for tabKey to exist with a config. Every call also refreshes a
   * not-ready event and requests its data, which includes each tab change and page swipe.
   */
  public List<EventPageTabs.PageTab> buildTabList() {
    if (currentEvent != null && !currentEvent.isReady()) {
      currentEvent.refresh();
    }
    
    if (currentEvent != null) {
      currentEvent.requestData();
    }
    // Copying into a new list gives TabsPagerAdapter.setTabs an independent list to compare
    // against later.
    final List<EventPageTabs.PageTab> tabs = new ArrayList<>();
    for (EventPageTabs.PageTab tabKey : getTabData().getTabsConfig().getTabs()) {
      tabs.add(tabKey);
    }
    
    return tabs;
  }
  
  public EventPageTabs.MediaLayout getTabConfig() {
    return presenter.getMediaLayout();
  }
  
  public final void hideTabs() {
    tabsView.setVisibility(View.GONE);
  }
  
  public final void initPager(View view) {
    viewPager = view.findViewById(ResourceIds3.tabsViewPager);
    pageListener = new PageChangeListener();
    
    EmptyPagerAdapter adapter = new EmptyPagerAdapter(fragment.getChildFragmentManager());
    viewPager.setAdapter(adapter);
    
    // Tab fragments go through the fragment's child manager, so they belong to the hosting
    // fragment.
    pagerAdapter = new TabsPagerAdapter(fragment.getChildFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(pageListener);
  }
  
  public final void initTabsLayout(@NonNull View v) {
    tabsView = v.findViewById(ResourceIds3.tabsView);
    tabsLayout = v.findViewById(ResourceIds3.tabsLayout);
    tabsLayout.setCustomTabViewRes(ViewResources.customTabLayout);
    tabsLayout.setSelectedTabIndicatorColor(ResourceUtils.getColor(tabsLayout.getContext(), ResourceIds2.tabIndicatorColor));
    tabsLayout.addOnTabSelectedListener(new BaseTabLayout.OnTabSelectedListener() {
      @Override
      public void onTabReselected(BaseTabLayout.Tab tab) {
        // Reselecting only restores the bold typeface and does not subscribe again.
        tab.getTextView().setTypeface(ConfigHolder.getTypefaces().getBoldTypeface(v.getContext()));
      }
      
      @Override
      public void onTabSelected(BaseTabLayout.Tab tab, boolean fromUser) {
        onTabSelectionChanged(tab, true);
      }

      public void onTabSelectionChanged(BaseTabLayout.Tab tab, boolean selected) {
        String tabData = (String) tab.getTag();
        // A tab without a tag is treated as the empty id for both the subscription and the stored
        // tab id.
        if (tabData == null) {
          tabData = "";
        }
        
        // The bus gets the lowercased id, but the tab state keeps the original case, because
        // findTabIndex compares it against raw tab ids.
        String lowerCaseTabId = tabData.toLowerCase();
        if (selected) {
          EventBus.IMPL.subscribeToTab(lowerCaseTabId, tabKey);
        } else {
          EventBus.IMPL.unsubscribeFromTab(lowerCaseTabId, tabKey);
        }
        
        EventPageTabs.PageTabState pageTabs = EventTabsController.this.presenter.getTabState(tabKey);
        if (pageTabs != null) {
          pageTabs.setTabId(tabData);
        }
        
        tab.getTextView().setTypeface(ConfigHolder.getTypefaces().getBoldTypeface(v.getContext()));
        // The pager moves to the index of the id just stored, or to 0 if that id is absent from
        // the rebuilt list.
        viewPager.setCurrentItem(findTabIndex(getTabData(), buildTabList()));
      }
      
      @Override
      public void onTabUnselected(BaseTabLayout.Tab tab) {
        // The tab left is unsubscribed under the same lowercased id it was subscribed with.
        String tabId = (String) tab.getTag();
        EventBus.IMPL.unsubscribeFromTab(tabId == null ? "" : tabId.toLowerCase(), tabKey);
        tab.getTextView().setTypeface(ConfigHolder.getTypefaces().getRegularTypeface(v.getContext()));
      }
    });
  }
  
  public void setupView(View v) {
    // The strip is set up before the pager. Visibility is only ever hidden here, and showTabs
    // makes it visible later.
    initTabsLayout(v);
    initPager(v);
    if (!presenter.isEnabled()) {
      hideTabs();
    } else if (getTabData() == null) {
      hideTabs();
    }
  }
  
  public void onStart() {
    requestTabs();
  }
  
  public void onStop() {
    // Stopping drops any queued selection and releases the presenter.
    cancelPending();
  }
  
  public void onDestroyView() {
    if (presenter != null) {
      presenter.release();
    }
    
    // Needs initPager to have run, since viewPager and pageListener are set there.
    viewPager.removeOnPageChangeListener(pageListener);
  }
  
  public final boolean acceptsEvent(Event event) {
    // A live event swaps the presenter for a ValtaRenNavigator once. The old one is released
    // first.
    if (event.isLive() && !(presenter instanceof ValtaRenNavigator)) {
      presenter.release();
      presenter = new ValtaRenNavigator(VelderioClient.getInstance());
    }
    
    // The event is remembered only when accepted, and requestTabs and buildTabList read it from
    // currentEvent.
    if (presenter.isEnabled() && presenter.acceptsEvent(event)) {
      currentEvent = event;
      return true;
    } else {
      return false;
    }
  }
  
  public final void requestTabs() {
    if (getTabData() != null && currentEvent != null) {
      presenter.selectTab(currentEvent.getEventId(), currentEvent.isReady());
    } else {
      // For example, before any tab state exists, a pending selection is created and showTabs
      // later runs it with the state's eventId.
      pendingSelection = new PendingTabSelection();
    }
  }
  
  public final void cancelPending() {
    pendingSelection = null;
    presenter.release();
  }
  
  public static String getTabIdAt(@NonNull List<EventPageTabs.PageTab> tabs, int index) {
    // The index must be within the list.
    return (tabs.get(index)).getId();
  }
  
  /**
   * Matches the state's tab id by equals. For ids [a, b, c], a stored "b" gives 1, while "z" or a
   * null state gives 0.
   */
  public static int findTabIndex(EventPageTabs.PageTabState state, List<EventPageTabs.PageTab> tabs) {
    if (state != null) {
      for (int i = 0; i < tabs.size(); ++i) {
        if ((tabs.get(i)).getId().equals(state.getTabId())) {
          return i;
        }
      }
    }
    return 0;
  }
  
  public void loadEventTabs(Event event) {
    if (acceptsEvent(event)) {
      presenter.fetchEventTabs(event, new EventPageTabs.PageTabListener() {
        @Override
        public void onTabsLoaded(EventPageTabs.PageTabState state) {
          showTabs(state, event.isReady());
          // "stats_tab" is a one-shot argument. It is removed once read so later loads do not jump
          // again, and it picks the tab whose DefaultTab name matches it.
          String defaultTab = fragment.getStringArgument("stats_tab");
          if (defaultTab != null) {
            fragment.removeArgument("stats_tab");
            int defaultTabIndex = CollectionUtils.indexOfFirst(state.getTabsConfig().getTabs(), tab -> tab instanceof DefaultTab && ((DefaultTab) tab).name().equals(defaultTab));
            // indexOfFirst yields a negative index when no tab matches, which leaves the page
            // chosen by showTabs. A match moves the pager with the default animation.
            if (defaultTabIndex >= 0) {
              viewPager.setCurrentItem(defaultTabIndex);
            }
          }
        }
      });
    }
  }
  
  public static class EmptyPagerAdapter extends FragmentPagerAdapter {
    public EmptyPagerAdapter(@NonNull FragmentManager fragmentManager) {
      // Has zero pages, so getItem is never asked for a fragment.
      super(fragmentManager, 1);
    }
    
    @Override
    @NonNull
    public Fragment getItem(int position) {
      return null;
    }
    
    @Override
    public int getCount() {
      return 0;
    }
  }
  
  public class PageChangeListener implements ViewPager.OnPageChangeListener {
    
    @Override
    public void onPageScrollStateChanged(int state) {
      // do nothing
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // do nothing
    }
    
    @Override
    public void onPageSelected(int position) {
      EventTabsController.getTabIdAt(buildTabList(), position);
      // Keeps the strip in step with swipes, and the tab is null when the strip has fewer tabs
      // than the pager.
      BaseTabLayout.Tab tab = (tabsLayout).getTabAt(position);
      if (tab != null) {
        tab.select(false);
      }
      
    }
  }

  public class TabsPagerAdapter extends FragmentPagerAdapter {
    public List<EventPageTabs.PageTab> tabList;
    
    public TabsPagerAdapter(@NonNull FragmentManager fragmentManager) {
      // Mode 1 of FragmentPagerAdapter resumes only the current page's fragment.
      super(fragmentManager, 1);
      tabList = new ArrayList<>();
    }
    
    @Override
    @NonNull
    public Fragment getItem(int pos) {
      EventPageTabs.PageTab tab = (tabList.get(pos));
      // Each page's fragment is built from the current tab state's media data for that tab.
      return (Fragment) getTabData().mediaData.createTabView(tab);
    }
    
    // POSITION_NONE, so pages are recreated on every data set change
    @Override
    public int getItemPosition(@NonNull Object object) {
      return -2;
    }
    
    public void setTabs(List<EventPageTabs.PageTab> list) {
      List<EventPageTabs.PageTab> tabs = tabList;
      // The pager is notified only when there was no list or the list changed. An equal list
      // is swapped in silently.
      boolean update = null == tabs || !tabs.equals(list);
      tabList = list;
      if (update) {
        this.notifyDataSetChanged();
      }
    }
    
    @Override
    public int getCount() {
      // With no tab state there are zero pages, even if tabList still holds entries.
      if (getTabData() == null || tabList == null) {
        return 0;
      }
      return tabList.size();
    }
  }


  public class PendingTabSelection implements Runnable {
    /**
     * showTabs stores the event id here, matching the argument requestTabs passes to selectTab
     * directly.
     */
    public String tabId;
    public boolean animate;
    
    public void setPending(String tab, boolean b) {
      tabId = tab;
      animate = b;
    }
    
    @Override
    public void run() {
      presenter.selectTab(tabId, animate);
    }
  }
  
  public final void updateTabs(List<EventPageTabs.PageTab> tabs, String tabId) {
    int count = tabs.size();
    // A single default tab hides the strip again even though showTabs has just made it visible.
    if (count == 1 && Objects.equals((tabs.get(0)).getId(), DefaultTab.ABIOS_DEFAULT_TAB.name())) {
      tabsView.setVisibility(View.GONE);
    }
    
    List<String> tabIds = new ArrayList<>();
    for (EventPageTabs.PageTab tab : tabs) {
      tabIds.add(tab.getId());
    }
    
    // The strip is rebuilt only when its count or tags differ from the new ids. For example, tags
    // [a, b] with ids [a, b] give no rebuild and just select tabId's index, and an unknown tabId
    // gives indexOf -1, so tab 0.
    boolean redraw = true;
    if (tabsLayout.getTabCount() == count) {
      redraw = false;
      for (int i = 0; i < tabsLayout.getTabCount(); i++) {
        if (!tabsLayout.getTabAt(i).getTag().equals(tabIds.get(i))) {
          redraw = true;
          break;
        }
      }
      
      if (!redraw) {
        tabsLayout.getTabAt(Math.max(0, tabIds.indexOf(tabId))).select(false);
      }
    }
    
    if (redraw) {
      tabsLayout.removeAllTabs();
      for (EventPageTabs.PageTab tab : tabs) {
        // Each tab's tag is its id, which the selection handlers read and the comparison above
        // checks.
        tabsLayout.addTab(tabsLayout.newTab().setTag(tab.getId()).setText(tab.getTitle(VelderioClient.getInstance())));
      }
    }
    
    // A lone tab gets its own indicator colour, recomputed after any rebuild.
    int indicatorColor = tabsLayout.getTabCount() == 1 ? ResourceIds2.singleTabIndicatorColor : ResourceIds2.tabIndicatorColor;
    tabsLayout.setSelectedTabIndicatorColor(ResourceUtils.getColor(tabsLayout.getContext(), indicatorColor));
  }

}
