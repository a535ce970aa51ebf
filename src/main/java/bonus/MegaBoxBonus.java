/*
 * Builds an immutable record of a user's bonus from a Jackson JSON object, keeping each date as
 * its raw string alongside a parsed expiry Date. Every key the constructor reads is required
 * except dateExpiration: a missing one throws NullPointerException when textValue is called on the
 * null node. Getters expose the status, the external name, the user bonus id and the parsed
 * expiry, while equals, hashCode and toString work over the stored fields.
 */
package bonus;

import com.fasterxml.jackson.databind.JsonNode;

import com.fasterxml.jackson.annotation.JsonProperty;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.ClientContext;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.Date;

public final class MegaBoxBonus {
    @JsonProperty(value = "type")
    private final String type;
    @JsonProperty(value = "userBonusId")
    private final String userBonusId;
    @JsonProperty(value = "status")
    private final String bonusStatus;
    @JsonProperty(value = "dateGiven")
    private final String dateGivenString;
    @JsonProperty(value = "dateExpiration")
    private final String dateExpirationString;
    /**
     * Parsed from dateExpirationString. It is transient and not annotated, so only the string is
     * written out. When the key is absent it is set to the epoch.
     */
    private final transient Date validDate;
    @JsonProperty(value = "dateStatusChanged")
    private final String dateStatusChangedString;
    @JsonProperty(value = "amountGiven")
    private final BigDecimal amount;
    @JsonProperty(value = "bonusExternalName")
    private final String name;
    @JsonProperty(value = "termsAndConditions")
    private final String termsAndConditions;

    public MegaBoxBonus(ClientContext clientContext, JsonNode json) {
        this.type = json.get("type").textValue();
        this.userBonusId = json.get("userBonusId").textValue();
        this.bonusStatus = json.get("status").textValue();
        this.dateGivenString = json.get("dateGiven").textValue();
        JsonNode date_expire_node = json.get("dateExpiration");
        // Only an absent key takes the else branch, giving a null string and an epoch date.
        if (date_expire_node != null) {
            this.dateExpirationString = date_expire_node.textValue();
            this.validDate = OddsFormatter.parseDate(this.dateExpirationString);
        } else {
            this.dateExpirationString = null;
            this.validDate = new Date(0);
        }
        this.dateStatusChangedString = json.get("dateStatusChanged").textValue();
        // amountGiven must be a JSON string such as "5.00": textValue is null for a number node,
        // and the BigDecimal constructor then throws NullPointerException.
        this.amount = new BigDecimal(json.get("amountGiven").textValue());
        this.name = json.get("bonusExternalName").textValue();
        this.termsAndConditions = json.get("termsAndConditions").textValue();
    }

    public String getBonusStatus() {
        return bonusStatus;
    }

    public String getName() {
        return name;
    }

    public String getUserBonusId() {
        return userBonusId;
    }

    public Date getValidDate() {
        return validDate;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.getClass() != MegaBoxBonus.class) {
            return false;
        }
        MegaBoxBonus otherObj = (MegaBoxBonus) other;
        // Compares every stored field, including both the raw expiry string and its parsed Date.
        return (Objects.equals(this.type, otherObj.type)) && (Objects.equals(this.userBonusId, otherObj.userBonusId)) && (Objects.equals(this.bonusStatus, otherObj.bonusStatus)) && (Objects.equals(this.dateGivenString, otherObj.dateGivenString)) && (Objects.equals(this.validDate, otherObj.validDate)) && (Objects.equals(this.dateExpirationString, otherObj.dateExpirationString)) && (Objects.equals(this.dateStatusChangedString, otherObj.dateStatusChangedString)) && (Objects.equals(this.amount, otherObj.amount)) && (Objects.equals(this.name, otherObj.name)) && (Objects.equals(this.termsAndConditions, otherObj.termsAndConditions)) ;
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields compared in equals, which still gives equal objects the
        // same hash code.
        return Objects.hash(this.type, this.userBonusId, this.bonusStatus, this.dateGivenString, this.validDate, this.dateStatusChangedString, this.amount, this.name, this.termsAndConditions);
    }

    @Override
    public String toString() {
        // Labels use the JSON key names, so amount and name appear as amountGiven and
        // bonusExternalName; the parsed Date is left out.
        return "MegaBoxBonus["
            +"type="+ type + ", "
            +"userBonusId="+ userBonusId + ", "
            +"status="+ bonusStatus + ", "
            +"dateGiven="+ dateGivenString + ", "
            +"dateExpiration="+ dateExpirationString + ", "
            +"dateStatusChanged="+ dateStatusChangedString + ", "
            +"amountGiven="+ amount + ", "
            +"termsAndConditions="+ termsAndConditions + ", "
            +"bonusExternalName="+ name + ']';
    }
}
