package velnedex.corp.velderio.core.brand;

import app.milenia.NotificationType;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

/**
 * Brand-wide stake, currency and display settings; context-taking methods can depend on runtime
 * state.
 */
public interface BrandSettings {

    BigDecimal getMaxStake();

    String getCurrencyCode();

    BigDecimal getMinStake();

    String formatCurrency(Currency currency);

    String getFormattedName(ClientContext ctx);

    boolean isFlagK();

    boolean isFlagH();

    boolean isFlagC();

    boolean isFlagN(ClientContext ctx);

    boolean isFlagQ(ClientContext ctx);

    /**
     * Unlike getMinStake and getMaxStake, these limits take the client context.
     */
    BigDecimal[] getStakeLimits(ClientContext ctx);

    boolean isFlagD();

    boolean isFlagE();

    List<NotificationType> getTimeZones();

    boolean isFlagG(ClientContext ctx);

    boolean isFlagF();

    OddsFormatter.Landing getPaymentMode();

    OddsFormatter.OddsFormat getVerificationMode();

    boolean isFlagP(ClientContext ctx);

    boolean isFlagR();
}
