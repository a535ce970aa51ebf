package velnedex.corp.velderio.core.data;

import java.util.ArrayList;

/**
 * The steps, requests and entry lists of the app's dialogs, as they are reported to analytics.
 */
public final class BaseDialogPresenter {

    private BaseDialogPresenter() {
    }

    /**
     * The step a login dialog has reached.
     */
    public enum Step {
        INIT_LOGIN,
        SEND_LOGIN
    }

    /**
     * Which request a registration dialog made.
     */
    public enum RequestIdType {
        OPEN_REGISTRATION,
        REQUEST_ID_REGISTRATION
    }

    /**
     * One choice a dialog offers: its id and the label shown for it.
     */
    public static class Entry {
        public final String id;
        public final String label;

        public Entry(String id, String label) {
            this.id = id;
            this.label = label;
        }
    }

    /**
     * The choices a dialog shows, in their order.
     */
    public static class EntryList extends ArrayList<Entry> {
    }
}
