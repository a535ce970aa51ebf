/*
 * Parses a bonus cash wallet from a Jackson tree once, in the constructor, into immutable fields
 * and nested restriction objects. Two static helpers normalise reads: text turns an absent or JSON
 * null field into null, and limit turns one into the shared -1 constant. Restrictions,
 * OddsRestriction and StakeRestriction each read their own sub-node through path, so a missing
 * branch still yields objects whose limits are all -1. Equality and hashing cover the plain values
 * only.
 */
package bonus;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import velnedex.corp.velderio.core.OddsFormatter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

/**
 * Bonus cash wallet of the user, built from a JSON node: the wagering progress towards its target,
 * the product it is for ("SPORT" for sports betting), its expiry, its links and the odds and stake
 * limits a bet must meet to use it. An absent limit reads as -1 (no limit).
 */
public final class BonusCash {
    /**
     * Shared by every absent limit. Callers must compare against -1 rather than test for null,
     * because limit never returns null.
     */
    private static final BigDecimal NO_LIMIT = BigDecimal.ONE.negate();

    @JsonProperty(value = "title")
    private final String title;
    @JsonProperty(value = "bonusType")
    private final String bonusType;
    @JsonProperty(value = "progressAmount")
    private final double progressAmount;
    @JsonProperty(value = "targetAmount")
    private final double targetAmount;
    @JsonProperty(value = "dateExpiration")
    private final String dateExpirationString;
    /**
     * Transient and left out of equals and hashCode. Two wallets with the same expiry string
     * compare equal whatever this parsed value holds.
     */
    private final transient Date validDate;
    @JsonProperty(value = "detailsLink")
    private final String detailsLink;
    @JsonProperty(value = "actionLink")
    private final String actionLink;
    @JsonProperty(value = "restrictions")
    private final Restrictions restrictions;

    public BonusCash(JsonNode json) {
        this.title = text(json, "title");
        this.bonusType = text(json, "bonusType");
        // asDouble on a missing field gives 0.0, so a wallet with no amounts reports progress 0 of
        // target 0.
        this.progressAmount = json.path("progressAmount").asDouble();
        this.targetAmount = json.path("targetAmount").asDouble();
        JsonNode date_expire_node = json.get("dateExpiration");
        if (date_expire_node != null) {
            this.dateExpirationString = date_expire_node.textValue();
            this.validDate = OddsFormatter.parseDate(this.dateExpirationString);
        } else {
            this.dateExpirationString = null;
            // Without a dateExpiration key the expiry is the epoch instant, not null, so callers
            // get a Date in this case.
            this.validDate = new Date(0);
        }
        this.detailsLink = text(json, "detailsLink");
        this.actionLink = text(json, "actionLink");
        // path gives a missing node rather than null when restrictions is absent. The nested
        // constructors therefore always run, and every limit falls back to -1.
        this.restrictions = new Restrictions(json.path("restrictions"));
    }

    private static String text(JsonNode json, String field) {
        JsonNode node = json.get(field);
        // A non-text node is returned in its text form; for example, the number 5 gives "5".
        return node == null || node.isNull() ? null : node.asText();
    }

    private static BigDecimal limit(JsonNode json, String field) {
        JsonNode node = json.get(field);
        // The value is read as text and then parsed, so both "1.50" and 1.5 work, giving 1.50 and
        // 1.5. Non-numeric text throws NumberFormatException and stops construction.
        return node == null || node.isNull() ? NO_LIMIT : new BigDecimal(node.asText());
    }

    public String getTitle() {
        return title;
    }

    public String getBonusType() {
        return bonusType;
    }

    public double getProgressAmount() {
        return progressAmount;
    }

    public double getTargetAmount() {
        return targetAmount;
    }

    public Date getExpiryDate() {
        return validDate;
    }

    /**
     * Returns the same parsed date as getExpiryDate.
     */
    public Date getValidDate() {
        return validDate;
    }

    public String getDetailsLink() {
        return detailsLink;
    }

    public String getActionLink() {
        return actionLink;
    }

    public Restrictions getRestrictions() {
        return restrictions;
    }

    /** The limits a bet must meet to be paid from this bonus. */
    public static final class Restrictions {
        @JsonProperty(value = "odds")
        private final OddsRestriction oddsRestriction;
        @JsonProperty(value = "stake")
        private final StakeRestriction stakeRestriction;

        Restrictions(JsonNode json) {
            this.oddsRestriction = new OddsRestriction(json.path("odds"));
            this.stakeRestriction = new StakeRestriction(json.path("stake"));
        }

        public OddsRestriction getOddsRestriction() {
            return oddsRestriction;
        }

        public StakeRestriction getStakeRestriction() {
            return stakeRestriction;
        }
    }

    public static final class OddsRestriction {
        @JsonProperty(value = "minOdds")
        private final BigDecimal minOdds;
        @JsonProperty(value = "maxOdds")
        private final BigDecimal maxOdds;

        OddsRestriction(JsonNode json) {
            this.minOdds = limit(json, "minOdds");
            this.maxOdds = limit(json, "maxOdds");
        }

        public BigDecimal getMinOdds() {
            return minOdds;
        }

        public BigDecimal getMaxOdds() {
            return maxOdds;
        }
    }

    public static final class StakeRestriction {
        @JsonProperty(value = "minStake")
        private final BigDecimal minStake;
        @JsonProperty(value = "maxStake")
        private final BigDecimal maxStake;

        StakeRestriction(JsonNode json) {
            this.minStake = limit(json, "minStake");
            this.maxStake = limit(json, "maxStake");
        }

        public BigDecimal getMinStake() {
            return minStake;
        }

        public BigDecimal getMaxStake() {
            return maxStake;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.getClass() != BonusCash.class) {
            return false;
        }
        BonusCash otherObj = (BonusCash) other;
        // Doubles are compared with ==. Restrictions and the parsed date are not compared.
        // hashCode uses the same seven fields, so equal objects hash alike.
        return Objects.equals(this.title, otherObj.title) && Objects.equals(this.bonusType, otherObj.bonusType)
                && this.progressAmount == otherObj.progressAmount && this.targetAmount == otherObj.targetAmount
                && Objects.equals(this.dateExpirationString, otherObj.dateExpirationString)
                && Objects.equals(this.detailsLink, otherObj.detailsLink) && Objects.equals(this.actionLink, otherObj.actionLink);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.title, this.bonusType, this.progressAmount, this.targetAmount, this.dateExpirationString,
                this.detailsLink, this.actionLink);
    }
}
