package velnedex.corp.velderio.core.web;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

/**
 * Navigation entry that reports page load start and finish to the single listener set through
 * setLoadListener.
 */
public interface WebLoader extends NavigationEntry {

    /**
     * Sets listener for webLoad events.
     */
    void setLoadListener(LoadListener loadListener);

    /**
     * Web page load listener.
     */
    interface LoadListener {
        /**
         * When load started.
         */
        void onLoadStarted();

        /**
         * When load finished.
         */
        void onLoadFinished();
    }
}
