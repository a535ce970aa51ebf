/*
 * Builds a GatewayUserInfo from a streaming Jackson JSON object and answers small queries on the
 * result, such as KYC flags and bonus-offer lookup. The companion's parse walks the top-level
 * fields once and hands each known field to a reader. Each reader starts on its value's first
 * token and must leave the parser on that value's last token, so that parse's next nextToken lands
 * on the following field name. Some readers assign new objects to the result, while
 * parseUserRestrictions, parseInbox and parseFavourites fill the instances the constructor
 * defaults already hold. Bonus arrays are read as whole trees and filtered by expiry, and unknown
 * keys of any shape are passed over with skipChildren.
 */
package velnedex.corp.velderio.core.bean

import com.fasterxml.jackson.databind.JsonNode
import bonus.UserBonuses
import bonus.BetBuilderSelection
import bonus.BonusCash
import bonus.BonusInfo
import bonus.FreeSpin
import bonus.FreeSpinsBonus
import bonus.MegaBoxBonus
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken.END_ARRAY
import com.fasterxml.jackson.core.JsonToken.END_OBJECT
import com.google.gson.annotations.SerializedName
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.Limits
import velnedex.corp.velderio.core.LogicalRestriction
import velnedex.corp.velderio.core.bean.GatewayUserInfo.Companion.UserProfile
import velnedex.corp.velderio.core.data.KycStatus
import velnedex.corp.velderio.core.data.user.Balance
import velnedex.corp.velderio.core.data.user.bonus_offers.BonusOffer
import java.io.IOException
import java.math.BigDecimal
import java.util.Date
import com.fasterxml.jackson.databind.node.ArrayNode
import app.permission.CollectionUtils.ItemPredicate

/**
 * Holds the user's profile, KYC data, bonuses, balance, restrictions, inbox, offers, favourites
 * and limits, and every field has a default so parse can start from an empty instance and set only
 * the keys present. userRestrictions and inbox are vals that parse fills in place, so each new
 * instance starts with its own empty ones.
 */
