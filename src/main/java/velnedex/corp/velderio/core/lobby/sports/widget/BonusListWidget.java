/*
 * A BONUS_LIST lobby widget that is available when the client store holds any bets, open bets or
 * selected bets, or when it holds coupons and the casino feature is enabled in the app config.
 */
package velnedex.corp.velderio.core.lobby.sports.widget;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.data.BetDataManager;

public class BonusListWidget extends LobbyWidget {
    public BonusListWidget(String id, String entityIdentifier, String payloadJsonString) {
        super(id, entityIdentifier, payloadJsonString);
    }
    
    @Override
    public boolean isAvailable(ClientContext clientContext) {
        BetDataManager dataManager = clientContext.getStore();
        AppConfig appConfig = clientContext.getAppConfigManager().getAppConfig();
        // A missing app config counts as casino unavailable, so coupons alone never make the
        // widget available in that case.
        boolean isCasinoAvailable = appConfig != null && appConfig.features.casino.isAvailable(clientContext);
        return !dataManager.getBets().isEmpty()
                || (!dataManager.getCoupons().isEmpty() && isCasinoAvailable)
                || !dataManager.getOpenBets().isEmpty()
                || !dataManager.getSelectedBets().isEmpty();
    }

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.BONUS_LIST;
    }
}
