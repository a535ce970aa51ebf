/*
 * Converts numbers, money, odds and dates between display text and values for the device locale
 * and the gateway. Numeric input first passes through toBigDecimal. Each call then formats it with
 * a new DecimalFormat built from locale symbols, which are cached in two volatile statics and
 * rebuilt when Locale.getDefault() changes or onLocaleChanged clears them. Odds are held as
 * decimal BigDecimal values: formatOdds turns them into fractional or moneyline text, and
 * parseOdds reads such text back. Dates are formatted with fixed day-first UI patterns in the
 * device zone, while parseDate reads UTC gateway text. Most public methods are aliases that
 * delegate to one of a few core formatters.
 */
package velnedex.corp.velderio.core;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Function;

import velnedex.corp.velderio.core.data.user.UserCurrency;

/**
 * Number, money, odds and date formatting in the device locale. Amounts are shown with two
 * decimals and grouping, odds in the user's chosen format. The formatters follow the locale;
 * {@link #onLocaleChanged()} drops the cached ones.
 */
public class OddsFormatter {

    /**
     * Gateway timestamps with milliseconds, always in UTC.
     */
    public static final String DATE_FORMAT_WITH_MS_GW = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Gateway event start times, always in UTC.
     */
    public static final String EVENT_START_TIME_FORMAT_GW = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Stands for "today" in a start date; the view puts the localized word in its place.
     */
    public static final String TODAY_DAY_PLACEHOLDER = "{today}";

    /**
     * The UI patterns fix the field order to day, month, year whatever the locale; only the locale
     * handed to SimpleDateFormat varies between devices.
     */
    private static final String DATE_FORMAT_UI = "dd/MM/yyyy";
    private static final String DATE_TIME_FORMAT_UI = "dd/MM/yyyy HH:mm";
    private static final String DATE_FORMAT_UI_SHORT = "dd/MM";
    private static final String TIME_FORMAT_UI = "HH:mm";
    /**
     * parseDate tries these patterns in this order and returns the first that parses. The literal
     * 'Z' forms come first, then the numeric offset forms (XXX), then a bare date.
     */
    private static final String[] GATEWAY_DATE_FORMATS = {
            DATE_FORMAT_WITH_MS_GW, EVENT_START_TIME_FORMAT_GW, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd"
    };
    /**
     * Caps the denominators toFractional tries, so its search loop runs at most 99 times after the
     * whole-number guess.
     */
    private static final int MAX_FRACTION_DENOMINATOR = 100;

    /**
     * The locale and its symbols are cached as a pair; symbols() refills both together, and
     * onLocaleChanged clears both.
     */
    private static volatile Locale sLocale;
    private static volatile DecimalFormatSymbols sSymbols;

    /**
     * The ways odds can be shown: decimal (EU), fractional (UK) and moneyline (US).
     */
    public enum OddsFormat {
        EU("Decimal"),
        UK("Fractional"),
        US("American");

        /**
         * The format's name as shown in the settings and sent to tracking.
         */
        public final String metricName;

        OddsFormat(String metricName) {
            this.metricName = metricName;
        }

        /**
         * Matches the constant name, not metricName, ignoring case and surrounding spaces. For
         * example " uk " gives UK, while "Fractional", null or anything unknown falls back to EU.
         */
        public static OddsFormat fromValue(String value) {
            if (value != null) {
                for (OddsFormat format : values()) {
                    if (format.name().equalsIgnoreCase(value.trim())) {
                        return format;
                    }
                }
            }
            return EU;
        }

        /**
         * Inverse of fromValue. A null format is stored as "EU", so a round trip always yields a
         * format.
         */
        public static String toValue(OddsFormat format) {
            return format != null ? format.name() : EU.name();
        }

        /**
         * The decimal form of odds written in this format.
         */
        public String toDecimal(ClientContext context, String odds) {
            // Unreadable odds come back unchanged rather than empty. For example UK "3/2" parses
            // to 2.5000 and is shown as "2.50".
            BigDecimal decimal = parseOdds(this, odds);
            return decimal != null ? formatDecimal(decimal) : odds;
        }

