/*
 * Base for single-event views: it keeps the root view, builds the content view while constructing,
 * and holds a presenter that stays null until setPresenter runs. Lifecycle hooks do nothing unless
 * a subclass overrides them.
 */
package app.scoreboard;

import android.view.View;

import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.navigation.DelegatingExecutor;
import velnedex.corp.velderio.core.single_event.SingleEventPresenter2;

public abstract class SingleEventBaseView<P extends SingleEventPresenter2> extends DelegatingExecutor {
    public View rootView;
    public P presenter;
    public View contentView;

    public SingleEventBaseView(ScreenHost screenHost, View view) {
        super(screenHost);
        this.rootView = view;
        // Runs before any subclass field initialisers or constructor bodies, so overrides may use
        // only their argument.
        this.contentView = createContentView(view);
    }

    public void onPresenterAttached(P presenter) {
    }

    public void onResume() {

    }

    public void onStop() {

    }

    public void onPause() {

    }

    public void onReset() {

    }

    public abstract View createContentView(View rootView);

    public void setPresenter(P presenter) {
        this.presenter = presenter;
        onPresenterAttached(presenter);
    }
}
