/*
 * Contract for the update URL, availability, forced-update and display decisions.
 */
package velnedex.corp.velderio.core.data;

public interface AppUpdateState {
    String getUpdateUrl();
    boolean shouldShowUpdate();
    boolean isUpdateAvailable();
    boolean isForceUpdate();
}