        public String toEU(ClientContext context, String odds) {
            return toDecimal(context, odds);
        }
    }

    /**
     * Where the payment pages land.
     */
    public enum Landing {
        START,
        DEPOSIT
    }

    /**
     * Protected so DecimalUtils can extend the class while neither class can be instantiated from
     * outside; every member is static.
     */
    protected OddsFormatter() {
    }

    // region Locale

    private static DecimalFormatSymbols symbols() {
        // The current default locale is compared with the cached one on every call, so a changed
        // default is picked up even without onLocaleChanged.
        Locale locale = Locale.getDefault();
        DecimalFormatSymbols symbols = sSymbols;
        if (symbols == null || !locale.equals(sLocale)) {
            symbols = DecimalFormatSymbols.getInstance(locale);
            sSymbols = symbols;
            sLocale = locale;
        }
        return symbols;
    }

    /**
     * The next symbols() call then rebuilds the symbols from whatever Locale.getDefault() returns
     * at that time.
     */
    public static void onLocaleChanged() {
        sSymbols = null;
        sLocale = null;
    }

    public static void resetFormatters() {
        onLocaleChanged();
    }

    public static char getDecimalSeparator() {
        return symbols().getDecimalSeparator();
    }

    public static char getGroupSeparator() {
        return symbols().getGroupingSeparator();
    }

    /**
     * A new DecimalFormat is built per call, so no formatter instance is shared between threads.
     * HALF_UP makes 2.345 format as "2.35", where DecimalFormat's default HALF_EVEN would give
     * "2.34".
     */
    private static DecimalFormat decimalFormat(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, symbols());
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    // endregion

    // region Numbers

