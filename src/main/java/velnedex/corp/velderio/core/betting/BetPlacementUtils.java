package velnedex.corp.velderio.core.betting;

public final class BetPlacementUtils {

	/**
	 * True for errors that block placement; any error not listed gives false. jalveDor is not read,
	 * and a null error throws NullPointerException at the switch.
	 */
	public static boolean isBlockingError(JalveDor jalveDor, BetError error) {
		switch (error) {
			case BET_PLACEMENT_DISABLED_KYC:
			case BET_PLACEMENT_DISABLED:
			case EVENT_EXPIRED:
			case YOUR_BET_ERROR:
			case COMBO_PREVENTION:
			case SELECTION_EXPIRED:
			case SELECTION_SUSPENDED:
			case SELECTION_SP_NOT_ALLOWED:
			case SELECTION_EW_NOT_ALLOWED:
			case MARKET_SUSPENDED:
			case EVENT_SUSPENDED:
			case WRONG_PICKS_MIN_NUMBER:
			case WRONG_PICKS_MAX_NUMBER:
			case WRONG_PICKS_MAX_NUMBER_SINGLE:
			case INVALID_MINIMUM_STAKE:
			case POSSIBLE_WINNINGS_EXCEEDS:
			case POSSIBLE_WINNINGS_EXCEEDS_EXTRA:
			case STAKE_TOO_HIGH:
			case MAX_STAKE_LOWER_MINIMUM:
			case LOGICAL_RESTRICTION_WAGER_BLOCK:
			case LOGICAL_RESTRICTION_WAGER_BLOCK_QUESTIONNAIRE:
			case LOGICAL_RESTRICTION_CAS_BONUS_SB_WAGER_BLOCK:
			case NO_STAKE_BLOCK_BET_PLACEMENT: return true;
			default: return false;
		}
	}

	/**
	 * Ignores jalveDor and returns the shared JalveDor.SUPPORTED_MODES array itself, so writing into
	 * the result changes it for every caller.
	 */
	public static BetType[] getSupportedModes(JalveDor jalveDor) {
		return JalveDor.SUPPORTED_MODES;
	}
}
