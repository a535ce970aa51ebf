/*
 * Builds a free bet from one JSON node of the user's bonuses and holds it unchanged afterwards.
 * The constructor reads each field straight from the node, parses the expiry text into a date, and
 * keeps the client context only so the amount can later be formatted in the signed-in user's
 * currency. Equality, hashing and toString work on the values read from JSON, not on the derived
 * date or the context.
 */
package bonus;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.DecimalUtils;
import velnedex.corp.velderio.core.OddsFormatter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

/**
 * Free bet of the user, built from a JSON node of the user's bonuses. The user bonus id is the key
 * under which the slip and the bonus store keep it; only "opened" free bets can be used.
 */
public final class BonusInfo {
    @JsonProperty(value = "type")
    private final String type;
    @JsonProperty(value = "userBonusId")
    private final String userBonusId;
    @JsonProperty(value = "status")
    private final String bonusStatus;
    @JsonProperty(value = "dateExpiration")
    private final String dateExpirationString;
    /**
     * Parsed from dateExpirationString, or the epoch when the node has no expiry field.
     */
    private final transient Date validDate;
    @JsonProperty(value = "amountGiven")
    private final BigDecimal amount;
    @JsonProperty(value = "bonusExternalName")
    private final String name;
    private final transient ClientContext clientContext;

    public BonusInfo(ClientContext clientContext, JsonNode json) {
        this.clientContext = clientContext;
        // The type, id, status, amount and name fields are read with get, so each must be present
        // in the node for the constructor to finish.
        this.type = json.get("type").textValue();
        this.userBonusId = json.get("userBonusId").textValue();
        this.bonusStatus = json.get("status").textValue();
        JsonNode date_expire_node = json.get("dateExpiration");
        if (date_expire_node != null) {
            this.dateExpirationString = date_expire_node.textValue();
            this.validDate = OddsFormatter.parseDate(this.dateExpirationString);
        } else {
            this.dateExpirationString = null;
            // A missing expiry gives the epoch date rather than null, so callers of getValidDate
            // always get a Date.
            this.validDate = new Date(0);
        }
        // The amount keeps the scale of its text: "5.00" has scale 2 while "5" has scale 0, so two
        // otherwise equal bonuses with these amounts are not equal and hash differently.
        this.amount = new BigDecimal(json.get("amountGiven").asText());
        this.name = json.get("bonusExternalName").textValue();
    }

    /**
     * This accessor and the next two all return the user bonus id.
     */
    public String getId() {
        return userBonusId;
    }

    public String getBonusId() {
        return userBonusId;
    }

    public String bonusId() {
        return userBonusId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal amount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String name() {
        return name;
    }

    public Date getValidDate() {
        return validDate;
    }

    public Date validDate() {
        return validDate;
    }

    /** True while the free bet is available to be used. */
    public boolean isOpened() {
        // Case-insensitive, so "OPENED" counts too; a null status gives false.
        return "opened".equalsIgnoreCase(bonusStatus);
    }

    /** The amount formatted with the currency of the signed-in user. */
    public String amountWithCurrency() {
        // The currency is looked up on each call, so it follows whichever user is signed in at
        // that moment.
        String currencyCode = clientContext.getUserDataManager().getCurrencyCode();
        return DecimalUtils.formatWithCurrency(clientContext, currencyCode, amount);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.getClass() != BonusInfo.class) {
            return false;
        }
        BonusInfo otherObj = (BonusInfo) other;
        // validDate and clientContext are left out; validDate follows from dateExpirationString.
        return Objects.equals(this.type, otherObj.type) && Objects.equals(this.userBonusId, otherObj.userBonusId)
                && Objects.equals(this.bonusStatus, otherObj.bonusStatus)
                && Objects.equals(this.dateExpirationString, otherObj.dateExpirationString)
                && Objects.equals(this.amount, otherObj.amount) && Objects.equals(this.name, otherObj.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.userBonusId, this.bonusStatus, this.dateExpirationString, this.amount, this.name);
    }

    @Override
    public String toString() {
        return "BonusInfo["
            + "type=" + type + ", "
            + "userBonusId=" + userBonusId + ", "
            + "status=" + bonusStatus + ", "
            + "dateExpiration=" + dateExpirationString + ", "
            + "amountGiven=" + amount + ", "
            + "bonusExternalName=" + name + ']';
    }
}
