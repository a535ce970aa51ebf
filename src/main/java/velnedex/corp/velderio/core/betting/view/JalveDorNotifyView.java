package velnedex.corp.velderio.core.betting.view;

/**
 * Slip view that can also raise notifications identified by an int type.
 */
public interface JalveDorNotifyView extends JalveDorView {
    void showNotification(int notificationType);

}
