package velnedex.corp.velderio.core.bet_browser;

import velnedex.corp.velderio.core.ScreenHost;
import app.tabs.ScrollableItemList;

/**
 * Screen host that exposes a scrollable item list through getPresenter2.
 */
public interface ValtaRenView extends ScreenHost {

    ScrollableItemList getPresenter2();
}
