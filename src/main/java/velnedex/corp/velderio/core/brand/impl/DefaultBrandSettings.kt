/*
 * Holds default brand settings: stake amounts, feature flags, currency naming and display, and
 * odds and landing modes. Almost every value is a constant, so subclasses are expected to override
 * single members. The exceptions are the currency code chosen from the geo country, the symbol
 * lookup for a Currency, and two flags derived from the login manager and from each other.
 */
package velnedex.corp.velderio.core.brand.impl

import app.milenia.NotificationType
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter.Landing
import velnedex.corp.velderio.core.OddsFormatter.OddsFormat
import velnedex.corp.velderio.core.brand.BrandSettings
import java.math.BigDecimal
import java.util.Currency

open class DefaultBrandSettings : BrandSettings {
    /**
     * Each call builds a new BigDecimal from the string constant, so the result has that string's
     * scale; "999999.99" gives scale 2.
     */
    override fun getMinStake(): BigDecimal = BigDecimal(MIN_STAKE)
    override fun getCurrencyCode(): String = ""
    override fun isFlagC(): Boolean = false
    override fun isFlagD(): Boolean = false
    override fun isFlagE(): Boolean = true
    override fun isFlagF(): Boolean = false

    override fun isFlagG(context: ClientContext): Boolean {
        return true
    }

    override fun isFlagH(): Boolean = false
    override fun getMaxStake(): BigDecimal = BigDecimal(MAX_STAKE)

    override fun getFormattedName(clientContext: ClientContext): String {
        val geoLocaleManager = clientContext.geoLocaleManager
        // Falls back to the default country when no country is known, so a missing country gives
        // "GBP" unless that default is "ie".
        val normalizedCountry =
            if (geoLocaleManager.hasCountry()) geoLocaleManager.normalizedCountry else geoLocaleManager.defaultCountry
        return if ("ie".equals(normalizedCountry, ignoreCase = true)) "EUR" else "GBP"
    }

    override fun formatCurrency(currency: Currency): String {
        val code = currency.currencyCode
        if (code != null) {
            // Three codes use fixed symbols. Any other code uses Currency.symbol, which depends on
            // the JVM's default display locale, so the same currency can render differently per
            // device.
            when (code){
                "NGN" -> return "₦"
                "ZAR" -> return "R"
                "BGN" -> return "лв."
            }
        }
        val symbol: String = currency.symbol
        return symbol
    }

    override fun isFlagK(): Boolean = false
    override fun isBetCodeEnabled(): Boolean = true
    override fun getUseLongDate(): Boolean = false
    override fun isEnabled(): Boolean = false
    override fun getTimeZones(): List<NotificationType> = NotificationType.getDefaults()

    /**
     * Returns a new array of 10, 20 and 50 on each call, so a caller changing the array does not
     * affect later calls.
     */
    override fun getStakeLimits(clientContext: ClientContext): Array<BigDecimal?> {
        return arrayOf(
            BigDecimal(STAKE_LIMIT_LOW),
            BigDecimal(STAKE_LIMIT_MIDDLE),
            BigDecimal(STAKE_LIMIT_HIGH)
        )
    }

    override fun isFlagN(context: ClientContext): Boolean {
        return false
    }

    override fun getPaymentMode(): Landing = Landing.START
    override fun getVerificationMode(): OddsFormat = OddsFormat.UK

    /**
     * Because isFlagE returns true here, the result is always true unless a subclass overrides
     * isFlagE; isFlagQ only matters then.
     */
    override fun isFlagP(clientContext: ClientContext?): Boolean {
        return isFlagQ(clientContext) || isFlagE()
    }

    override fun isFlagQ(clientContext: ClientContext?): Boolean {
        // A null context or a null login manager gives false rather than throwing.
        val loginManager = clientContext?.loginManager
        return loginManager != null && loginManager.isBusy
    }

    override fun isFlagR(): Boolean = false

    protected companion object {
        private val MIN_STAKE: String = "10"
        private val MAX_STAKE: String = "999999.99"
        private val STAKE_LIMIT_LOW: String = "10"
        private val STAKE_LIMIT_MIDDLE: String = "20"
        private val STAKE_LIMIT_HIGH: String = "50"
    }
}