data class GatewayUserInfo(
    @field:SerializedName("userProfile")
    var userProfile: UserProfile = UserProfile(),

    @field:SerializedName("kycStatus")
    var kycDataResponse: KycStatus? = null,

    @field:SerializedName("userBonuses")
    var userBonuses: UserBonuses? = null,

    @field:SerializedName("balance")
    var balance: Balance? = null,

    @field:SerializedName("userRestrictions")
    val userRestrictions: UserRestrictions = UserRestrictions(),

    @field:SerializedName("logicalRestrictions")
    var logicalRestrictions: List<LogicalRestriction> = emptyList(),

    @field:SerializedName("inbox")
    val inbox: BonusList = BonusList(),

    @field:SerializedName("bonusOffers")
    var bonusOffers: List<BonusOffer> = emptyList(),

    @field:SerializedName("favourites")
    var favourites: UserFavourites = UserFavourites(),

    @field:SerializedName("limits")
    var limits: Limits? = null,
) {

    /**
     * Set once the user has been shown that the casino bonus wagering is complete.
     */
    @Transient
    var isWageringComplete: Boolean = false

    /**
     * Returns the first offer, in bonusOffers order, whose predicate.test is true, or null when
     * none matches. hasNext is checked before each next, so an empty list returns null without
     * calling the predicate, and the predicate is not called again after the first match. Example:
     * for offers [a, b, c] where only b and c match, the result is b.
     */
    fun findBonusOffer(predicate: ItemPredicate<BonusOffer>): BonusOffer? {
        val iterator = bonusOffers.iterator()

        var bonusOffer: BonusOffer
        do {
            if (!iterator.hasNext()) {
                return null
            }

            bonusOffer = iterator.next()
        } while (!predicate.test(bonusOffer))

        return bonusOffer
    }

    /**
     * True only when a KYC response is present and its addressVerified flag is true. A missing
     * response, or a flag that is not true, gives false.
     */
    fun isKycVerified(): Boolean {
        return kycDataResponse?.addressVerified == true
    }

    /**
     * Reads ageVerified from the KYC response and gives false when no response has been set.
     */
    fun isKycComplete(): Boolean {
        return kycDataResponse?.ageVerified == true
    }

    /**
     * Requires both ageVerified and addressVerified to be true, so a missing KYC response gives
     * false.
     */
    fun isFullyVerified(): Boolean {
        return isKycComplete() && isKycVerified()
    }

    /**
     * True only when the KYC response marks contraAccountSet, and false when no response is held.
     */
    fun isKycRestricted(): Boolean {
        return kycDataResponse?.contraAccountSet == true
    }

    /**
     * Returns the kycFullyVerified flag of the KYC response, or false when the response is
     * missing.
     */
    fun isKycPending(): Boolean {
        return kycDataResponse?.kycFullyVerified == true
    }

    /**
     * Computed on each read, so it follows later changes to kycDataResponse, and it yields null
     * when no response is held.
     */
    val kycStatus: KycStatus.BiometricsStatus?
        get() = kycDataResponse?.biometricsStatus

    /**
     * Replaces balance with a new Balance that keeps the current currency, initialCash and
     * bonusCashBalance and takes amount as its second argument. balance must already be set,
     * because with a null balance the first !! throws NullPointerException before anything
     * changes. Since a new object is assigned, code still holding the previous Balance reference
     * keeps seeing the old amount.
     */
    fun updateBalanceAmount(amount: BigDecimal?) {
        val currency = balance!!.currency
        val balanceInitialCash = balance!!.initialCash
        val bonusCashBalance = balance!!.bonusCashBalance
        balance = Balance(currency, amount, balanceInitialCash, bonusCashBalance)
    }

    companion object {

        /**
         * Reads one user-info object, with the parser standing on its START_OBJECT, so the first
         * nextToken yields the first FIELD_NAME, or END_OBJECT for {}. The balance already known
         * to userDataManager is copied in first, so it survives when the JSON has no balance key.
         * Returns with the parser on the object's END_OBJECT, or once input runs out. IOException
         * from the readers propagates, except for single entries inside userBonuses and
         * bonusOffers, which are caught there.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parse(clientContext: ClientContext, parser: JsonParser): GatewayUserInfo {
            val result = GatewayUserInfo()
            result.balance = clientContext.userDataManager.balance
            var token = parser.nextToken()
            // The outer loop body runs once, because the return follows the inner loop that
            // handles every field.
            while (true) {
                while (token != END_OBJECT && token != null) {
                    // While the parser stands on a FIELD_NAME, getCurrentName is that key. Each
                    // branch first calls nextToken, so its reader starts on the value's first
                    // token.
                    when (parser.getCurrentName()) {
                        "userProfile" -> {
                            parser.nextToken()
                            // userProfile gets a new object, unlike userRestrictions, inbox and
                            // favourites, which are filled in place.
                            result.userProfile = UserProfile(parser)
                        }
                        "kycStatus" -> {
                            parser.nextToken()
                            result.kycDataResponse = KycStatus.fromJson(parser)
                        }
                        "limits" -> {
                            parser.nextToken()
                            result.limits = Limits(parser)
                        }
                        "userBonuses" -> {
                            parser.nextToken()
                            result.userBonuses = this.parseUserBonuses(clientContext, parser)
                        }
                        "balance" -> {
                            parser.nextToken()
                            // Overrides the balance copied from userDataManager above.
                            result.balance = Balance(clientContext, parser)
                        }
                        "userRestrictions" -> {
                            parser.nextToken()
                            parseUserRestrictions(parser, result)
                        }
                        "logicalRestrictions" -> {
                            parser.nextToken()
                            // The value is read as an array of restriction objects, and the list
                            // built from it replaces the empty default.
                            parseLogicalRestrictions(parser, result)
                        }
                        "inbox" -> {
                            parser.nextToken()
                            parseInbox(parser, result)
                        }
                        "bonusOffers" -> {
                            parser.nextToken()
                            result.bonusOffers = parseBonusOffers(parser)
                        }
                        "favourites" -> {
                            parser.nextToken()
                            parseFavourites(parser, result)
                        }
                        else -> {
                            parser.nextToken()
                            // skipChildren jumps over a whole object or array and does nothing for
                            // a scalar, so unknown keys of any shape are passed over.
                            parser.skipChildren()
                        }
                    }

                    // Moves to the next FIELD_NAME or to the closing END_OBJECT. This holds only
                    // because every branch leaves the parser on its value's last token.
                    token = parser.nextToken()
                }

                return result
            }
        }

        /**
         * Reads an array of bonus offers, starting on START_ARRAY and returning on END_ARRAY, and
         * leaves out offers whose bonusOfferId equals the empty string. When an offer's parsing
         * throws IOException, that offer is dropped and tokens are consumed until the parser is
         * back in the array's own context, so one bad element does not fail the whole user info.
         */
        @Throws(IOException::class)
        private fun parseBonusOffers(parser: JsonParser): List<BonusOffer> {
            val result: MutableList<BonusOffer> = ArrayList()
            // Keeps the array's own context so the recovery loop can tell when the parser has
            // climbed back out of a broken element.
            val arrayContext = parser.parsingContext
            var token = parser.nextToken()
            // Both loops are left only through the return, once END_ARRAY or end of input is
            // reached.
            while (true) {
                while (true) {
                    if (token != END_ARRAY && token != null) {
                        try {
                            val bonusOffer = BonusOffer(parser)
                            if ("" != bonusOffer.bonusOfferId) {
                                result.add(bonusOffer)
                            }
                        } catch (e: IOException) {
                            // A malformed offer is skipped
                            while (parser.parsingContext !== arrayContext && parser.nextToken() != null) {
                            }
                        }

                        // For the loop to step element by element, BonusOffer has to leave the
                        // parser on the element's END_OBJECT. After recovery, Jackson reports the
                        // array context again only once that END_OBJECT has been returned, so this
                        // call reaches the next element or END_ARRAY.
                        token = parser.nextToken()
                        continue
                    }

                    return result
                }
            }
        }

        /**
         * A box game is kept only when all three checks hold. Its validDate must be null or not
         * yet passed, its userBonusId must be neither null nor empty, and its bonusStatus must
         * equal awarded ignoring case, so AWARDED passes while a null status does not.
         */
        private fun isAwardedMegaBox(megaBoxBonus: MegaBoxBonus): Boolean {
            return isNotExpired(megaBoxBonus.validDate) && !megaBoxBonus.userBonusId.isNullOrEmpty() && "awarded".equals(megaBoxBonus.bonusStatus, true)
        }

        /**
         * Collects six bonus kinds from the userBonuses object, starting on START_OBJECT and
         * ending on END_OBJECT. A value that is not an array, such as null or an object, adds
         * nothing. Each element is built inside its own try/catch, so one bad element is printed
         * and skipped while the rest are kept.
         */
        @Throws(IOException::class)
        private fun parseUserBonuses(clientContext: ClientContext, parser: JsonParser): UserBonuses {
            val bonusInfoList: MutableList<BonusInfo> = ArrayList()
            val freeSpins: MutableList<FreeSpin> = ArrayList()
            val megaBoxBonusList: MutableList<MegaBoxBonus> = ArrayList()
            val bonusCashList: MutableList<BonusCash> = ArrayList()
            val freeSpinsBonusList: MutableList<FreeSpinsBonus> = ArrayList()
            val betBuilderSelectionList: MutableList<BetBuilderSelection> = ArrayList()
            var token = parser.nextToken()
            while (true) {
                while (token != END_OBJECT && token != null) {
                    when (parser.getCurrentName()) {
                        "freeBet" -> {
                            parser.nextToken()
                            // readValueAsTree needs an ObjectCodec on the parser to build the
                            // tree. It consumes the whole value and leaves the parser on its last
                            // token, so no skipChildren is needed afterwards.
                            val node: JsonNode? = parser.readValueAsTree()
                            if (node is ArrayNode) {
                                val size = node.size()
                                for (i in 0 until size) {
                                    try {
                                        val freeBet = BonusInfo(clientContext, node.get(i))
                                        // Free bets with a null validDate are kept, and dated ones
                                        // only if their date is not earlier than the current time.
                                        if (isNotExpired(freeBet.validDate)) {
                                            bonusInfoList += freeBet
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }

                        "freeSpins" -> {
                            parser.nextToken()
                            val node: JsonNode? = parser.readValueAsTree()
                            if (node is ArrayNode) {
                                val size = node.size()
                                for (i in 0 until size) {
                                    try {
                                        val freeSpin = FreeSpin(node.get(i))
                                        if (isNotExpired(freeSpin.validDate)) {
                                            freeSpins += freeSpin
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }

                        "boxGames" -> {
                            parser.nextToken()
                            val node: JsonNode? = parser.readValueAsTree()
                            if (node is ArrayNode) {
                                val size = node.size()
                                for (i in 0 until size) {
                                    try {
                                        val megaBox = MegaBoxBonus(clientContext, node.get(i))
                                        // Box games use the stricter isAwardedMegaBox check
                                        // instead of the plain expiry test.
                                        if (isAwardedMegaBox(megaBox)) {
                                            megaBoxBonusList += megaBox
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }

                        "bonusCash" -> {
                            parser.nextToken()
                            val node: JsonNode? = parser.readValueAsTree()
                            if (node is ArrayNode) {
                                val size = node.size()
                                for (i in 0 until size) {
                                    try {
                                        val bonusCash = BonusCash(node.get(i))
                                        if (isNotExpired(bonusCash.validDate)) {
                                            bonusCashList += bonusCash
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }

                        "cashWheel" -> {
                            parser.nextToken()
                            val node: JsonNode? = parser.readValueAsTree()
                            if (node is ArrayNode) {
                                val size = node.size()
                                for (i in 0 until size) {
                                    try {
                                        // cashWheel entries are built as FreeSpinsBonus and go to
                                        // freeSpinsBonusList, which is separate from the freeSpins
                                        // list above.
                                        val cashWheel = FreeSpinsBonus(node.get(i))
                                        if (isNotExpired(cashWheel.validDate)) {
                                            freeSpinsBonusList += cashWheel
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }

                        "profitBoosts" -> {
                            parser.nextToken()
                            val node: JsonNode? = parser.readValueAsTree()
                            if (node is ArrayNode) {
                                val size = node.size()
                                for (i in 0 until size) {
                                    try {
                                        // profitBoosts elements are kept without any expiry or
                                        // status filter.
                                        val profitBoost = BetBuilderSelection(node.get(i))
                                        betBuilderSelectionList += profitBoost
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }

                        else -> {
                            parser.nextToken()
                            parser.skipChildren()
                        }
                    }

                    token = parser.nextToken()
                }

                // The lists are passed as bonus info, free spins, bonus cash, box games, cash
                // wheel, profit boosts. This differs from the order they are declared in, so keep
                // it aligned with the UserBonuses constructor when either changes.
                return UserBonuses(bonusInfoList, freeSpins, bonusCashList, megaBoxBonusList, freeSpinsBonusList, betBuilderSelectionList)
            }
        }

        /**
         * Fills result.favourites.eventIds from the favourites object and skips its other keys. It
         * starts on START_OBJECT, ends on END_OBJECT, and writes into the existing map, so a sport
         * key seen twice keeps only the list read last. Example: {"eventIds": {"7": ["a", "b"]}}
         * puts key 7 with the list [a, b].
         */
        @Throws(IOException::class)
        private fun parseFavourites(parser: JsonParser, result: GatewayUserInfo) {
            var token = parser.nextToken()
            while (true) {
                if (token != END_OBJECT && token != null) {
                    val name = parser.getCurrentName()
                    parser.nextToken()
                    if (name == "eventIds") {
                        // Each pass reads one sport entry. The condition's nextToken lands on the
                        // sport's FIELD_NAME, or on the END_OBJECT of eventIds, and the call
                        // inside moves onto that sport's START_ARRAY.
                        while (parser.nextToken() != END_OBJECT && token != null) {
                            token = parser.nextToken()
                            // On a START_ARRAY token Jackson reports the name of the field that
                            // owns the array, so this is the sport key.
                            val sportId = parser.getCurrentName()
                            if (sportId != null) {
                                val sportPair = Pair(sportId, ArrayList<String>())
                                while (parser.nextToken() != END_ARRAY && token != null) {
                                    // valueAsString is null for JSON null and for object or array
                                    // tokens, so those are left out of the list.
                                    val eventId = parser.valueAsString
                                    if (eventId != null) {
                                        sportPair.second.add(eventId)
                                    }
                                }
                                result.favourites.eventIds.put(sportPair.first, sportPair.second)
                            }
                            // On the END_ARRAY after a list has been read this does nothing. When
                            // sportId was null, the parser still stands on START_ARRAY and this
                            // skips the whole array.
                            parser.skipChildren()
                        }
                    } else {
                        parser.skipChildren()
                    }

                    token = parser.nextToken()
                    continue
                }

                return
            }
        }

        /**
         * Adds messages to result.inbox from an inbox object whose messages key holds an array of
         * message objects, and skips the inbox's other keys. Each message becomes a
         * BonusList.Bonus, and its nested questionnaire and boxGame objects are read field by
         * field. It starts on the inbox START_OBJECT and ends on its END_OBJECT.
         */
        @Throws(IOException::class)
        private fun parseInbox(parser: JsonParser, result: GatewayUserInfo) {
            var token = parser.nextToken()
            while (token != END_OBJECT && token != null) {
                val name = parser.getCurrentName()
                parser.nextToken()
                if (name == "messages") {
                    // The condition steps onto the next message's START_OBJECT or the array's
                    // END_ARRAY. The nextToken inside then moves to the message's first
                    // FIELD_NAME.
                    while (parser.nextToken() != END_ARRAY && token != null) {
                        token = parser.nextToken()
                        val bonus = BonusList.Bonus()

                        while (token != END_OBJECT && token != null) {
                            val fieldName = parser.getCurrentName()
                            parser.nextToken()
                            when (fieldName) {
                                "id" -> bonus.id = parser.valueAsString
                                "type" -> {
                                    val type = parser.valueAsString
                                    // The type string is compared with the BonusType names
                                    // ignoring case, so "promo" and "PROMO" select the same
                                    // constant if one has that name. An unknown or null type
                                    // leaves the Bonus's type as it was.
                                    val bonusType = BonusList.BonusType.all().firstOrNull {
                                        it.name.equals(type, true)
                                    }
                                    if (bonusType != null) {
                                        bonus.type = bonusType
                                    }
                                }
                                "title" -> bonus.title = parser.valueAsString
                                "text" -> bonus.text = parser.valueAsString
                                "read" -> bonus.read = parser.getBooleanValue()
                                "cta" -> bonus.cta = parser.getBooleanValue()
                                "questionnaire" -> {
                                    // The parser stands on the questionnaire's START_OBJECT, so
                                    // this yields its first FIELD_NAME. The loop ends on that
                                    // object's END_OBJECT, which keeps the message loop in step.
                                    var questionnaireToken = parser.nextToken()
                                    val questionnaire = BonusList.Questionnaire()

                                    while (questionnaireToken != END_OBJECT && questionnaireToken != null) {
                                        val questionnaireName = parser.getCurrentName()
                                        parser.nextToken()
                                        when (questionnaireName) {
                                            "questionnaireId" -> questionnaire.questionnaireId = parser.valueAsString
                                            "userQuestionnaireId" -> questionnaire.userQuestionnaireId = parser.valueAsString
                                            "label" -> questionnaire.label = parser.valueAsString
                                            "groupLabel" -> questionnaire.groupLabel = parser.valueAsString
                                            "triggerType" -> questionnaire.triggerType = parser.valueAsString
                                            "notificationStage" -> questionnaire.notificationStage = parser.valueAsString
                                            else -> parser.skipChildren()
                                        }

                                        questionnaireToken = parser.nextToken()
                                    }

                                    // Attached even when none of the known keys appeared, as a
                                    // Questionnaire holding its default values.
                                    bonus.questionnaire = questionnaire
                                }
                                "boxGame" -> {
                                    var boxToken = parser.nextToken()

                                    val megaBox = BonusList.BoxGame()
                                    while (boxToken != END_OBJECT && boxToken != null) {
                                        val boxName = parser.getCurrentName()
                                        parser.nextToken()
                                        // Only userBonusId is read from the box game, and every
                                        // other field is skipped.
                                        if (boxName == "userBonusId") {
                                            megaBox.userBonusId = parser.valueAsString
                                        } else {
                                            parser.skipChildren()
                                        }

                                        boxToken = parser.nextToken()
                                    }

                                    bonus.boxGame = megaBox
                                }

                                else -> parser.skipChildren()
                            }

                            // Moves to the message's next FIELD_NAME or to its END_OBJECT, which
                            // ends the field loop.
                            token = parser.nextToken()
                        }

                        // Messages without an id are dropped
                        if ("" != bonus.id) {
                            // Appended to the inbox instance the data class was built with, since
                            // inbox is a val.
                            result.inbox.add(bonus)
                        }
                    }
                } else {
                    parser.skipChildren()
                }

                // After the messages array, this moves past its END_ARRAY to the next inbox key or
                // the inbox's END_OBJECT.
                token = parser.nextToken()
            }
        }

        /**
         * Builds the restriction list from an array of objects and skips their unknown keys. It
         * starts on START_ARRAY, ends on END_ARRAY, and assigns a new list to
         * userInfo.logicalRestrictions, so every element yields one entry even if it has none of
         * the known keys. Example: [{"code":"A","restrictions":["x","y"]}] gives one
         * LogicalRestriction with code A and restrictions [x, y].
         */
        @Throws(IOException::class)
        private fun parseLogicalRestrictions(parser: JsonParser, userInfo: GatewayUserInfo) {
            val list = mutableListOf<LogicalRestriction>()
            var token = parser.nextToken()

            while (token != END_ARRAY && token != null) {
                val logicalRestriction = LogicalRestriction()
                token = parser.nextToken()
                while (token != END_OBJECT && token != null) {
                    val fieldName = parser.getCurrentName()
                    parser.nextToken()
                    when (fieldName) {
                        "code" -> logicalRestriction.logicalRestrictionsCode = parser.valueAsString
                        "errorMessage" -> logicalRestriction.errorMessage = parser.valueAsString
                        "restrictions" -> {
                            val strings = mutableListOf<String>()
                            // The parser stands on the restrictions START_ARRAY, so each nextToken
                            // yields one element until the closing END_ARRAY.
                            while (parser.nextToken() !== END_ARRAY) {
                                val restriction = parser.valueAsString
                                strings.add(restriction)
                            }
                            logicalRestriction.restrictionsList = strings
                        }
                        else -> parser.skipChildren()
                    }
                    token = parser.nextToken()
                }
                list.add(logicalRestriction)
                // Moves from the element's END_OBJECT to the next element's START_OBJECT or to
                // END_ARRAY.
                token = parser.nextToken()
            }
            userInfo.logicalRestrictions = list
        }

        /**
         * Sets fields on the userRestrictions instance the result already holds, starting on
         * START_OBJECT and ending on END_OBJECT; keys absent from the JSON leave their values
         * untouched. Flags use getValueAsBoolean(true), so JSON null or an unreadable value leaves
         * a flag true, while 0 gives false. Messages use getValueAsString(""), so null becomes the
         * empty string.
         */
        @Throws(IOException::class)
        private fun parseUserRestrictions(parser: JsonParser, result: GatewayUserInfo) {
            var token = parser.nextToken()
            while (true) {
                while (token != END_OBJECT && token != null) {
                    when (parser.getCurrentName()) {
                        "depositAllowed" -> {
                            parser.nextToken()
                            result.userRestrictions.isDepositAllowed = parser.getValueAsBoolean(true)
                        }
                        "depositErrorMessage" -> {
                            parser.nextToken()
                            result.userRestrictions.depositErrorMessage = parser.getValueAsString("")
                        }
                        "withdrawAllowed" -> {
                            parser.nextToken()
                            result.userRestrictions.isWithdrawAllowed = parser.getValueAsBoolean(true)
                        }
                        "withdrawErrorMessage" -> {
                            parser.nextToken()
                            result.userRestrictions.withdrawErrorMessage = parser.getValueAsString("")
                        }
                        "bogAllowed" -> {
                            parser.nextToken()
                            result.userRestrictions.isBogAllowed = parser.getValueAsBoolean(true)
                        }
                        "f2pAllowed" -> {
                            parser.nextToken()
                            result.userRestrictions.isF2pAllowed = parser.getValueAsBoolean(true)
                        }
                        "f2pErrorMessage" -> {
                            parser.nextToken()
                            result.userRestrictions.f2pErrorMessage = parser.getValueAsString("")
                        }
                        "startingPriceAllowed" -> {
                            parser.nextToken()
                            result.userRestrictions.startingPriceAllowed = parser.getValueAsBoolean(true)
                        }
                        "compsAllowed" -> {
                            // compsAllowed and compsSystemPlaced are stored under the promotion
                            // property names.
                            parser.nextToken()
                            result.userRestrictions.isPromotionsAllowed = parser.getValueAsBoolean(true)
                        }
                        "betPlacementAllowed" -> {
                            parser.nextToken()
                            result.userRestrictions.isBetPlacementAllowed = parser.getValueAsBoolean(true)
                        }
                        "compsSystemPlaced" -> {
                            parser.nextToken()
                            result.userRestrictions.isPromotionsBySystem = parser.getValueAsBoolean(true)
                        }
                        "betPlacementErrorMessage" -> {
                            parser.nextToken()
                            result.userRestrictions.betPlacementErrorMessage = parser.getValueAsString("")
                        }
                        "casinoAllowed" -> {
                            parser.nextToken()
                            result.userRestrictions.isCasinoAllowed = parser.getValueAsBoolean(true)
                        }
                        "casinoErrorMessage" -> {
                            parser.nextToken()
                            result.userRestrictions.casinoErrorMessage = parser.getValueAsString("")
                        }
                        "eachWayAllowed" -> {
                            parser.nextToken()
                            result.userRestrictions.eachWayAllowed = parser.getValueAsBoolean(true)
                        }
                        else -> {
                            parser.nextToken()
                            parser.skipChildren()
                        }
                    }

                    token = parser.nextToken()
                }

                return
            }
        }

        /**
         * Treats a null date as never expiring and a date equal to the current time as still
         * valid. Example: with the clock at 1000 ms, dates at 1000 or 1500 pass and 999 fails. The
         * clock is read on each call, so entries in one response are compared with slightly
         * different instants.
         */
        private fun isNotExpired(date: Date?): Boolean {
            val currentDate = System.currentTimeMillis()
            return date == null || date.time >= currentDate
        }

        /**
         * Basic identity data for the user, with empty-string and zero defaults. GatewayUserInfo
         * starts with the no-argument form until a profile is parsed.
         */
        class UserProfile(
            @field:SerializedName("userId")
            var userId: Int = 0,

            @field:SerializedName("lastName")
            var lastName: String = "",

            @field:SerializedName("firstName")
            var firstName: String = "",

            @field:SerializedName("email")
            var email: String = "",

            @field:SerializedName("username")
            var username: String = "",

            @field:SerializedName("cellphoneNumber")
            var phoneNumber: String = "",

            @field:SerializedName("countryCode")
            var countryCode: String = "",

            @field:SerializedName("dayOfBirth")
            var dayOfBirth: String = "",

            @field:SerializedName("lastLoggedInTime")
            var lastLoggedInTime: String = "",
        ) {

            /**
             * Fills the profile from a JSON object, starting on its START_OBJECT and ending on its
             * END_OBJECT, and skips unknown keys while absent keys keep their defaults. Strings
             * fall back to the empty string for JSON null, and userId to 0 when the value cannot
             * be read as an int. Example: {"userId":"42","email":null} gives userId 42 and an
             * empty email.
             */
            @Throws(IOException::class)
            constructor(parser: JsonParser) : this() {
                var token = parser.nextToken()
                // The loop handles one field per pass and is left only through the return.
                while (true) {
                    if (token != END_OBJECT && token != null) {
                        val name = parser.getCurrentName()
                        parser.nextToken()
                        when (name) {
                            "userId" -> userId = parser.getValueAsInt()
                            "lastName" -> lastName = parser.getValueAsString("")
                            "firstName" -> firstName = parser.getValueAsString("")
                            "email" -> email = parser.getValueAsString("")
                            "username" -> username = parser.getValueAsString("")
                            "cellphoneNumber" -> phoneNumber = parser.getValueAsString("")
                            "dayOfBirth" -> dayOfBirth = parser.getValueAsString("")
                            "countryCode" -> countryCode = parser.getValueAsString("")
                            "lastLoggedInTime" -> lastLoggedInTime = parser.getValueAsString("")
                            else -> parser.skipChildren()
                        }

                        token = parser.nextToken()
                        continue
                    }

                    return
                }
            }
        }
    }
}
