package bonus;

import json.JsonNode;

import app.version.ToStringHelper;
import annotation.JsonField;
import velnedex.corp.velderio.core.betting.HashUtils;
import velnedex.corp.velderio.core.OddsFormatter;

import j$.util.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jsontree.JsonArray;
import model.BaseBean;

/**
 * Free-spin bonus built from a JSON node. The type field is read but takes no part in equals or
 * hashCode.
 */
public final class FreeSpin {
    @JsonField(value = "games")
    private final List<GameRef> games = new ArrayList<>();
    @JsonField(value = "type")
    private final String type;
    @JsonField(value = "dateExpiration")
    private final String validDateString;
    private final transient Date validDate;
    @JsonField(value = "amount")
    private final BigDecimal amount;
    @JsonField(value = "spinsProvided")
    private final int spinsProvided;
    @JsonField(value = "spinsUsed")
    private final int spinsUsed;

    public FreeSpin(JsonNode json) {
        this.type = json.get("type").stringValue();
        JsonNode games = json.get("games");
        if (games instanceof JsonArray) {
            JsonArray games_array = (JsonArray) games;
            for (int it = 0; it < games_array.size(); it++){
                // An entry whose lookups or accessors throw is skipped, so one bad entry does not
                // fail the whole bonus.
                try {
                    JsonNode game = games_array.get(it);
                    String id = game.get("id").stringValue();
                    String name = game.get("name").stringValue();
                    this.games.add(new GameRef(id, name));
                }catch (Exception e) {
                    //Catch ignore
                }
            }
        }
        // Keeps games non-empty so getFirstGameId and getFirstGameName can always read index 0.
        // When no entry parsed, they return the empty placeholder id and name.
        if (this.games.isEmpty()) {
            this.games.add(new GameRef("", ""));
        }
        JsonNode date_expire_node = json.get("dateExpiration");
        if (date_expire_node != null) {
            this.validDateString = date_expire_node.stringValue();
            this.validDate = OddsFormatter.parseDate(this.validDateString);
        } else {
            this.validDateString = null;
            this.validDate = new Date(0);
        }
        JsonNode amount_node = json.get("amount");
        if (amount_node != null) {
            // A non-numeric amount string makes BigDecimal throw NumberFormatException and aborts
            // construction.
            this.amount = new BigDecimal(amount_node.stringValue());
        } else {
            this.amount = null;
        }
        // Unlike amount and dateExpiration, these are read with no null check, so the node must
        // contain them.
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
        // Expiry is compared by its raw string, not the parsed Date. hashCode uses the same
        // fields, which keeps it consistent with equals.
        return (Objects.equals(this.games, otherObj.games)) && (Objects.equals(this.amount, otherObj.amount)) && (Objects.equals(this.validDateString, otherObj.validDateString)) && (spinsProvided == otherObj.spinsProvided) && (spinsUsed == otherObj.spinsUsed) ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.games, this.amount, this.validDateString, this.spinsProvided, this.spinsUsed);
    }

    @Override
    public String toString() {
        // Labelled dateExpiration but prints the parsed Date, which shows the epoch when no expiry
        // was given.
        return "FreeSpin["
            +"games="+ games + ", "
            +"amount="+ amount + ", "
            +"dateExpiration="+ validDate + ", "
            +"spinsProvided="+ spinsProvided + ", "
            +"spinsUsed="+ spinsUsed + ']';
    }

    /**
     * Game reference whose equality and hash cover both id and name, each of which may be empty.
     */
    public static final class GameRef extends BaseBean {
        @JsonField(value = "id")
        private final String id;
        @JsonField(value = "name")
        private final String name;

        public GameRef(String id, String name) {
            this.id = id;
            this.name = name;
        }

        private boolean isEqualTo(Object other) {
            if (other instanceof GameRef) {
                GameRef otherRef = (GameRef) other;
                if (Objects.equals(this.id, otherRef.id) && Objects.equals(this.name, otherRef.name)) {
                    return true;
                }
            }
            return false;
        }

        private Object[] fieldValues() {
            return new Object[]{this.id, this.name};
        }

        /**
         * Static accessors take the reference as an argument instead of being instance getters.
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
            return HashUtils.hash(this.id, this.name);
        }

        @Override
        public final String toString() {
            return ToStringHelper.describe(fieldValues(), GameRef.class, "id;name");
        }
    }
}
