/*
 * Web view a game page drives: height, scroll position and header callbacks.
 */
package velnedex.corp.velderio.core.web.casino;

import app.tabs.HeaderView;

import velnedex.corp.velderio.core.web.WebView2;

public interface InHouseGamesView extends WebView2 {
    void setHeight(int height);

    void scrollTo(int position);

    HeaderView getNavigationCallbacks();
}
