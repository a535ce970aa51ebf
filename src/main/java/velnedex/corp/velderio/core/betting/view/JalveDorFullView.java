package velnedex.corp.velderio.core.betting.view;

/**
 * Combines the base slip page with a progress-capable screen host.
 */
public interface JalveDorFullView extends JalveDorBaseView, JalveDorLoadingView {
}
