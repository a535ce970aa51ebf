package velnedex.corp.velderio.core.login;

public enum LoginTrigger
{
	ON_DEMAND,
	SB_MAINTENANCE_ALIVE,
	PERIODIC;

	/**
	 * Returns a new array on each call, in declaration order.
	 */
	public static LoginTrigger[] allValues()
	{
		return new LoginTrigger[]{
			ON_DEMAND,
			SB_MAINTENANCE_ALIVE,
			PERIODIC
		};
	}
}
