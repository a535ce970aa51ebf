package lobbyviews;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.dialogs.BaseFragment;
import app.dialogs.PromotionsWebFragment;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.web.PromotionsPage;
import velnedex.corp.velderio.core.web.WebPage2;

/**
 * The casino lobby tab: the lobby web page of WebPage2.CASINO, in the same browser frame as promotions.
 */
public class CasinoLobbyView extends PromotionsWebFragment {

    public CasinoLobbyView(BaseFragment parent, ViewGroup parentView) {
        super(parent, parentView);
    }

    @NonNull
    @Override
    public PromotionsPage createPresenter() {
        return new PromotionsPage(VelderioClient.getInstance(), WebPage2.CASINO);
    }

    @Override
    public WebPage2 getPageType() {
        return WebPage2.CASINO;
    }
}
