package velnedex.corp.velderio.core.bean;

import java.util.Objects;

public final class HashCodes {
    /**
     * Combines a flag and three values into a hash code, as used by {@linkplain CountryEntry}.
     *
     * @return the combined hash code
     */
    public static int combineHash(boolean isBeta, Object id, Object name, Object code) {
        // Order matters. Each step multiplies the running hash by 31, so swapping id and name
        // changes the result.
        int hash01 = Boolean.hashCode(isBeta);
        int hash02 = 31 * hash01 + Objects.hashCode(id);
        int hash03 = 31 * hash02 + Objects.hashCode(name);
        return 31 * hash03 + Objects.hashCode(code);
    }
}
