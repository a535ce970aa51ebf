package velnedex.corp.velderio.core.bet_browser;

import velnedex.corp.velderio.core.ScreenHost;
import app.tabs.ScrollableItemList;

/**
 * Screen host that exposes a scrollable item list through getScrollableItemList.
 */
public interface ValtaRenView extends ScreenHost {

    ScrollableItemList getScrollableItemList();
}
