/*
 * Sorts by category ordinal first, then by earlier enqueue time; e.g. two INFORMATIONAL dialogs
 * queued at 100 and 200 ms compare as signum(-100) = -1.
 */
package velnedex.corp.velderio.core.dialog;

import java.util.Comparator;

public class DialogComparator implements Comparator<Dialog2> {

    @Override
    public int compare(Dialog2 dialogA, Dialog2 dialogB) {
        if (dialogA.getCategory() != dialogB.getCategory()) {
            return Integer.signum(dialogA.getCategory().ordinal() - dialogB.getCategory().ordinal());
        }
        return Long.signum(dialogA.mAddToQueueTime - dialogB.mAddToQueueTime);
    }

}
