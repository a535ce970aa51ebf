/*
 * Navigable entry that accepts a map of header names to values for its page.
 */
package velnedex.corp.velderio.core.web;

import velnedex.corp.velderio.core.navigation.NavigableEntry;

import java.util.Map;

public interface HeaderWebPage extends NavigableEntry {
    /**
     * Set headers to web page
     */
    void setHeaders(Map<String, String> headers);
}
