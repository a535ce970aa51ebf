package bonus;

import json.JsonNode;

import annotation.JsonField;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.ClientContext;

import j$.util.Objects;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Bonus record built from a JSON node. Every field except dateExpiration is required.
 */
public final class MegaBoxBonus {
    @JsonField(value = "type")
    private final String type;
    @JsonField(value = "userBonusId")
    private final String userBonusId;
    @JsonField(value = "status")
    private final String bonusStatus;
    @JsonField(value = "dateGiven")
    private final String dateGivenString;
    @JsonField(value = "dateExpiration")
    private final String dateExpirationString;
    private final transient Date validDate;
    @JsonField(value = "dateStatusChanged")
    private final String dateStatusChangedString;
    @JsonField(value = "amountGiven")
    private final BigDecimal amount;
    @JsonField(value = "bonusExternalName")
    private final String name;
    @JsonField(value = "termsAndConditions")
    private final String termsAndConditions;

    /**
     * Apart from dateExpiration, each key is dereferenced directly, so a missing key throws during
     * construction.
     */
    public MegaBoxBonus(ClientContext clientContext, JsonNode json) {
        this.type = json.get("type").stringValue();
        this.userBonusId = json.get("userBonusId").stringValue();
        this.bonusStatus = json.get("status").stringValue();
        this.dateGivenString = json.get("dateGiven").stringValue();
        JsonNode date_expire_node = json.get("dateExpiration");
        if (date_expire_node != null) {
            this.dateExpirationString = date_expire_node.stringValue();
            this.validDate = OddsFormatter.parseDate(this.dateExpirationString);
        } else {
            this.dateExpirationString = null;
            this.validDate = new Date(0);
        }
        this.dateStatusChangedString = json.get("dateStatusChanged").stringValue();
        // amountGiven arrives as text. A non-numeric value throws NumberFormatException.
        this.amount = new BigDecimal(json.get("amountGiven").stringValue());
        this.name = json.get("bonusExternalName").stringValue();
        this.termsAndConditions = json.get("termsAndConditions").stringValue();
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
        // Both the parsed Date and the raw expiry string take part in equality.
        return (Objects.equals(this.type, otherObj.type)) && (Objects.equals(this.userBonusId, otherObj.userBonusId)) && (Objects.equals(this.bonusStatus, otherObj.bonusStatus)) && (Objects.equals(this.dateGivenString, otherObj.dateGivenString)) && (Objects.equals(this.validDate, otherObj.validDate)) && (Objects.equals(this.dateExpirationString, otherObj.dateExpirationString)) && (Objects.equals(this.dateStatusChangedString, otherObj.dateStatusChangedString)) && (Objects.equals(this.amount, otherObj.amount)) && (Objects.equals(this.name, otherObj.name)) && (Objects.equals(this.termsAndConditions, otherObj.termsAndConditions)) ;
    }

    @Override
    public int hashCode() {
        // This omits dateExpirationString. Because it hashes only fields that equals also
        // compares, equal objects still hash alike.
        return Objects.hash(this.type, this.userBonusId, this.bonusStatus, this.dateGivenString, this.validDate, this.dateStatusChangedString, this.amount, this.name, this.termsAndConditions);
    }

    @Override
    public String toString() {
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
