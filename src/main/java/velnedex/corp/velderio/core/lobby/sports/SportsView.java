/*
 * Declares showing and hiding of the sports section.
 */
package velnedex.corp.velderio.core.lobby.sports;

public interface SportsView {
    void showSports();

    void hideSports();
}
