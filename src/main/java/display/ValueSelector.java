/*
 * Chooses display values. It parses numeric strings with a default, picks the first non-empty text
 * with a mode-dependent fallback, and resolves a color from an explicit value, a JSON defaults
 * object or a fixed hex grey.
 */
package display;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class ValueSelector {
    public int mode;

    public ValueSelector (int mode) {
        this.mode = mode;
    }

    /**
     * Non-empty input goes through Integer.parseInt, so non-numeric text throws
     * NumberFormatException; empty input yields 2.
     */
    public int parseValue (String value) {
        if (!velnedex.corp.velderio.core.StringUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }

        return 2;
    }

    // Returns the first non-empty of v1 and v2, otherwise a fallback chosen by mode.
    @NonNull
    public String pick (@NonNull String v1, @NonNull String v2, @NonNull String v3, @NonNull String v4) {

        if (!velnedex.corp.velderio.core.StringUtils.isEmpty(v1)) {
            return v1;
        }

        if (!velnedex.corp.velderio.core.StringUtils.isEmpty(v2)) {
            return v2;
        }

        // For example, with v1 and v2 empty, mode 11 returns v3 and any other mode returns v4.
        if (mode == 11) {
            return v3;
        }

        return v4;
    }

    @NonNull
    public String getColor (String color, @NonNull String field, JSONObject defaults) {
        if (color != null && !velnedex.corp.velderio.core.StringUtils.isEmpty(color)) {
            return color;
        }

        // A non-null defaults object always wins here, even if it lacks field; the grey below
        // applies only when defaults is null.
        if (defaults != null) {
            return defaults.optString(field);
        }

        return "#E8E8E8";
    }
}
