/*
 * Holds the cash-out state of one bet as read from JSON, with a status enum that can be parsed
 * from text.
 */
package velnedex.corp.velderio.core.my_bets.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import velnedex.corp.velderio.core.StringUtils;

import java.math.BigDecimal;

public class CashOutInfo
{
	public enum CashOutStatus
	{
		DISABLED,
		ENABLED,
		CLOSED,
		SUSPENDED;

        public static CashOutStatus[] allValues() {
            return new CashOutStatus[] { DISABLED, ENABLED, CLOSED, SUSPENDED };
        }

        /**
         * valueOf matches the constant name exactly, so case matters. When StringUtils.isEmpty
         * holds, or valueOf rejects the name, this returns null rather than a default.
         */
        public static CashOutStatus parse(final String status) {
            CashOutStatus cashOutStatus = null;
            if (!StringUtils.isEmpty(status)) {
                try {
                    cashOutStatus = CashOutStatus.valueOf(status);
                } catch (final Exception e) {}
            }
            return cashOutStatus;
        }
	}

	/**
	 * Starts with betId and jalvedorId empty, no cash-out flag, a zero amount and status DISABLED
	 * until JSON fills them in.
	 */
	public CashOutInfo() {}

	@JsonProperty("betId")
	public String betId = "";

	@JsonProperty("jalvedorId")
	public String jalvedorId = "";

	/**
	 * Boxed, so it stays null when the JSON omits the key. By contrast, partialCashOutEnabled
	 * defaults to false.
	 */
	@JsonProperty("cashOutEnabled")
	public Boolean cashOutEnabled;

	@JsonProperty("partialCashOutEnabled")
	public boolean partialCashOutEnabled = false;

	/**
	 * Filled from the fullReturn key.
	 */
	@JsonProperty("fullReturn")
	public BigDecimal amount = BigDecimal.ZERO;

	@JsonProperty("cashOutStatus")
	public CashOutStatus cashOutStatus = CashOutStatus.DISABLED;
}
