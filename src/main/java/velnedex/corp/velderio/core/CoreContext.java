package velnedex.corp.velderio.core;

import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.betting.JalveDor;
import velnedex.corp.velderio.core.data.user.UserDataManager;
import velnedex.corp.velderio.core.experiment_config.ExperimentConfigManager;
import velnedex.corp.velderio.core.geo_locale.GeoLocaleManager;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.my_bets.EvtaVioPresenter2;

/**
 * The core managers of the client: session, user data, remote config, texts, locale, experiments,
 * bet history and bet slip.
 */
public interface CoreContext extends AppServices {
    LoginManager getLoginManager();

    UserDataManager getUserDataManager();

    AppConfigManager getAppConfigManager();

    TextProvider getTextProvider();

    GeoLocaleManager getGeoLocaleManager();

    ExperimentConfigManager getExperimentConfigManager();

    EvtaVioPresenter2 getEvtaVio();

    JalveDor getBettingManager();
}
