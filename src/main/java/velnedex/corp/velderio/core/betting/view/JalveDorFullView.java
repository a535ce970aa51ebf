package velnedex.corp.velderio.core.betting.view;

/**
 * Combines the base slip page with a progress-capable screen host.
 */
public interface JalveDorFullView extends JalveDorBaseView, JalveDorLoadingView {

    /**
     * Shows the bet code entry only when the bet code feature is on.
     */
    void setBetCodeEnabled(boolean enabled);
}
