/*
 * Empty marker type; QuickLinkHandler.handleLink takes one as a parameter but never reads it.
 */
package velnedex.corp.velderio.core.bet_browser;

public interface BrowserHost {
}
