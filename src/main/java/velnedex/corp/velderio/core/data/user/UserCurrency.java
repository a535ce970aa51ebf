/*
 * Wraps a java.util.Currency with the client context needed to format its symbol. The code comes
 * straight from the Currency and the symbol from the brand betting config. Equality and hashing
 * use only the Currency, so two instances with different contexts compare equal.
 */
package velnedex.corp.velderio.core.data.user;

import velnedex.corp.velderio.core.ClientContext;

import java.util.Objects;

import java.util.Currency;

import org.jetbrains.annotations.Nullable;

public class UserCurrency {

    /**
     * Marked transient, so serializers that honour the modifier, such as Gson by default, leave it
     * out.
     */
    private final transient ClientContext mContext;

    private final Currency mCurrency;

    public UserCurrency(ClientContext context, Currency currency) {
        this.mContext = context;
        this.mCurrency = currency;
    }

    public String getCurrencyCode() {
        return mCurrency.getCurrencyCode();
    }

    public String getCurrencySymbol() {
        return mContext.getBrandConfig().getBettingConfig().formatCurrency(mCurrency);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserCurrency that = (UserCurrency) o;
        return Objects.equals(mCurrency, that.mCurrency);
    }

    @Override public int hashCode() {
        return Objects.hash(mCurrency);
    }
}
