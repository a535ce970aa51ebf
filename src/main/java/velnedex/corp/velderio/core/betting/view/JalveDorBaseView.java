package velnedex.corp.velderio.core.betting.view;

import velnedex.corp.velderio.core.navigation.NavigationPage;

/**
 * Common root so stake views and full views share one navigation type.
 */
public interface JalveDorBaseView extends NavigationPage {

    /**
     * An embedded view is part of another page and is not closed on its own.
     */
    boolean isEmbedded();
}
