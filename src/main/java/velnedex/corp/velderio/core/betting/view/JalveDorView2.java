package velnedex.corp.velderio.core.betting.view;

import velnedex.corp.velderio.core.ScreenHost;

/**
 * The bet slip bar shown at the bottom of the screens: the number of picks, a title and the
 * combined odds, with a placement state. The presenter shows, hides and fills it; listeners hear
 * when it appears and disappears.
 */
public interface JalveDorView2 extends ScreenHost {

    /** What the bar is doing: idle, placing bets, or showing that they were placed. */
    enum JalveDorState {
        DEFAULT,
        PROCESSING,
        SUCCESS
    }

    interface JalveDorListener {
        void onShown(JalveDorView2 view);

        void onHidden(JalveDorView2 view);
    }

    /**
     * Content of the bar. confirmText is the text of the confirm button (the pick count), odds may
     * be "&lt;odds_calculation&gt;" while the odds are being worked out, active marks a promoted
     * slip, and extra is an optional payload for the bar.
     */
    final class JalveDorData {
        private final String confirmText;
        private final String title;
        private final String odds;
        private final boolean active;
        private final Object extra;

        public JalveDorData(String confirmText, String title, String odds, boolean active, Object extra) {
            this.confirmText = confirmText;
            this.title = title;
            this.odds = odds;
            this.active = active;
            this.extra = extra;
        }

        public JalveDorData(String confirmText, String title, String odds, boolean active) {
            this(confirmText, title, odds, active, null);
        }

        public String getConfirmText() {
            return confirmText;
        }

        public String getTitle() {
            return title;
        }

        public String getOdds() {
            return odds;
        }

        public boolean isActive() {
            return active;
        }

        public Object getExtra() {
            return extra;
        }
    }

    void setState(JalveDorState state);

    void setData(JalveDorData data);

    /** Shows the bar with the data, sliding it in. */
    void showAnimated(JalveDorData data);

    /** Shows the bar with the data at once. */
    void showImmediately(JalveDorData data);

    void hide();

    boolean isShown();

    void addListener(JalveDorListener listener);

    void removeListener(JalveDorListener listener);
}
