/*
 * Holds one country entry as an immutable value of id, name, country code and a boolean flag.
 * Equality, hashing and the text form all cover the same four fields, so equal entries hash alike
 * and print alike.
 */
package velnedex.corp.velderio.core.bean;

import java.util.Objects;

import app.version.ToStringHelper;


public final class CountryEntry {
    private final String id;
    private final String name;
    private final String countryCode;
    private final boolean isBog;

    public CountryEntry(String id, String name, String countryCode, boolean isBog) {
        this.id = id;
        this.name = name;
        this.countryCode = countryCode;
        this.isBog = isBog;
    }

    private boolean isEqualTo(Object oth) {
        if (!(oth instanceof CountryEntry)) return false;
        CountryEntry that = (CountryEntry) oth;
        // All four fields must match; a null field only equals a null field.
        return this.isBog == that.isBog
                && Objects.equals(this.id, that.id)
                && Objects.equals(this.name, that.name)
                && Objects.equals(this.countryCode, that.countryCode);
    }

    private Object[] toValues() {
        return new Object[]{id, name, countryCode, isBog};
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getId() {
        return id;
    }

    public boolean isBog() {
        return isBog;
    }

    @Override
    public final boolean equals(Object obj) {
        return isEqualTo(obj);
    }

    public String getName() {
        return name;
    }

    @Override
    public final int hashCode() {
        // Mixes the flag first, then id, name and code, each scaled by 31; null fields add 0.
        return HashCodes.combineHash(isBog, id, name, countryCode);
    }

    @Override
    public final String toString() {
        return ToStringHelper.format(toValues(), CountryEntry.class, "id;name;countryCode;isBog");
    }
}
