/*
 * Holds a cash-out bet request whose four fields Jackson maps to the JSON keys ref, betId,
 * jalvedorId and amount.
 */
package velnedex.corp.velderio.core.my_bets.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import velnedex.corp.velderio.core.StringUtils;

import java.math.BigDecimal;
import java.util.UUID;

public class BetRequest
{
	public BetRequest() {}

	/**
	 * If StringUtils.isEmpty reports ref as empty, a random UUID string takes its place. The other
	 * three fields are read from the cash-out.
	 */
	public BetRequest(final Bet.CashOut cashOut, final String ref)
	{
		this.ref = StringUtils.isEmpty(ref) ? UUID.randomUUID().toString() : ref;
		this.amount = cashOut.getAmount();
		this.betId = cashOut.getBetId();
		this.jalvedorId = cashOut.getJalvedorId();
	}

	@JsonProperty("ref")
	public String ref = "";

	@JsonProperty("betId")
	public String betId = "";

	@JsonProperty("jalvedorId")
	public String jalvedorId = "";

	@JsonProperty("amount")
	public BigDecimal amount = BigDecimal.ZERO;
}
