/*
 * Title lookup for presenters; getTitle returns null for every presenter.
 */
package velnedex.corp.velderio.core;

public final class PresenterTitles {

    public static String getTitle(Presenter presenter) {
        return null;
    }

}
