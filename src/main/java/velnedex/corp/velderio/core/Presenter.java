/*
 * Lifecycle contract for a presenter bound to a ScreenHost view, with a PhaseTimer.
 */
package velnedex.corp.velderio.core;

public interface Presenter<V extends ScreenHost> {

    void onViewAttached(V view);

    void onViewDetached(V view);

    void onViewReady(V view);

    PhaseTimer getPhaseTimer();

    void onStart();
}
