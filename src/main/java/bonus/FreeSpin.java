/*
 * Builds an immutable free-spin bonus record from a Jackson JSON object, copying its game list,
 * expiry, amount and spin counts into final fields annotated for JSON output. The constructor is
 * the only place data enters. It tolerates malformed game entries and a missing expiry or amount,
 * but type, spinsProvided and spinsUsed must be present. The nested GameRef holds one game's id
 * and name, and the first-game getters read the head of the list, which the constructor keeps
 * non-empty.
 */
package bonus;

import com.fasterxml.jackson.databind.JsonNode;

import app.version.ToStringHelper;
import com.fasterxml.jackson.annotation.JsonProperty;
import velnedex.corp.velderio.core.betting.HashUtils;
import velnedex.corp.velderio.core.OddsFormatter;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.databind.node.ArrayNode;
import model.BaseBean;

public final class FreeSpin {
    @JsonProperty(value = "games")
    private final List<GameRef> games = new ArrayList<>();
    @JsonProperty(value = "type")
    private final String type;
    @JsonProperty(value = "dateExpiration")
    private final String validDateString;
    /**
     * Parsed form of validDateString. It is transient and has no JsonProperty, so only the string
     * form is written out. When no expiry is given it is set to the epoch, new Date(0).
     */
    private final transient Date validDate;
    @JsonProperty(value = "amount")
    private final BigDecimal amount;
    @JsonProperty(value = "spinsProvided")
    private final int spinsProvided;
    @JsonProperty(value = "spinsUsed")
    private final int spinsUsed;

    public FreeSpin(JsonNode json) {
        // json.get returns null for an absent key, so a missing type throws NullPointerException
        // here; textValue gives null for a non-text node.
        this.type = json.get("type").textValue();
        JsonNode games = json.get("games");
        // A missing or non-array games value skips the loop and leaves the list to the placeholder
        // below.
        if (games instanceof ArrayNode) {
            ArrayNode games_array = (ArrayNode) games;
            for (int it = 0; it < games_array.size(); it++){
                // Each entry is parsed on its own: an entry lacking id or name throws inside the
                // try and is dropped, so one bad entry does not abort the rest. Example:
                // [{id:"a",name:"A"},{id:"b"}] yields only GameRef(a, A).
                try {
                    JsonNode game = games_array.get(it);
                    String id = game.get("id").textValue();
                    String name = game.get("name").textValue();
                    this.games.add(new GameRef(id, name));
                }catch (Exception e) {
                    //Catch ignore
                }
            }
        }
        // Guarantees at least one element, so getFirstGameId and getFirstGameName can always read
        // index 0.
        if (this.games.isEmpty()) {
            this.games.add(new GameRef("", ""));
        }
        JsonNode date_expire_node = json.get("dateExpiration");
        // Only an absent key takes the else branch, and the expiry then reads as the epoch through
        // getValidDate.
        if (date_expire_node != null) {
            this.validDateString = date_expire_node.textValue();
            this.validDate = OddsFormatter.parseDate(this.validDateString);
        } else {
            this.validDateString = null;
            this.validDate = new Date(0);
        }
        JsonNode amount_node = json.get("amount");
        if (amount_node != null) {
            // The amount is read with textValue, so it must arrive as a JSON string such as
            // "12.50"; an absent key gives a null amount.
            this.amount = new BigDecimal(amount_node.textValue());
        } else {
            this.amount = null;
        }
        // Both counts are required keys, and intValue yields 0 for a non-numeric node.
        this.spinsProvided = json.get("spinsProvided").intValue();
        this.spinsUsed = json.get("spinsUsed").intValue();
    }

    public String getFirstGameId() {
        return GameRef.getId(this.games.get(0));
    }

    public String getFirstGameName() {
        return GameRef.getName(this.games.get(0));
    }

    public int getSpinsProvided() {
        return spinsProvided;
    }

    public int getSpinsUsed() {
        return spinsUsed;
    }

    public Date getValidDate() {
        return validDate;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.getClass() != FreeSpin.class) {
            return false;
        }
        FreeSpin otherObj = (FreeSpin) other;
        // Equality covers games, amount, the raw expiry string and both counts; type and the
        // parsed date take no part.
        return (Objects.equals(this.games, otherObj.games)) && (Objects.equals(this.amount, otherObj.amount)) && (Objects.equals(this.validDateString, otherObj.validDateString)) && (spinsProvided == otherObj.spinsProvided) && (spinsUsed == otherObj.spinsUsed) ;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields compared in equals, so equal objects get the same hash code.
        return Objects.hash(this.games, this.amount, this.validDateString, this.spinsProvided, this.spinsUsed);
    }

    @Override
    public String toString() {
        // Prints the parsed Date under the dateExpiration label, not the raw string.
        return "FreeSpin["
            +"games="+ games + ", "
            +"amount="+ amount + ", "
            +"dateExpiration="+ validDate + ", "
            +"spinsProvided="+ spinsProvided + ", "
            +"spinsUsed="+ spinsUsed + ']';
    }

    /**
     * Value pair of a game's id and name; equality and hashing rest on both fields.
     */
    public static final class GameRef extends BaseBean {
        @JsonProperty(value = "id")
        private final String id;
        @JsonProperty(value = "name")
        private final String name;

        public GameRef(String id, String name) {
            this.id = id;
            this.name = name;
        }

        private boolean isEqualTo(Object other) {
            if (other instanceof GameRef) {
                GameRef otherRef = (GameRef) other;
                // Objects.equals treats two null ids, or two null names, as equal.
                if (Objects.equals(this.id, otherRef.id) && Objects.equals(this.name, otherRef.name)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The order here must match the "id;name" spec passed to ToStringHelper.format in
         * toString.
         */
        private Object[] fieldValues() {
            return new Object[]{this.id, this.name};
        }

        /**
         * Static accessors that take the instance as an argument; a null gameRef throws
         * NullPointerException.
         */
        public static String getId(GameRef gameRef) {
            return gameRef.id;
        }

        public static String getName(GameRef gameRef) {
            return gameRef.name;
        }

        @Override
        public final boolean equals(Object other) {
            return isEqualTo(other);
        }

        @Override
        public final int hashCode() {
            return HashUtils.combineHashes(this.id, this.name);
        }

        @Override
        public final String toString() {
            return ToStringHelper.format(fieldValues(), GameRef.class, "id;name");
        }
    }
}
