/*
 * Declares the user's betting preferences, such as odds and cashout acceptance, odds format, bet
 * type, stakes, sound, notifications and related toggles. It also holds the enums that map
 * acceptance and bet type to and from their wire strings.
 */
package velnedex.corp.velderio.core.data.user;

import com.fasterxml.jackson.databind.JsonNode;

import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.data.Copyable;
import velnedex.corp.velderio.core.in_play.InPlayInterval;

import java.io.IOException;
import java.math.BigDecimal;

public interface UserSettings extends Copyable<UserSettings>
{
	OddsAcceptance DEFAULT_ODDS_ACCEPTANCE = OddsAcceptance.NOT;
	BetType DEFAULT_MULTI_BET_TYPE = BetType.MULTI;

	void reset();

	OddsAcceptance getOddsAcceptance();

	OddsFormatter.OddsFormat getOddsFormat();

	BetType getBetType();

	boolean isJalveDorOpen();

	boolean isLiveAlertsEnabled();

	InPlayInterval getInPlayState();

	UserSettingsImpl.ExtSettings getExtSettings();

	BigDecimal[] getStakes();

	boolean	isNotificationsOn();

	boolean	isSoundOn();

	void setOddsAcceptance(OddsAcceptance acceptance);

	void setBetType(BetType multi);

	void setStake(int index, BigDecimal amount);

	void setOddsFormat(OddsFormatter.OddsFormat currentFormat);

	void setSoundOn(boolean soundOn);

	void setNotificationsOn(boolean notificationsOn);

	void setConfirmBets(boolean isChecked);

	void setTimeout(long timeout);

	boolean	isTimeoutEnabled();

	void	setCashoutEnabled(boolean enabled);

	boolean	isCashoutEnabled();

	void	setCashoutAcceptance(OddsAcceptance acceptance);

	boolean isOneClickEnabled();

	void setQuickBet(boolean enabled);

	OddsAcceptance getCashoutAcceptance();

	void setDefaultStake(BigDecimal amount);

	boolean isDefaultStakeSet();

	BigDecimal getDefaultStake();

	JsonNode getTreeNode() throws IOException;

	void attachExtSettings(UserSettingsImpl.ExtSettings extSettings);

	void setSingleStakes(boolean state);

	void setShowCashout(boolean state);

	void setAutoRefresh(boolean state);

	enum OddsAcceptance
	{
		/**
		 * Each constant has one string for odds acceptance and one for cashout acceptance, and
		 * only NOT uses the same text for both.
		 */
		NOT("NOT_ACCEPT", "NOT_ACCEPT"),
		HIGHER("ACCEPT_HIGHER_ODDS", "ACCEPT_HIGHER_CASHOUTS"),
		ANY("ACCEPT_ANY_ODDS", "ACCEPT_ANY_CASHOUTS");

		public final String mOddsValue;
		public final String mCashoutValue;

		OddsAcceptance(final String oddsValue, final String cashoutValue)
		{
			mOddsValue		= oddsValue;
			mCashoutValue	= cashoutValue;
		}

		public static OddsAcceptance[] getAll()
		{
			// Returns a new array on each call, so a caller may change it without affecting other
			// callers.
			return new OddsAcceptance[]{NOT, HIGHER, ANY};
		}

		/**
		 * Compares against the cashout string or the odds string depending on the flag, and falls
		 * back to NOT for unknown or null input. Example: "ACCEPT_HIGHER_CASHOUTS" gives HIGHER
		 * with cashout true but NOT with cashout false.
		 */
		public static OddsAcceptance fromValue(final String value, boolean cashout)
		{
			for (final OddsAcceptance acceptance : OddsAcceptance.values())
			{
				if ((cashout ? acceptance.mCashoutValue : acceptance.mOddsValue).equals(value))
				{
					return acceptance;
				}
			}
			return NOT;
		}
	}

	enum BetType
	{
		SINGLE,
		MULTI;

		public static BetType[] getAll()
		{
			return new UserSettings.BetType[]{SINGLE, MULTI};
		}

		/**
		 * Maps "SINGLE" to SINGLE and "COMBO" to MULTI, while null or any other string gives
		 * DEFAULT_MULTI_BET_TYPE, which is MULTI.
		 */
		public static BetType fromValue(final String value)
		{
			if (value != null)
			{
				if (value.equals("SINGLE"))
				{
					return SINGLE;
				}
				if (value.equals("COMBO"))
				{
					return MULTI;
				}
			}
			return UserSettings.DEFAULT_MULTI_BET_TYPE;
		}

		/**
		 * Inverse of fromValue, so MULTI becomes "COMBO". A null type throws NullPointerException
		 * at the switch.
		 */
		public static String toValue(final UserSettings.BetType type)
		{
			switch (type)
			{
				case SINGLE:
				{
					return "SINGLE";
				}
				case MULTI:
				{
					return "COMBO";
				}
			}
			return null;
		}
	}
}
