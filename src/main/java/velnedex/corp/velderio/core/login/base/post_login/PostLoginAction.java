/*
 * One post-login step: execute takes a callback the step calls with itself when done.
 */
package velnedex.corp.velderio.core.login.base.post_login;

public interface PostLoginAction {
    void prepare();
    void execute(PostLoginAction.PostLoginCallback postLoginCallback);

    interface PostLoginCallback {
        void onFinished(PostLoginAction postLoginAction);
    }
}
