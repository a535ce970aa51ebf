package velnedex.corp.velderio.core.my_bets.data;

import annotation.JsonField;
import velnedex.corp.velderio.core.StringUtils;

import java.math.BigDecimal;
import java.util.UUID;

public class BetRequest
{
	public BetRequest() {}

	/**
	 * A null or empty ref is replaced with a random UUID, so every request built here carries a
	 * ref.
	 */
	public BetRequest(final Bet.CashOut cashOut, final String ref)
	{
		this.ref = StringUtils.isEmpty(ref) ? UUID.randomUUID().toString() : ref;
		this.amount = cashOut.getAmount();
		this.betId = cashOut.getBetId();
		this.jalvedorId = cashOut.getJalvedorId();
	}

	@JsonField("ref")
	public String ref = "";

	@JsonField("betId")
	public String betId = "";

	@JsonField("jalvedorId")
	public String jalvedorId = "";

	@JsonField("amount")
	public BigDecimal amount = BigDecimal.ZERO;
}
