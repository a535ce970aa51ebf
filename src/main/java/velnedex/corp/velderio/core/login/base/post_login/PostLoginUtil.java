package velnedex.corp.velderio.core.login.base.post_login;

/**
 * Shared helpers for post-login actions.
 */
public final class PostLoginUtil {
    // Default preparation step; nothing to do
    public static void prepare(PostLoginAction action) {
    }
}
