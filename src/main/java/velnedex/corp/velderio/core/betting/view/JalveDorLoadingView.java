/*
 * A screen host that can also show or hide a progress indicator.
 */
package velnedex.corp.velderio.core.betting.view;

import velnedex.corp.velderio.core.ScreenHost;

public interface JalveDorLoadingView extends ScreenHost {

    void setProgressVisible(boolean visible);
}
