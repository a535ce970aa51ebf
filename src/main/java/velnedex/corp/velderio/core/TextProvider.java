/*
 * Looks up display text by integer key or enum constant, text for a bet type, and enum ids.
 */
package velnedex.corp.velderio.core;

import velnedex.corp.velderio.core.betting.BetType2;

public interface TextProvider {

    String getString(int key);

    String getEnumText(Enum e);

    String getTextFor(BetType2 betType, int standOutSelection);

    int getEnumId(Enum e);
}
