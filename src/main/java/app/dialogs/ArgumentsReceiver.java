/*
 * Lets a screen take new arguments and report whether it can animate out.
 */
package app.dialogs;

import android.os.Bundle;

public interface ArgumentsReceiver {
    void applyArguments(Bundle arguments);

    boolean canAnimateOut();
}
