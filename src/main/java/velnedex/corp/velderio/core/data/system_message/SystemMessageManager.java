/*
 * Contract for the system message selector: config and geo-locale callbacks, start/stop lifecycle,
 * refresh, dismissal and listener registration; listeners hear either the selected message or that
 * none is selected.
 */
package velnedex.corp.velderio.core.data.system_message;

import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager;

public interface SystemMessageManager extends AppConfigManager.AppConfigListener, GeoLocaleManager.GeoLocaleListener {

    void addListener(SystemMessageListener listener);

    void removeListener(SystemMessageListener listener);

    void refresh();

    void onStart();

    void onStop();

    SystemMessage getCurrentMessage();

    void dismissSelected();

    interface SystemMessageListener {
        void onMessageSelected(SystemMessage message);

        void onNoMessage();
    }
}
