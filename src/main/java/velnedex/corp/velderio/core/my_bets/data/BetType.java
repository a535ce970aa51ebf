/*
 * Maps bet types to and from their JSON names, and picks out the forecast and tricast kinds.
 */
package velnedex.corp.velderio.core.my_bets.data;

public enum BetType
{
	UNKNOWN(""),
	SINGLE("single"),
	ACCA("combo"),
	SYSTEM("system"),
	YOURBET("YOURBET"),
	COMBINATIONFORECAST("COMBINATIONFORECAST"),
	STRAIGHTFORECAST("STRAIGHTFORECAST"),
	REVERSEFORECAST("REVERSEFORECAST"),
	COMBINATIONTRICAST("COMBINATIONTRICAST"),
	STRAIGHTTRICAST("STRAIGHTTRICAST"),
	;

	/**
	 * Holds the JSON name. For example, ACCA is matched by combo, not by its constant name.
	 */
	final String name;

	private BetType(String jsonName)
	{
		name = jsonName;
	}

	public static BetType[] allValues()
	{
		return new BetType[] { UNKNOWN, SINGLE, ACCA, SYSTEM, YOURBET, COMBINATIONFORECAST, STRAIGHTFORECAST, REVERSEFORECAST,
				COMBINATIONTRICAST, STRAIGHTTRICAST };
	}

	/**
	 * Ignores case, so COMBO gives ACCA. A null or unmatched name returns UNKNOWN.
	 */
	public static BetType fromName(String name)
	{
		for (BetType type : values())
		{
			if (type.name.equalsIgnoreCase(name))
				return type;
		}
		return UNKNOWN;
	}

	/**
	 * YOURBET falls to the default branch and returns false.
	 */
	public boolean isForecastOrTricast()
	{
		switch (this)
		{
			case COMBINATIONFORECAST:
			case STRAIGHTFORECAST:
			case REVERSEFORECAST:
			case COMBINATIONTRICAST:
			case STRAIGHTTRICAST:
				return true;
			case SINGLE:
			case ACCA:
			case SYSTEM:
			case UNKNOWN:
			default:
				return false;
		}
	}

	/**
	 * True only for STRAIGHTFORECAST and STRAIGHTTRICAST. REVERSEFORECAST and the combination
	 * kinds return false.
	 */
	public boolean isStraight()
	{
		switch (this)
		{
			case STRAIGHTFORECAST:
			case STRAIGHTTRICAST:
				return true;

			default:
				return false;
		}
	}

}
