/*
 * Groups the app-wide services behind one interface: login, app configuration, geo locale,
 * experiment configuration, text lookup, user data and betting, the last typed as JalveDor.
 * Callers reach each manager through the matching getter.
 */
package velnedex.corp.velderio.core;

import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.betting.JalveDor;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.experiment_config.ExperimentConfigManager;
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager;
import velnedex.corp.velderio.core.login.LoginManager;

public interface AppServices {
    LoginManager getLoginManager();

    AppConfigManager getAppConfigManager();

    GeoLocaleManager getGeoLocaleManager();

    ExperimentConfigManager getExperimentConfigManager();

    TextProvider getTextProvider();

    UserDataManager getUserDataManager();

    JalveDor getBettingManager();
}
