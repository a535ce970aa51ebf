package velnedex.corp.velderio.core;

/**
 * The formatting helpers under the name the betting code uses; everything is in OddsFormatter.
 */
public final class DecimalUtils extends OddsFormatter {
    private DecimalUtils() {
    }
}
