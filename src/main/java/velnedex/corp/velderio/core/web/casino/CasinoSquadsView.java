/*
 * Contract that the Squads presenter uses for the share button, scroll syncing, share text,
 * tracking actions and the header toolbar.
 */
package velnedex.corp.velderio.core.web.casino;

import app.tabs.HeaderView;

import velnedex.corp.velderio.core.web.WebView2;

public interface CasinoSquadsView extends WebView2 {
    void setShareEnabled(boolean visible);

    int getScrollHeight();

    HeaderView getWebToolbar();

    void scrollToPosition(int position);

    void showShareText(String squadsText);

    void setScrollOffset(int scrollHeight);

    void onTrackingAction(String trackingType);
}
