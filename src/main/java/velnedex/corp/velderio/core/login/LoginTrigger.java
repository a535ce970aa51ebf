package velnedex.corp.velderio.core.login;

public enum LoginTrigger
{
	ON_DEMAND,
	SB_MAINTENANCE_ALIVE,
	PERIODIC;

	/**
	 * Where a login is started from, as the login screen tells the login manager.
	 */
	public enum Source
	{
		FINGERPRINT
	}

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
