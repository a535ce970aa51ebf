package velnedex.corp.velderio.core.dialog;

public interface DialogDisplayTarget {

    /**
     * Redraws a dialog already on screen whose content changed.
     */
    void showDialog(Dialog2<?> d);

    // return true is can be shown and false other way
    boolean tryShowDialog(Dialog2<?> d);

    // return true is can be remove
    boolean tryHideDialog(Dialog2<?> d);

}
