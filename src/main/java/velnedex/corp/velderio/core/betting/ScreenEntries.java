package velnedex.corp.velderio.core.betting;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

/**
 * Kinds of navigation entries the jalvedor reacts to.
 */
public final class ScreenEntries {

    private ScreenEntries() {
    }

    /**
     * An entry that hides the jalvedor whatever its page type.
     */
    public interface BlockingEntry extends NavigationEntry {
    }
}
