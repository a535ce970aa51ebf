/*
 * Wraps a decimal odds value with its EU and UK display strings, fixed at construction from
 * supplied text or from OddsFormatter under the client context; ordering, equality and hashing use
 * only the numeric value.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.OddsFormatter.OddsFormat;
import velnedex.corp.velderio.core.bean.Selection;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.Map;

public final class Odds implements Comparable<Odds> {
    public final BigDecimal value;

    private final Map<OddsFormat, String> formats;

    public Odds(ClientContext clientContext, BigDecimal value) {
        this(clientContext, value, (String) null, null);
    }

    public Odds(ClientContext clientContext, BigDecimal value, Selection.DisplayOdds displayOdds) {
        this(clientContext, value, displayOdds.decimal, displayOdds.fractional);
    }

    public Odds(ClientContext clientContext, BigDecimal value, String decimal, String fractional) {
        // A null value becomes zero, so compareTo, equals and hashCode never meet null.
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        final Map<OddsFormat, String> formats = new EnumMap<OddsFormat, String>(OddsFormat.class);
        // Supplied text is kept as given; OddsFormatter runs only for a format whose text is null.
        formats.put(OddsFormat.EU, (decimal == null ? OddsFormatter.format(clientContext, OddsFormat.EU, value) : decimal));
        formats.put(OddsFormat.UK, (fractional == null ? OddsFormatter.format(clientContext, OddsFormat.UK, value) : fractional));
        this.formats = formats;
        this.value = value;
    }

    @Override
    public int compareTo(Odds odds) {
        return value.compareTo(odds.value);
    }

    /**
     * Only EU and UK are stored, so any other format gets null.
     */
    public String getFormat(OddsFormat format) {
        return formats.get(format);
    }

    @Override
    public boolean equals(Object obj) {
        // Object.equals is identity, so the same instance returns true before the value check.
        boolean result = super.equals(obj);
        if (result) {
            return true;
        }

        if (obj instanceof Odds) {
            Odds odds = (Odds) obj;
            // BigDecimal.equals also compares scale, so 2.0 and 2.00 are unequal here although
            // compareTo returns 0 for them.
            return value.equals(odds.value);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "Odds{" +
                "formats=" + formats +
                '}';
    }
}
