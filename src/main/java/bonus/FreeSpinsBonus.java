/*
 * Reads a cash wheel bonus from a Jackson tree in its constructor. It keeps only the first listed
 * game, the spin counts, an optional amount and the expiry. Missing optional fields fall back to
 * empty strings, zero counts, a null amount or the epoch date, while a missing type throws.
 * Equality rests on type, first game id and expiry text alone.
 */
package bonus;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import velnedex.corp.velderio.core.OddsFormatter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

/**
 * Cash wheel bonus built from a JSON node: a bonus game the user may play, with the game to open
 * and the date until which it can be played.
 */
public final class FreeSpinsBonus {
    @JsonProperty(value = "type")
    private final String type;
    @JsonProperty(value = "games")
    private final String firstGameId;
    @JsonProperty(value = "dateExpiration")
    private final String validDateString;
    private final transient Date validDate;
    @JsonProperty(value = "spinsUsed")
    private final int spinsUsed;
    @JsonProperty(value = "spinsProvided")
    private final int spinsProvided;
    @JsonProperty(value = "amount")
    private final BigDecimal amount;
    private final String firstGameName;

    public FreeSpinsBonus(JsonNode json) {
        // get is dereferenced directly, so a node with no type key fails with
        // NullPointerException.
        this.type = json.get("type").textValue();
        // The wheel opens its first game; with no games listed it has no game id.
        JsonNode game = json.path("games").path(0);
        this.firstGameId = game.path("id").asText("");
        this.firstGameName = game.path("name").asText("");
        // Absent counts read as 0, so a bonus lacking both reports 0 used of 0 provided.
        this.spinsUsed = json.path("spinsUsed").asInt(0);
        this.spinsProvided = json.path("spinsProvided").asInt(0);
        JsonNode amountNode = json.get("amount");
        // Only a JSON number is taken. An amount sent as text, such as "5.00", or a missing amount
        // leaves the field null.
        this.amount = amountNode != null && amountNode.isNumber() ? amountNode.decimalValue() : null;
        JsonNode date_expire_node = json.get("dateExpiration");
        if (date_expire_node != null) {
            this.validDateString = date_expire_node.textValue();
            this.validDate = OddsFormatter.parseDate(this.validDateString);
        } else {
            this.validDateString = null;
            // With no dateExpiration key the date is the epoch instant rather than null.
            this.validDate = new Date(0);
        }
    }

    public String getType() {
        return type;
    }

    public String getFirstGameId() {
        return firstGameId;
    }

    public String getFirstGameName() {
        return firstGameName;
    }

    public int getSpinsUsed() {
        return spinsUsed;
    }

    public int getSpinsProvided() {
        return spinsProvided;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Date getValidDate() {
        return validDate;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.getClass() != FreeSpinsBonus.class) {
            return false;
        }
        FreeSpinsBonus otherObj = (FreeSpinsBonus) other;
        // Spin counts, amount and game name are not compared. Two objects that differ only in
        // spins used are therefore equal and hash alike.
        return Objects.equals(this.type, otherObj.type) && Objects.equals(this.firstGameId, otherObj.firstGameId)
                && Objects.equals(this.validDateString, otherObj.validDateString);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.firstGameId, this.validDateString);
    }
}
