/*
 * Stateless helpers that build a selection key and keep a caller-owned Set of BetError entries
 * current by changing it in place. Each update method can both add and remove the errors it
 * handles, so the set follows the latest inputs rather than only growing. Errors a method does not
 * name are left alone.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;
import app.permission.TextFormatter;
import app.questionnaire.QuestionnaireTrigger;
import velnedex.corp.velderio.core.LogicalRestriction;
import velnedex.corp.velderio.core.RestrictionType;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.brand.BrandFeatures;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.login.LoginManager;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class JalvedorRestrictions
{
	public static String buildSelectionKey(JalvedorHost host, BetType2 type, Collection<Bet2> selections)
	{
		// The TreeSet sorts and removes duplicate ids, so the key ignores pick order: ids "b",
		// "a", "b" become "ab", followed by the type name, before formatting.
		Set<String> gameIds = new TreeSet<String>(String::compareTo);
		for (Bet2 pick : selections)
		{
			gameIds.add(pick.getCurrentId());
		}

		StringBuilder builder = new StringBuilder();
		CollectionUtils.forEachItem(gameIds, builder::append);

		builder.append(type.name());

		return TextFormatter.format(builder.toString());
	}

	public static void updateRestrictions(JalvedorHost host, Set<BetError> errorSet, LoginManager manager, GatewayUserInfo userInfo, BrandFeatures features)
	{
		// With no user info or bet placement allowed, every placement error this method manages is
		// cleared.
		if (userInfo == null || userInfo.getUserRestrictions().isBetPlacementAllowed())
		{
			errorSet.remove(BetError.BET_PLACEMENT_DISABLED);
			errorSet.remove(BetError.BET_PLACEMENT_DISABLED_KYC);
			errorSet.remove(BetError.LOGICAL_RESTRICTION_WAGER_BLOCK);
			errorSet.remove(BetError.LOGICAL_RESTRICTION_WAGER_BLOCK_QUESTIONNAIRE);
			errorSet.remove(BetError.LOGICAL_RESTRICTION_CAS_BONUS_SB_WAGER_BLOCK);
		}
		else
		{
			// Any user-level block adds the generic error. The more specific errors below are
			// decided independently of it.
			errorSet.add(BetError.BET_PLACEMENT_DISABLED);

			// The KYC error is added when KYC is not pending and cleared while it is pending.
			if (!userInfo.isKycPending())
			{
				errorSet.add(BetError.BET_PLACEMENT_DISABLED_KYC);
			}
			else
			{
				errorSet.remove(BetError.BET_PLACEMENT_DISABLED_KYC);
			}

			List<LogicalRestriction> logicalRestrictions = userInfo.getLogicalRestrictions();

			LogicalRestriction logicalRestriction = CollectionUtils.findFirst(logicalRestrictions, userLimit -> {
				// Matches a restriction that lists BET_PLACEMENT and whose code is WAGER_BLOCK in
				// any letter case. Only whether a match exists matters.
				return userLimit.getRestrictionsList().contains(RestrictionType.BET_PLACEMENT.name()) && "WAGER_BLOCK".equalsIgnoreCase(userLimit.getLogicalRestrictionsCode());
			});

			if (logicalRestriction != null)
			{
				// The questionnaire variant needs both the feature flag and a blocking
				// pre-questionnaire found for this context; otherwise the plain wager block is
				// added.
				if (features.isQuestionnaireEnabled() && QuestionnaireTrigger.findBlockingUkPreQuestionnaire(host.getContext()) != null)
				{
					errorSet.add(BetError.LOGICAL_RESTRICTION_WAGER_BLOCK_QUESTIONNAIRE);
				}
				else
				{
					errorSet.add(BetError.LOGICAL_RESTRICTION_WAGER_BLOCK);
				}
			}
			else
			{
				errorSet.remove(BetError.LOGICAL_RESTRICTION_WAGER_BLOCK);
				errorSet.remove(BetError.LOGICAL_RESTRICTION_WAGER_BLOCK_QUESTIONNAIRE);
			}

			LogicalRestriction casBonusSbWagerBlockRestriction = CollectionUtils.findFirst(logicalRestrictions, userLimit -> {
				return userLimit.getRestrictionsList().contains(RestrictionType.BET_PLACEMENT.name()) && "CAS_BONUS_SB_WAGER_BLOCK".equalsIgnoreCase(userLimit.getLogicalRestrictionsCode());
			});

			// The CAS_BONUS_SB_WAGER_BLOCK check does not depend on the wager-block result, so
			// both errors can be set together.
			if (casBonusSbWagerBlockRestriction != null)
			{
				errorSet.add(BetError.LOGICAL_RESTRICTION_CAS_BONUS_SB_WAGER_BLOCK);
			}
			else
			{
				errorSet.remove(BetError.LOGICAL_RESTRICTION_CAS_BONUS_SB_WAGER_BLOCK);
			}
		}
	}

	public static void updateInsufficientFunds(JalvedorHost host, boolean hasPicks, BigDecimal totalPlacementReturn, Set<BetError> errorSet, BigDecimal requiredBalance)
	{
		if (hasPicks)
		{
			// A null placement return falls back to the host's total returns, called with false.
			BigDecimal totalReturn = totalPlacementReturn == null ? host.getTotalReturns(false) : totalPlacementReturn;
			// The error needs a strictly greater total, and BONUS_FUNDS_USAGE suppresses it. A
			// total of 10.00 against 8.00 adds the error, and 8.0 against 8.00 removes it, since
			// compareTo ignores scale.
			if (totalReturn.compareTo(requiredBalance) > 0 && !errorSet.contains(BetError.BONUS_FUNDS_USAGE))
			{
				errorSet.add(BetError.INSUFFICIENT_FUNDS);
			}
			else
			{
				errorSet.remove(BetError.INSUFFICIENT_FUNDS);
			}
		}
		else
		{
			errorSet.remove(BetError.INSUFFICIENT_FUNDS);
		}
	}

	public static void updateOddsChanged(JalvedorHost host, UserSettings.OddsAcceptance acceptance, OddsTracker.OddsTrend trend, Set<BetError> errorSet)
	{
		// NOT flags any trend except NONE, HIGHER flags only DOWN, and ANY never flags. An
		// acceptance outside these cases leaves the set unchanged.
		switch (acceptance)
		{
			case NOT:
				switch (trend)
				{
					case NONE:
						errorSet.remove(BetError.ODDS_CHANGED);
						break;
					default:
						errorSet.add(BetError.ODDS_CHANGED);
						break;
				}
				break;

			case HIGHER:
				switch (trend)
				{
					case DOWN:
						errorSet.add(BetError.ODDS_CHANGED);
						break;
					default:
						errorSet.remove(BetError.ODDS_CHANGED);
						break;
				}
				break;

			case ANY:
				errorSet.remove(BetError.ODDS_CHANGED);
				break;
		}
	}
}
