/*
 * Full-screen, closeable game web page for virtual games, titled from a string resource and driven
 * by a LoginTokenWidgetPresenter created from the client context.
 */
package app.dialogs;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.web.casino.CasinoSquadsView;
import velnedex.corp.velderio.core.web.casino.LoginTokenWidgetPresenter;

public class VirtualGamesScreen extends GameWebFragment<LoginTokenWidgetPresenter, CasinoSquadsView> {

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public PageType getType() {
        return PageType.VIRTUAL_GAMES;
    }

    @Override
    public String resolveTitle() {
        return getString(StringRes.virtual_games_title);
    }

    @NonNull
    @Override
    public LoginTokenWidgetPresenter createPresenter(ClientContext context) {
        // The presenter receives only the context; no fragment arguments are read here.
        return new LoginTokenWidgetPresenter(context);
    }

    @Override
    public boolean isCloseable() {
        return true;
    }
}