    /**
     * A BigDecimal of a number or a numeric string; null for null or anything unreadable.
     */
    public static BigDecimal toBigDecimal(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        // Integral types convert exactly through longValue.
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        // Float and Double go through BigDecimal.valueOf, which uses the double's shortest decimal
        // string, so 0.1 stays 0.1 rather than its binary expansion. NaN and infinities give null.
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? null : BigDecimal.valueOf(d);
        }
        // Any other object, a String for example, is parsed as locale text, so "1,5" reads as 1.5
        // where the decimal separator is a comma.
        return parseDecimal(value.toString());
    }

    /**
     * For example 1.005 gives 1.01, and 2 gives 2.00 because the scale is also widened.
     */
    public static BigDecimal round(BigDecimal value) {
        return value == null ? null : value.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Truncates toward zero, so winnings are never rounded up: 1.009 gives 1.00 and -1.009 gives
     * -1.00.
     */
    public static BigDecimal roundWinnings(BigDecimal value) {
        return value == null ? null : value.setScale(2, RoundingMode.DOWN);
    }

    /**
     * These three variants all delegate to round, so amounts, stakes and currency values share the
     * same two-decimal HALF_UP rule.
     */
    public static BigDecimal roundAmount(BigDecimal value, ClientContext context) {
        return round(value);
    }

    public static BigDecimal roundStake(BigDecimal value, ClientContext context) {
        return round(value);
    }

    public static BigDecimal roundForCurrency(BigDecimal value, ClientContext context) {
        return round(value);
    }

    /**
     * The value as it is shown: rounded to the two decimals of the display.
     */
    public static BigDecimal toDisplayValue(BigDecimal value, ClientContext context) {
        // Unlike round, null becomes zero here, so callers always get a number back.
        return value == null ? BigDecimal.ZERO : round(value);
    }

    /**
     * Unreadable input such as "abc" becomes 0 rather than null; a readable value is rounded to
     * two decimals.
     */
    public static BigDecimal toUnits(Object value) {
        BigDecimal decimal = toBigDecimal(value);
        return decimal == null ? BigDecimal.ZERO : round(decimal);
    }

    public static BigDecimal toAmount(Object value) {
        return toUnits(value);
    }

    /**
     * Two decimals with grouping: 1234.5 gives "1,234.50" in an English locale; null gives "".
     */
    public static String formatDecimal(Object value) {
        BigDecimal decimal = toBigDecimal(value);
        // Grouping and decimal marks come from the locale: in a German locale 1234.5 gives
        // "1.234,50".
        return decimal == null ? "" : decimalFormat("#,##0.00").format(decimal);
    }

    public static String format(Object value) {
        return formatDecimal(value);
    }

    public static String formatAmount(Object value) {
        return formatDecimal(value);
    }

    public static String formatDefault(Object value) {
        return formatDecimal(value);
    }

    public static String toDisplayString(Object value) {
        return formatDecimal(value);
    }

    public static String formatStake(Object value) {
        return formatDecimal(value);
    }

    /**
     * Up to two decimals, without trailing zeros: 5.50 gives "5.5", 10.00 gives "10".
     */
    public static String formatAmountNoTrailingZeros(Object value) {
        BigDecimal decimal = toBigDecimal(value);
        // Optional digits (#) drop trailing zeros after rounding to two places, so 2.345 gives
        // "2.35" and 2.001 gives "2".
        return decimal == null ? "" : decimalFormat("#,##0.##").format(decimal);
    }

    public static String formatDisplayStake(Object value) {
        return formatAmountNoTrailingZeros(value);
    }

    public static String formatPercentage(Object value) {
        return formatAmountNoTrailingZeros(value);
    }

    /**
     * Two decimals, no grouping, as typed into a stake field.
     */
    public static String formatPlain(Object value) {
        BigDecimal decimal = toBigDecimal(value);
        // For example 1234.5 gives "1234.50"; the decimal separator still follows the locale.
        return decimal == null ? "" : decimalFormat("0.00").format(decimal);
    }

    public static String formatStakeInput(Object value) {
        BigDecimal decimal = toBigDecimal(value);
        // Like formatPlain but without trailing zeros: 5.50 gives "5.5" and 1234 gives "1234".
        return decimal == null ? "" : decimalFormat("0.##").format(decimal);
    }

    public static String toStakeString(Object value) {
        return formatStakeInput(value);
    }

    public static String toInputString(Object value) {
        return formatStakeInput(value);
    }

    /**
     * With a sign: 2 gives "+2.00", -2 gives "-2.00".
     */
    public static String formatSigned(Object value) {
        BigDecimal decimal = toBigDecimal(value);
        if (decimal == null) {
            return "";
        }
        // Only positive values get a plus sign; the minus of a negative comes from the formatter,
        // and zero gives "0.00".
        return (decimal.signum() > 0 ? "+" : "") + formatDecimal(decimal);
    }

    /**
     * Whole numbers with grouping; a fractional value keeps two decimals.
     */
    public static String formatNumber(Object value) {
        BigDecimal decimal = toBigDecimal(value);
        if (decimal == null) {
            return "";
        }
        // stripTrailingZeros decides whether the value is whole. 1200.00 strips to 1.2E+3, scale
        // -2, and gives "1,200"; 12.50 strips to 12.5, scale 1, and gives "12.50".
        return decimal.stripTrailingZeros().scale() <= 0 ? formatNumberNoFraction(decimal) : formatDecimal(decimal);
    }

    public static String formatNumberNoFraction(Object value) {
        BigDecimal decimal = toBigDecimal(value);
        // The fraction is rounded HALF_UP, so 2.5 gives "3".
        return decimal == null ? "" : decimalFormat("#,##0").format(decimal);
    }

    public static String formatCount(Object value) {
        return formatNumberNoFraction(value);
    }

    public static String formatInt(Object value) {
        return formatNumberNoFraction(value);
    }

    public static String formatInteger(Object value) {
        return formatNumberNoFraction(value);
    }

    /**
     * Blank or null text gives null. Otherwise the locale's grouping marks are removed and its
     * decimal mark is turned into '.', so "1,234.50" in English and "1.234,50" in German both give
     * 1234.50.
     */
    public static BigDecimal parseDecimal(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        DecimalFormatSymbols symbols = symbols();
        String normalized = trimmed.replace(String.valueOf(symbols.getGroupingSeparator()), "")
                .replace(symbols.getDecimalSeparator(), '.');
        try {
            return new BigDecimal(normalized);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static BigDecimal parse(String text) {
        return parseDecimal(text);
    }

    public static BigDecimal parseAmount(String text) {
        return parseDecimal(text);
    }

    // endregion

    // region Money

    /**
     * The symbol of a currency given as a code, a java.util.Currency or a UserCurrency; a code
     * that is not an ISO code is used as it is.
     */
    public static String currencySymbol(Object currency) {
        // The checks run in this order: UserCurrency supplies its own symbol, a Currency uses the
        // default locale, and a Locale uses the symbol of its own currency in that locale.
        if (currency == null) {
            return "";
        }
        if (currency instanceof UserCurrency) {
            return ((UserCurrency) currency).getCurrencySymbol();
        }
        if (currency instanceof Currency) {
            return ((Currency) currency).getSymbol(Locale.getDefault());
        }
        if (currency instanceof Locale) {
            try {
                return Currency.getInstance((Locale) currency).getSymbol((Locale) currency);
            } catch (IllegalArgumentException e) {
                return "";
            }
        }
        // Anything else is read as an ISO code through toString. A code that Currency rejects with
        // IllegalArgumentException is returned as given, so the caller still sees something.
        String code = currency.toString();
        try {
            return Currency.getInstance(code).getSymbol(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            return code;
        }
    }

    /**
     * The amount with its currency symbol in front: "£1,234.50". An amount given as text is used
     * as it is.
     */
    public static String formatWithCurrency(ClientContext context, Object currency, Object amount) {
        // Text amounts are passed through without re-parsing. The symbol is joined with no space,
        // and a null amount gives the symbol alone, because formatDecimal(null) is "".
        String text = amount instanceof CharSequence ? amount.toString() : formatDecimal(amount);
        return currencySymbol(currency) + text;
    }

    public static String formatMoney(ClientContext context, Object currency, Object amount) {
        return formatWithCurrency(context, currency, amount);
    }

    public static String formatAmount(ClientContext context, Object currency, Object amount) {
        return formatWithCurrency(context, currency, amount);
    }

    /**
     * Same number format as formatWithCurrency but without any symbol.
     */
    public static String formatAmount(ClientContext context, Object amount) {
        return formatDecimal(amount);
    }

    public static String format(ClientContext context, Object currency, Object amount) {
        return formatWithCurrency(context, currency, amount);
    }

    public static String formatCurrency(ClientContext context, Object currency, Object amount) {
        return formatWithCurrency(context, currency, amount);
    }

    public static String formatCurrencyAmount(ClientContext context, Object currency, Object amount) {
        return formatWithCurrency(context, currency, amount);
    }

    public static String formatCurrencyText(ClientContext context, Object currency, Object amount) {
        return formatWithCurrency(context, currency, amount);
    }

    public static String formatCurrencyWithCode(ClientContext context, Object currency, Object amount) {
        return formatWithCurrency(context, currency, amount);
    }

    public static String formatBalance(ClientContext context, Object currency, Object amount) {
        return formatWithCurrency(context, currency, amount);
    }

    public static String formatStake(ClientContext context, Object currency, Object amount) {
        return formatWithCurrency(context, currency, amount);
    }

    public static String formatStakeAmount(ClientContext context, Object currency, Object amount) {
        return formatWithCurrency(context, currency, amount);
    }

    public static String formatStakeText(ClientContext context, Object currency, Object amount) {
        return formatWithCurrency(context, currency, amount);
    }

    public static String formatPayoutValue(ClientContext context, Object currency, Object amount) {
        return formatWithCurrency(context, currency, amount);
    }

    /**
     * Whole units, HALF_UP: 1500.6 gives "1,501".
     */
    public static String formatJackpot(ClientContext context, Object amount) {
        return formatNumberNoFraction(amount);
    }

    public static String formatJackpotWithBrand(ClientContext context, Object currency, Object amount) {
        return currencySymbol(currency) + formatNumberNoFraction(amount);
    }

    /**
     * The amount after the given step, which either rounds it or formats it itself.
     */
    public static String formatMoneyWith(ClientContext context, Object currency, BigDecimal amount, Function<BigDecimal, ?> step) {
        // A null step formats the amount directly. A step that returns text is used as it is,
        // while one that returns a number is formatted with two decimals. With roundWinnings as
        // the step, 3.456 becomes 3.45 and then "£3.45" for pounds.
        Object stepped = step != null ? step.apply(amount) : amount;
        return formatWithCurrency(context, currency, stepped);
    }

    public static String formatCurrencyWith(ClientContext context, Object currency, BigDecimal amount, Function<BigDecimal, ?> step) {
        return formatMoneyWith(context, currency, amount, step);
    }

    public static String formatWinnings(ClientContext context, Object currency, BigDecimal amount, Function<BigDecimal, ?> step) {
        return formatMoneyWith(context, currency, amount, step);
    }

    // endregion

    // region Odds

    /**
     * Decimal odds in the given format: 2.5 gives "2.50" (EU), "3/2" (UK) and "+150" (US).
     */
    public static String formatOdds(ClientContext context, OddsFormat format, Object value) {
        BigDecimal odds = toBigDecimal(value);
        if (odds == null) {
            return "";
        }
        // A null format is treated as decimal.
        switch (format != null ? format : OddsFormat.EU) {
            case UK:
                return toFractional(odds);
            case US:
                return toMoneyline(odds);
            default:
                return formatDecimal(odds);
        }
    }

    public static String format(ClientContext context, OddsFormat format, Object value) {
        return formatOdds(context, format, value);
    }

    public static String formatOddsValue(ClientContext context, OddsFormat format, Object value) {
        return formatOdds(context, format, value);
    }

    public static String formatTotalOdds(ClientContext context, OddsFormat format, Object value) {
        return formatOdds(context, format, value);
    }

    /**
     * The profit part of decimal odds as the nearest fraction with a denominator up to 100, or
     * "EVS" for evens.
     */
    private static String toFractional(BigDecimal odds) {
        // Works in double arithmetic. Odds of 1.0 or less have no profit and give "0/1".
        double profit = odds.doubleValue() - 1;
        if (profit <= 0) {
            return "0/1";
        }
        // Starts from the nearest whole number, then tries each denominator from 2 to 100. A
        // candidate replaces the best only if it is strictly closer, so ties keep the smaller
        // denominator and the fraction stays in lowest terms; the loop ends once the error is
        // practically zero. For 2.5, profit 1.5 first rounds to 2/1 (error 0.5), then denominator
        // 2 gives 3/2 exactly.
        long bestNumerator = Math.round(profit);
        long bestDenominator = 1;
        double bestError = Math.abs(profit - bestNumerator);
        for (long denominator = 2; denominator <= MAX_FRACTION_DENOMINATOR && bestError > 1e-9; denominator++) {
            long numerator = Math.round(profit * denominator);
            double error = Math.abs(profit - (double) numerator / denominator);
            if (error < bestError - 1e-12) {
                bestError = error;
                bestNumerator = numerator;
                bestDenominator = denominator;
            }
        }
        // Reached as 1/1, for example odds of 2.0, whose profit 1 is exact before the loop starts.
        if (bestNumerator == bestDenominator) {
            return "EVS";
        }
        return bestNumerator + "/" + bestDenominator;
    }

    /**
     * Profit of one or more gives a positive line, profit times 100: 2.5 gives "+150" and 2.0
     * gives "+100". Lower odds give a negative line, 100 divided by the profit: 1.5 gives "-200".
     */
    private static String toMoneyline(BigDecimal odds) {
        BigDecimal profit = odds.subtract(BigDecimal.ONE);
        if (profit.signum() <= 0) {
            return "0";
        }
        if (profit.compareTo(BigDecimal.ONE) >= 0) {
            return "+" + profit.multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP).toPlainString();
        }
        return "-" + BigDecimal.valueOf(100).divide(profit, 0, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Decimal odds from text in the given format: "3/2" (UK) or "+150" (US) gives 2.5.
     */
    static BigDecimal parseOdds(OddsFormat format, String text) {
        // Every result is profit plus one, with the profit kept to four decimals, HALF_UP. A
        // malformed number part raises NumberFormatException inside the try and gives null.
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        try {
            if (format == OddsFormat.UK) {
                if ("EVS".equalsIgnoreCase(trimmed)) {
                    return BigDecimal.valueOf(2);
                }
                // UK text without a slash is taken as decimal odds in the locale's number format.
                int slash = trimmed.indexOf('/');
                if (slash < 0) {
                    return parseDecimal(trimmed);
                }
                BigDecimal numerator = new BigDecimal(trimmed.substring(0, slash).trim());
                BigDecimal denominator = new BigDecimal(trimmed.substring(slash + 1).trim());
                if (denominator.signum() == 0) {
                    return null;
                }
                // For example "3/2" gives 1.5000 + 1 = 2.5000; a zero denominator was already
                // turned into null.
                return numerator.divide(denominator, 4, RoundingMode.HALF_UP).add(BigDecimal.ONE);
            }
            if (format == OddsFormat.US) {
                // All plus signs are dropped before parsing. "+150" gives 150 / 100 + 1 = 2.5000,
                // and "-200" gives 100 / 200 + 1 = 1.5000; a line of zero gives null.
                BigDecimal line = new BigDecimal(trimmed.replace("+", ""));
                if (line.signum() == 0) {
                    return null;
                }
                return line.signum() > 0
                        ? line.divide(BigDecimal.valueOf(100), 4, RoundingMode.HALF_UP).add(BigDecimal.ONE)
                        : BigDecimal.valueOf(100).divide(line.abs(), 4, RoundingMode.HALF_UP).add(BigDecimal.ONE);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        // Decimal (EU) and null formats, and nothing else, reach here as plain locale numbers.
        return parseDecimal(trimmed);
    }

    // endregion

    // region Dates

    private static String formatWith(String pattern, long millis) {
        // A new SimpleDateFormat is built per call and formats in the device's default time zone,
        // while parseDate reads gateway text as UTC.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return formatWith(TIME_FORMAT_UI, millis);
    }

    public static String formatDate(long millis) {
        return formatWith(DATE_FORMAT_UI, millis);
    }

    public static String formatDate(Date date) {
        return date == null ? "" : formatDate(date.getTime());
    }

    /**
     * withTime adds the hour and minute.
     */
    public static String formatDate(long millis, boolean withTime) {
        return formatWith(withTime ? DATE_TIME_FORMAT_UI : DATE_FORMAT_UI, millis);
    }

    public static String formatDateUiShort(long millis) {
        return formatWith(DATE_FORMAT_UI_SHORT, millis);
    }

    public static String formatStartTime(long millis) {
        return formatDate(millis, true);
    }

    /**
     * The start time of an event on the client's clock: only the time for today, else date and
     * time; withDate always shows the date.
     */
    public static String formatEventStartTime(ClientContext context, long millis, boolean withDate) {
        // Falls back to the device clock when there is no context or it has no current time.
        Date now = context != null && context.getCurrentTime() != null ? context.getCurrentTime() : new Date();
        // "Today" means the same dd/MM/yyyy date in the device zone. An event at 23:30 checked at
        // 00:10 the next day therefore shows date and time.
        if (!withDate && formatDate(millis).equals(formatDate(now.getTime()))) {
            return formatTime(millis);
        }
        return formatDate(millis, true);
    }

    /**
     * A gateway timestamp (UTC, ISO 8601 with or without milliseconds); null when unreadable.
     */
    public static Date parseDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        for (String pattern : GATEWAY_DATE_FORMATS) {
            // Locale.US keeps the field parsing independent of the device locale. Non-lenient
            // parsing rejects values such as month 13 instead of rolling them over.
            DateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException ignored) {
                // the next pattern may match
            }
        }
        return null;
    }

    // endregion
}
