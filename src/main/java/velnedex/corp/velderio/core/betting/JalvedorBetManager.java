/*
 * Keeps per-mode bet placement results in the jalvedor's BetPlacementSummary objects and derives
 * MAX_STAKE_EXCEEDED_ON_BETPLACEMENT from them. populateBets stores a Bet carrying a max stake for
 * each request whose response has a limited stake, and removes the result otherwise.
 * updateMaxStakeError later looks that result up by a key rebuilt from the current selections,
 * adding or removing the error and clearing results that no longer match. The remaining methods
 * remove one result or clear results per mode when selections or modes change.
 */
package velnedex.corp.velderio.core.betting;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.BetRequest;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Keeps each JalveDor mode's placement results in step with placement responses and the current
 * selections. A stored result with a max stake is what raises MAX_STAKE_EXCEEDED_ON_BETPLACEMENT.
 */
public class JalvedorBetManager {
	
	private final ClientContext clientContext;

	public JalvedorBetManager(ClientContext clientContext) {
		this.clientContext = clientContext;
	}

	/**
	 * A null request map returns before touching the summary, so existing results stay as they
	 * were.
	 */
	public void populateBets(BetType type, final List<Bet2> bets, final Map<String, BetRequest> validReqs, final JalveDor jalvedor){

		if (validReqs == null) return;

		final BetPlacementSummary betPlacementSummary = jalvedor.getSummaryFor(type);
		for (BetRequest br : validReqs.values()) {
			final BetRequest.BetResponse response = br.getResponse();
			final BetType2 betType = br.getBetType();
			// The id must match what updateMaxStakeError later rebuilds, or a stored result is
			// never found again.
			String id = getBetId(jalvedor, type, betType, bets, br);
			Bet bet = null;
			if (response != null) {
				// Only a response with a non-null limited stake stores a result; the limited stake
				// becomes the bet's max stake.
				BigDecimal limitedStake = response.getLimitedStake();
				if (limitedStake != null) {
					// Singles built in SYSTEM mode store the whole bets list; every other
					// combination stores the request's own picks.
					bet = new Bet(type, betType, type == BetType.SYSTEM && betType == BetType2.SINGLE ? bets : br.getBetPickList(), br.amount, id);
					bet.setMaxStake(limitedStake);
					betPlacementSummary.putBetPlacementResult(betType, bet);
				}
			}
			// No response or no limited stake removes any earlier result for this id, so an old
			// max stake does not keep raising the error.
			if (bet == null) {
				removeResult(type, betPlacementSummary, betType, id);
			}
		}
	}

	/**
	 * In SINGLE mode the id is the betID of the bet whose current id equals the request's first
	 * selectionId, or an empty string when none matches; other modes build the key from the type
	 * and the full bet list.
	 */
	public final String getBetId(JalveDor jalvedor,BetType betType, BetType2 betType2, List<Bet2> bets, BetRequest br) {
		switch (betType) {
			case SINGLE:
				// Reads the request's first pick, so a request with no picks throws here.
				Bet2 bet = CollectionUtils.findFirst(bets, selection -> selection.getCurrentId().equals(br.bets.iterator().next().selectionId));
				return bet != null ? bet.betID : "";
			default:
				return jalvedor.buildKey(betType2, bets);
		}
	}

	public void clearAccaResults(JalveDor jalvedor) {
		jalvedor.getSummaryFor(BetType.ACCA).clearBetPlacementResults(BetType2.ACCA);
	}

	public void updateMaxStakeError(JalveDor jalvedor, BetType type, java.util.Set<BetError> errors, List<Bet2> bets) {

		final BetPlacementSummary betPlacementSummary = jalvedor.getSummaryFor(type);
		switch (type) {
			case SINGLE: {
				BetType2 temp = BetType2.SINGLE;
				Map<String, Bet> betPlacementResult = betPlacementSummary.getResultsFor(temp);
				// The error is judged only when there is exactly one stored result, exactly one
				// bet, and the result is keyed by that bet's ID; with two bets, for example,
				// results are cleared and the error removed.
				if (!CollectionUtils.isNullOrEmptyMap(betPlacementResult) && betPlacementResult.size() == 1 && bets.size() == 1 && betPlacementResult.containsKey(bets.get(0).betID)) {
					if (betPlacementResult.get(bets.get(0).betID).getMaxStake() != null) {
						errors.add(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT);
					} else {
						errors.remove(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT);
					}
				} else {
					betPlacementSummary.clearBetPlacementResults(temp);
					errors.remove(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT);
				}
				break;
			} case ACCA: {
				BetType2 temp = BetType2.ACCA;
				// Removing the error first means it comes back only when a result matches the
				// current key and carries a max stake.
				errors.remove(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT);
				Map<String, Bet> betPlacementResult = betPlacementSummary.getResultsFor(temp);
				if (!CollectionUtils.isNullOrEmptyMap(betPlacementResult)) {
					// The key is rebuilt from the current list, so a changed selection set misses
					// the stored key and the old result is cleared. In that case the error stays
					// removed.
					String idAcca = jalvedor.buildKey(temp, bets);
					if (betPlacementResult.containsKey(idAcca)) {
						if (betPlacementResult.get(idAcca).getMaxStake() != null) {
							errors.add(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT);
						} else {
							errors.remove(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT);
						}
					} else {
						betPlacementSummary.clearBetPlacementResults(temp);
					}
				}
				break;
			} case SYSTEM: {
				// SYSTEM mode never raises this error here; it only removes it.
				errors.remove(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT);
				break;
			} case YOUR_BET: {
				// Same flow as ACCA, keyed by the YOURBET type.
				BetType2 temp = BetType2.YOURBET;
				errors.remove(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT);
				Map<String, Bet> betPlacementResult = betPlacementSummary.getResultsFor(temp);
				if (!CollectionUtils.isNullOrEmptyMap(betPlacementResult)) {
					String idAcca = jalvedor.buildKey(temp, bets);
					if (betPlacementResult.containsKey(idAcca)) {
						if (betPlacementResult.get(idAcca).getMaxStake() != null) {
							errors.add(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT);
						} else {
							errors.remove(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT);
						}
					} else {
						betPlacementSummary.clearBetPlacementResults(temp);
					}
				}
				break;
			}
		}
	}

