/*
 * Static queries over a JalvedorSelectionState's BetError restrictions. Two of them ask
 * hasRestriction about each entry of the full or per-type set, and the third tests the full set
 * for any of the given errors.
 */
package velnedex.corp.velderio.core.betting;

import java.util.Set;

public final class SelectionChecks
{

	public static boolean hasAnySelection(final JalvedorSelectionState jalvedor)
	{
		for (BetError error : jalvedor.getRestrictions())
		{
			if (jalvedor.hasRestriction(error))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean hasSelectionFor(final JalvedorSelectionState jalvedor, final BetType type)
	{
		for (BetError restrictionError : jalvedor.getRestrictionsFor(type))
		{
			if (jalvedor.hasRestriction(restrictionError))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean containsAnySelection(final JalvedorSelectionState jalvedor, final BetError... validErrors)
	{
		final Set<BetError> restrictions = jalvedor.getRestrictions();
		// An empty restriction set or an empty validErrors array gives false.
		if (!restrictions.isEmpty())
		{
			for (BetError validError : validErrors)
			{
				if (restrictions.contains(validError))
				{
					return true;
				}
			}
		}

		return false;
	}
}
