/*
 * Maps bet settlement states to and from their JSON names.
 */
package velnedex.corp.velderio.core.my_bets.data;

public enum SettlementStatus
{
	UNDEFINED(""),
	UNSETTLED("UNSETTLED"),
	SETTLED("SETTLED");
		
	public final String jsonName;

	private SettlementStatus(String json)
	{
		jsonName = json;
	}
	
	public static SettlementStatus[] allValues()
	{
		return new SettlementStatus[] { UNDEFINED, UNSETTLED, SETTLED };
	}
	
	/**
	 * Ignores case. A null or unknown name yields UNDEFINED.
	 */
	public static SettlementStatus fromJsonName(String jsonName)
	{
		for(SettlementStatus t : values())
		{
			if (t.jsonName.equalsIgnoreCase(jsonName))
			{
				return t;
			}
		}
		return UNDEFINED;
	}
}
