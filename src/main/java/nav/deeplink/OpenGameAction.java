/*
 * Defers opening a game by id until after login. execute keeps the callback and posts this
 * Runnable via the Navigator, and run opens the game with null extra arguments and then reports
 * completion, so run relies on execute having set the callback.
 */
package nav.deeplink;

import velnedex.corp.velderio.core.login.base.post_login.PostLoginAction;
import velnedex.corp.velderio.core.login.base.post_login.PostLoginUtil;
import velnedex.corp.velderio.core.navigation.Navigator;

import java.util.Objects;

public class OpenGameAction implements PostLoginAction, Runnable {

    private final Navigator mNavigation;

    private final String mGameID;

    private PostLoginAction.PostLoginCallback mCallback;

    public OpenGameAction(Navigator navigation, String id) {
        mNavigation = navigation;
        mGameID = id;
    }

    @Override
    public void prepare() {
        PostLoginUtil.prepare(this);
    }

    @Override
    public void execute(PostLoginCallback callback) {
        mCallback = callback;
        mNavigation.post2(this);
    }

    /**
     * Only the game id counts, so duplicate actions for one game compare equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OpenGameAction that = (OpenGameAction) o;
        return Objects.equals(mGameID, that.mGameID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mGameID);
    }

    @Override
    public void run() {
        mNavigation.openCasinoGame(mGameID, null, null);
        mCallback.onFinished(this);
    }
}