	public void removeSingleResult(JalveDor jalvedor, String betId) {
		jalvedor.getSummaryFor(BetType.SINGLE).removeBetPlacementResult(BetType2.SINGLE, betId);
	}

	/**
	 * SINGLE needs a non-null id and removes just that result; ACCA clears all its results; SYSTEM
	 * clears only the given type; other modes do nothing.
	 */
	public void clearResultsFor(JalveDor jalvedor, BetType mode, BetType2 type, String id) {
		switch (mode) {
			case SINGLE:
				if (id != null) {
					jalvedor.getSummaryFor(BetType.SINGLE).removeBetPlacementResult(BetType2.SINGLE, id);
				}
				break;
			case ACCA:
				jalvedor.getSummaryFor(BetType.ACCA).clearBetPlacementResults(BetType2.ACCA);
				break;
			case SYSTEM:
				if (type != null) {
					jalvedor.getSummaryFor(BetType.SYSTEM).clearBetPlacementResults(type);
				}
				break;
		}
	}

	public void removeSingleBetResult(JalveDor jalvedor, String betId) {
		final BetPlacementSummary betPlacementSummary = jalvedor.getSummaryFor(BetType.SINGLE);
		betPlacementSummary.removeBetPlacementResult(BetType2.SINGLE, betId);
	}

	public void checkResults(JalveDor jalvedor, List<Bet2> bets) {
		BetType type = jalvedor.getMode();
		final BetPlacementSummary betPlacementSummary = jalvedor.getSummaryFor(type);
		switch (type) {
			case SINGLE:
				Map<String, Bet> singleResults = betPlacementSummary.getResultsFor(BetType2.SINGLE);
				if (singleResults != null) {
					singleResults.isEmpty();
				}
				break;
			case ACCA:
				Map<String, Bet> accaResults = betPlacementSummary.getResultsFor(BetType2.ACCA);
				if (accaResults != null) {
					accaResults.isEmpty();
					return;
				}
				break;
			case SYSTEM:
				Collection<Map<String, Bet>> systemResults = betPlacementSummary.getResultsPerType();
				if (systemResults != null) {
					systemResults.isEmpty();
					return;
				}
				break;
			default:
				break;
		}
	}

	public void clearAccaAndSystemResults(JalveDor jalvedor) {
		jalvedor.getSummaryFor(BetType.ACCA).clearBetPlacementResults(BetType2.ACCA);
		// Clears the whole SYSTEM results map, covering every system bet type at once.
		jalvedor.getSummaryFor(BetType.SYSTEM).getBetPlacementResults().clear();
	}

	/**
	 * Removes one single result by id but clears all accumulator and system results.
	 */
	public void clearResultsForBet(JalveDor jalvedor, String processId) {
		final BetPlacementSummary singleBetSummary = jalvedor.getSummaryFor(BetType.SINGLE);
		singleBetSummary.removeBetPlacementResult(BetType2.SINGLE, processId);
		final BetPlacementSummary accaBetSummary = jalvedor.getSummaryFor(BetType.ACCA);
		accaBetSummary.clearBetPlacementResults(BetType2.ACCA);
		final BetPlacementSummary systemBetSummary = jalvedor.getSummaryFor(BetType.SYSTEM);
		systemBetSummary.getBetPlacementResults().clear();
	}

	public void resetAccaResults(JalveDor jalvedor) {
		final BetPlacementSummary betPlacementSummary = jalvedor.getSummaryFor(BetType.ACCA);
		betPlacementSummary.clearBetPlacementResults(BetType2.ACCA);
	}

	public void clearSystemResults(JalveDor jalvedor, BetType2 betType) {
		final BetPlacementSummary betPlacementSummary = jalvedor.getSummaryFor(BetType.SYSTEM);
		betPlacementSummary.clearBetPlacementResults(betType);		
	}

	public void clearResults(JalveDor jalvedor, BetType type) {
		switch (type){
			case SINGLE:
				final BetPlacementSummary singleBetSummary = jalvedor.getSummaryFor(BetType.SINGLE);
				singleBetSummary.clearBetPlacementResults(BetType2.SINGLE);
				break;
			case ACCA:
				final BetPlacementSummary accaBetSummary = jalvedor.getSummaryFor(BetType.ACCA);
				accaBetSummary.clearBetPlacementResults(BetType2.ACCA);
				break;
			case SYSTEM:
				final BetPlacementSummary systemBetSummary = jalvedor.getSummaryFor(BetType.SYSTEM);
				systemBetSummary.getBetPlacementResults().clear();
				break;
		}
	}

	/**
	 * ACCA ignores the id and clears every accumulator result; SINGLE and SYSTEM remove just the
	 * entry under the id.
	 */
	public final void removeResult(BetType type, BetPlacementSummary betPlacementSummary, BetType2 mBetType2, String processingId) {
		switch (type){
			case SINGLE:
				betPlacementSummary.removeBetPlacementResult(BetType2.SINGLE, processingId);
				break;
			case ACCA:
				betPlacementSummary.clearBetPlacementResults(BetType2.ACCA);
				break;
			case SYSTEM:
				betPlacementSummary.removeBetPlacementResult(mBetType2, processingId);
				break;
		}
	}
}
