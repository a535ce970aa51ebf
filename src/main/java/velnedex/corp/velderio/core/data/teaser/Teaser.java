/*
 * Models a promotional teaser and turns a JSON array into Teaser objects by streaming it.
 * TeaserListParser reads each object field by field. It copies string values through the instance
 * setters and maps loginState and location text to enum constants through the static setters. A
 * Teaser whose text matches no constant keeps null in that field. Two nested enums hold the
 * allowed login states and locations, and each constant carries a text value equal to its name.
 */
package velnedex.corp.velderio.core.data.teaser;

import app.json.JsonStreamParser;
import com.google.gson.annotations.SerializedName;
import app.permission.ObjectUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.Objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class Teaser {

    @SerializedName("loginState")
    private TeaserLoginState loginState;

    @SerializedName("location")
    private TeaserLocation location;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("tacLink")
    private String tacLink;

    @SerializedName("tacTitle")
    private String tacTitle;

    @SerializedName("actionLink")
    private String actionLink;

    public String getActionLink() {
        return actionLink;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public TeaserLocation getLocation() {
        return location;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        final Teaser other = (Teaser) obj;
        // Equality needs the exact same runtime class and all six fields equal, with two nulls
        // counting as equal. hashCode feeds these same six fields to ObjectUtils.hash.
        return Objects.equals(imageUrl, other.imageUrl) &&
                Objects.equals(tacLink, other.tacLink) &&
                Objects.equals(tacTitle, other.tacTitle) &&
                Objects.equals(actionLink, other.actionLink) &&
                Objects.equals(loginState, other.loginState) &&
                Objects.equals(location, other.location);
    }

    public TeaserLoginState getLoginState() {
        return loginState;
    }

    public String getTacLink() {
        return tacLink;
    }

    public String getTacTitle() {
        return tacTitle;
    }

    public enum TeaserLoginState {

        /**
         * Each constant's value equals its name, and the parser matches JSON text against it
         * ignoring case, so "logged_in" becomes LOGGED_IN.
         */
        LOGGED_IN("LOGGED_IN"), LOGGED_OUT("LOGGED_OUT"), ANY("ANY");

        private final String value;

        TeaserLoginState(final String value) {
            this.value = value;
        }

        /**
         * Returns what values() gives, in declaration order, which is the order the parser tries
         * when matching text.
         */
        public static TeaserLoginState[] allValues() {
            return TeaserLoginState.values();
        }

        public static String getValue(final TeaserLoginState state) {
            return state.value;
        }
    }

    public enum TeaserLocation {

        /**
         * TeaserManager treats ALL as a wildcard: a teaser with ALL passes a filter for any
         * requested location.
         */
        HOME("HOME"), MORE("MORE"), ALL("ALL");

        private final String value;

        TeaserLocation(final String value) {
            this.value = value;
        }

        public static TeaserLocation[] allValues() {
            return TeaserLocation.values();
        }

        public static String getValue(final TeaserLocation location) {
            return location.value;
        }
    }

    public static class TeaserListParser extends JsonStreamParser<List<Teaser>> {

        public TeaserListParser(@Nullable final ParseListener listener) {
            super(listener);
        }

        @Nullable
        @Override
        public List<Teaser> parseContent(final JsonParser jp) throws IOException {
            final List<Teaser> list = new ArrayList<>();

            // This first read moves onto the array start, so each outer step below then reads the
            // start of one object.
            JsonToken token = jp.nextToken();
            while ((token = jp.nextToken()) != JsonToken.END_ARRAY && token != null) {
                final Teaser object = new Teaser();

                // Each step reads a field name, then moves to its value, so getCurrentName must be
                // read before advancing and the value calls see the value token. A null token,
                // meaning end of input, also ends both loops.
                while ((token = jp.nextToken()) != JsonToken.END_OBJECT && token != null) {
                    final String fieldName = jp.getCurrentName();

                    token = jp.nextToken();

                    if (fieldName == null) {
                        continue;
                    }
                    switch (fieldName) {
                        case "tacLink":
                            object.setTacLink(jp.getValueAsString());
                            break;
                        case "tacTitle":
                            object.setTacTitle(jp.getValueAsString());
                            break;
                        case "imageUrl":
                            object.setImageUrl(jp.getValueAsString());
                            break;
                        case "actionLink":
                            object.setActionLink(jp.getValueAsString());
                            break;
                        case "loginState":
                            final String loginValue = jp.getValueAsString();
                            for (final TeaserLoginState state : TeaserLoginState.allValues()) {
                                // Matching ignores case. An unmatched or missing string leaves
                                // loginState null, and TeaserManager's filter then rejects that
                                // teaser for both login states.
                                if (TeaserLoginState.getValue(state).equalsIgnoreCase(loginValue)) {
                                    setLoginState(object, state);
                                    break;
                                }
                            }
                            break;
                        case "location":
                            final String locationValue = jp.getValueAsString();
                            // The constant values differ, so at most one matches. No match leaves
                            // location null, and TeaserManager drops such teasers.
                            for (final TeaserLocation location : TeaserLocation.allValues()) {
                                if (TeaserLocation.getValue(location).equalsIgnoreCase(locationValue)) {
                                    setLocation(object, location);
                                }
                            }
                            break;
                        default:
                            // Unknown fields are skipped whole, including nested objects or
                            // arrays, so the next step lands on the following field name.
                            jp.skipChildren();
                    }
                }
                // A teaser is added even when none of its known fields were set.
                list.add(object);
            }
            return list;
        }
    }

    /**
     * These static setters let the nested parser write the two enum fields, which have no instance
     * setters.
     */
    public static void setLocation(final Teaser teaser, final TeaserLocation location) {
        teaser.location = location;
    }

    public static void setLoginState(final Teaser teaser, final TeaserLoginState state) {
        teaser.loginState = state;
    }

    public void setActionLink(final String actionLink) {
        this.actionLink = actionLink;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTacLink(final String tacLink) {
        this.tacLink = tacLink;
    }

    public void setTacTitle(final String tacTitle) {
        this.tacTitle = tacTitle;
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(imageUrl, tacLink, tacTitle, actionLink, loginState, location);
    }
}
