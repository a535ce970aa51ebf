/*
 * Maps bet statuses to and from the names used in JSON, and tells which statuses count as paying
 * out.
 */
package velnedex.corp.velderio.core.my_bets.data;

public enum BetStatus
{
	UNDEFINED(""),
	OPEN("OPEN"),
	WON("WON"),
	LOST("LOST"),
	CASHED_OUT("CASH_OUT"),
	CANCELED("CANCELLED"),
	PLACED("PLACED"),
	HALF_WON("HALF_WON"),
	HALF_LOST("HALF_LOST"),
	DRAW("DRAW"),
    NON_RUNNER("NON_RUNNER"),
    WON_DEAD_HEAT("WON_DEAD_HEAT"),
    PLACE_DEAD_HEAT("PLACE_DEAD_HEAT");
	
	
	/**
	 * This is the wire name. It differs from the constant name for CASHED_OUT and CANCELED, so
	 * lookups must use this field and not name().
	 */
	public final String jsonName;

	private BetStatus(String json)
	{
		jsonName = json;
	}
	
	public static BetStatus[] allValues()
	{
		return new BetStatus[] { UNDEFINED, OPEN, WON, LOST, CASHED_OUT, CANCELED, PLACED, HALF_WON, HALF_LOST, DRAW, NON_RUNNER, WON_DEAD_HEAT,PLACE_DEAD_HEAT };
	}
	
	/**
	 * Matches jsonName without regard to case. A null or unknown name yields UNDEFINED.
	 */
	public static BetStatus fromJsonName(String jsonName)
	{
		for(BetStatus s : values())
		{
			if (s.jsonName.equalsIgnoreCase(jsonName))
			{
				return s;
			}
		}
		return UNDEFINED;
	}

	/**
	 * NON_RUNNER is not listed in the switch, so it reaches the final return false.
	 */
	public boolean isPaying()
	{
		switch(this)
		{
			case CASHED_OUT:
			case PLACED:
			case WON:
			case HALF_WON:
            case HALF_LOST:
            case WON_DEAD_HEAT:
            case DRAW:
            case PLACE_DEAD_HEAT:
				return true;
			case UNDEFINED:
			case OPEN:
			case LOST:
			case CANCELED:
				return false;
		}
		return false;
	}
}
