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

    /**
     * Whether the brand offers bet codes; the app config's bet code toggle applies on top.
     */
    boolean isBetCodeEnabled();

    /**
     * Whether event dates are written long, with the day suffix (e.g. 21st).
     */
    boolean getUseLongDate();

    /**
     * Chooses between the two descriptions of each account verification option: the first when true.
     */
    boolean isEnabled();
}
