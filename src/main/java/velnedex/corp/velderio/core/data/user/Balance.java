/*
 * Holds one account balance: a currency plus main, initial and bonus cash amounts, built either
 * from explicit values or by streaming fields from a Jackson parser. Every constructor ends with
 * both the currency code string and a UserCurrency set. Only the code string and the amounts,
 * under their Gson names, take part in Gson serialization, because the UserCurrency field is
 * transient. Equality, hashing and toString use the UserCurrency and the three amounts, and
 * getTotalCash adds bonus cash only when it is positive.
 */
package velnedex.corp.velderio.core.data.user;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;

import java.util.Objects;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Currency;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Balance {

    @com.google.gson.annotations.SerializedName("currency")
    private final String currencyString;

    @com.google.gson.annotations.SerializedName("balance")
    private final BigDecimal cash;

    @com.google.gson.annotations.SerializedName("initialBalance")
    private final BigDecimal initialCash;

    @com.google.gson.annotations.SerializedName("bonusCashBalance")
    private final BigDecimal bonusCashBalance;

    private final transient UserCurrency currency;

    public Balance(ClientContext clientContext, String currencyString) {
        // Starts at zero cash with no initial or bonus amount; the code must be one
        // Currency.getInstance accepts, or it throws IllegalArgumentException.
        this(clientContext, currencyString, BigDecimal.ZERO, null, null);
    }

    /**
     * Expects the parser on an object's START_OBJECT token and reads fields until END_OBJECT or
     * end of input. Unknown fields are passed over with skipChildren, so nested objects or arrays
     * under them are stepped over whole. A missing currency leaves the code empty, which
     * Currency.getInstance rejects with IllegalArgumentException.
     */
    public Balance(@NotNull ClientContext clientContext, @NotNull JsonParser jsonParser) throws IOException {
        super();
        @NotNull BigDecimal cash = BigDecimal.ZERO;
        @Nullable BigDecimal initialCash = null;
        @Nullable BigDecimal bonusCash = null;
        @NotNull String currencyString = "";
        JsonToken token = jsonParser.nextToken();
        for (; (token != JsonToken.END_OBJECT) && (token != null); token = jsonParser.nextToken()) {
            String name = jsonParser.getCurrentName();
            // Moves from the field name onto its value before the switch reads it.
            jsonParser.nextToken();
            switch (name) {
                case "bonusCashBalance":
                    // Amounts are built from the value's text through the BigDecimal string
                    // constructor, so a JSON null here makes that constructor throw.
                    bonusCash = new BigDecimal(jsonParser.getValueAsString());
                    break;
                case "balance":
                    cash = new BigDecimal(jsonParser.getValueAsString());
                    break;
                case "currency":
                    currencyString = jsonParser.getValueAsString();
                    break;
                case "initialBalance":
                    initialCash = new BigDecimal(jsonParser.getValueAsString());
                    break;
                default:
                    jsonParser.skipChildren();
            }
        }
        this.currencyString = currencyString;
        this.currency = new UserCurrency(clientContext, java.util.Currency.getInstance(this.currencyString));
        this.cash = cash;
        this.initialCash = initialCash;
        this.bonusCashBalance = bonusCash;
    }

    public Balance(UserCurrency currency, BigDecimal cash, BigDecimal initialCash, BigDecimal bonusCashBalance) {
        super();
        this.currency = currency;
        // The code string is taken from the given currency, so a null currency fails here.
        this.currencyString = currency.getCurrencyCode();
        this.cash = cash;
        this.initialCash = initialCash;
        this.bonusCashBalance = bonusCashBalance;
    }

    public Balance(ClientContext clientContext, String currencyString, BigDecimal cash, BigDecimal initialCash, BigDecimal bonusCashBalance) {
        super();
        this.currencyString = currencyString;
        this.currency = new UserCurrency(clientContext, java.util.Currency.getInstance(this.currencyString));
        this.cash = cash;
        this.initialCash = initialCash;
        this.bonusCashBalance = bonusCashBalance;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }

        if ((o == null) || (o.getClass() != Balance.class)) {
            return false;
        } else {
            Balance that = (Balance)o;
            boolean b = Objects.equals(currency, that.currency);
            // BigDecimal.equals also compares scale, so cash of 10.0 and 10.00 makes two balances
            // unequal even though the amounts match.
            b = b && Objects.equals(cash, that.cash);
            b = b && Objects.equals(initialCash, that.initialCash);
            b = b && Objects.equals(bonusCashBalance, that.bonusCashBalance);
            return b;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(currency, cash, initialCash, bonusCashBalance);
    }

    @Override
    public String toString() {
        UserCurrency _currency = currency;
        BigDecimal _cash = cash;
        BigDecimal _initialCash = initialCash;
        BigDecimal _bonusCashBalance = bonusCashBalance;
        return "Balance[" +
                "currency=" + _currency + ", " +
                "balance=" + _cash + ", " +
                "initialBalance=" + _initialCash + ", " +
                "bonusCashBalance=" + _bonusCashBalance + "]";
    }

    public UserCurrency getCurrency() {
        return this.currency;
    }

    public BigDecimal getCash() {
        return this.cash;
    }

    public BigDecimal getInitialCash() {
        return this.initialCash;
    }

    public BigDecimal getBonusCashBalance() {
        return this.bonusCashBalance;
    }

    public boolean hasBonusCash() {
        // A null, zero or negative bonus counts as no bonus.
        return (this.bonusCashBalance != null) && (this.bonusCashBalance.compareTo(BigDecimal.ZERO) > 0);
    }

    public BigDecimal getTotalCash() {
        // Example: cash 10.50 with bonus 2.00 gives 12.50; with a bonus of -1.00 or null the
        // result is just 10.50.
        if (hasBonusCash()) {
            return this.cash.add(this.bonusCashBalance);
        } else {
            return this.cash;
        }
    }
}
