/*
 * Defers opening a deep link until after login. execute stores the callback and posts this
 * Runnable through the Navigator, and run opens the link and then reports completion, so execute
 * must come before run.
 */
package nav.deeplink;

import velnedex.corp.velderio.core.login.base.post_login.PostLoginAction;
import velnedex.corp.velderio.core.login.base.post_login.PostLoginUtil;
import velnedex.corp.velderio.core.navigation.Navigator;

import java.util.Objects;

public class OpenDeepLinkAction implements PostLoginAction, Runnable {

    private final Navigator mNavigation;

    private final String deepLink;

    private PostLoginAction.PostLoginCallback mCallback;

    public OpenDeepLinkAction(Navigator navigation, String deepLink) {
        mNavigation = navigation;
        this.deepLink = deepLink;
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
     * Equality and hash use only the link, so two actions for the same link are equal whatever
     * their navigator.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OpenDeepLinkAction that = (OpenDeepLinkAction) o;
        return Objects.equals(deepLink, that.deepLink);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deepLink);
    }

    @Override
    public void run() {
        mNavigation.openDeepLink(deepLink, null);
        mCallback.onFinished(this);
    }
}
