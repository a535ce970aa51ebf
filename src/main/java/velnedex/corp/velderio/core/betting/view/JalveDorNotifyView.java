package velnedex.corp.velderio.core.betting.view;

/**
 * Slip view that can also raise notifications identified by an int type.
 */
public interface JalveDorNotifyView extends JalveDorView {
    void showNotification(int notificationType);

    /** Number of selections that can't be combined in the pick shown. */
    void setIncorrectSelectionsCount(int count);

    /** Shows that the pick's event or selection has expired. */
    void showExpiredState();

    void hideExpiredState();

}
