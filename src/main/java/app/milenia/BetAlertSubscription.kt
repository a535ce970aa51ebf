/*
 * Describes a bet as the alert code tracks it: id, display description, display odds and one leg
 * per selection with its event, sport and market types. The secondary constructor builds it from a
 * my-bets Bet, giving each leg a one-element list holding its selection's market type. The chosen
 * alerts sit in a mutable notifications field that equality, hashing and toString leave out.
 */
package app.milenia

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.my_bets.data.Bet

class BetAlertSubscription(val betId: String, val betTypeString: String, val oddsString: String, val legs: List<Leg>) {

    constructor(myBetData: Bet, context: ClientContext) : this(
        myBetData.jalvedorId,
        myBetData.getDescription(context),
        myBetData.displayOdds,
        myBetData.selections.map { Leg(it.eventId, it.sport, listOf(it.marketTypeId)) })

    /**
     * Starts empty and is written by the manager when alerts change.
     */
    var notifications: List<NotificationType> = emptyList()

    /**
     * Two subscriptions with the same bet fields and legs are equal even when their notifications
     * differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BetAlertSubscription) return false

        if (betId != other.betId) return false
        if (betTypeString != other.betTypeString) return false
        if (oddsString != other.oddsString) return false
        if (legs != other.legs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = betId.hashCode()
        result = 31 * result + betTypeString.hashCode()
        result = 31 * result + oddsString.hashCode()
        result = 31 * result + legs.hashCode()
        return result
    }

    override fun toString(): String {
        return "BetAlertSubscription(betId=$betId, betTypeString=$betTypeString, oddsString=$oddsString, legs=$legs)"
    }

    class Leg(val eventId: String, val sport: SportType, val marketTypes: Collection<String>) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Leg) return false

            if (eventId != other.eventId) return false
            if (sport != other.sport) return false
            // Collections compare by their own equals, so a list and a set of the same market
            // types are not equal.
            if (marketTypes != other.marketTypes) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + sport.hashCode()
            result = 31 * result + marketTypes.hashCode()
            return result
        }

        override fun toString(): String {
            return "Leg(eventId=$eventId, sport=$sport, marketTypes=$marketTypes)"
        }
    }
}
