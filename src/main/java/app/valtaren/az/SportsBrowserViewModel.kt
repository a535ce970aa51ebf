/*
 * Builds the state of a sports lobby page and turns taps on it into navigation. Each lobby data
 * emission, favourites change or start of the page runs refreshState. It joins a recently viewed
 * block, built from records read in onStart, with the lobby items: a trending ribbon, pinned
 * categories, then all sports and coupons sorted by name. onAction sends each tap to an open
 * method, which looks up its target in the current data, the records snapshot or ribbonLinks.
 * ribbonLinks is rebuilt on every trending pass, so quick link keys only resolve against the
 * latest built state.
 */
package app.valtaren.az

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEventHub
import app.mirira.LobbyData
import app.config.ConfigHolder
import valtaren.ValtaRenPageViewModel
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioDrawables
import velnedex.corp.velderio.client.VelderioTextResolver
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.Coupon
import velnedex.corp.velderio.core.bean.Participant
import velnedex.corp.velderio.core.bean.QuickLink
import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.bet_browser.BrowserHost
import velnedex.corp.velderio.core.bet_browser.QuickLinkHandler
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenActions
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection
import velnedex.corp.velderio.core.bet_browser_new.PageDescriptor
import app.valtaren.az.RecentRecord
import app.valtaren.az.RecentRecord.RecentRecordType
import com.fasterxml.jackson.databind.node.TextNode
import velnedex.corp.velderio.core.data.Country
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.data.user.Favorites2
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.UriNavigator
import velnedex.corp.velderio.core.tasks.AsyncTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View model for the sports lobby page; it is also passed as the BrowserHost when quick links are
 * handled in openTrending.
 */
class SportsBrowserViewModel(
    application: Application,
    clientContext: ClientContext,
    description: PageDescriptor,
) : ValtaRenPageViewModel<MiriRaState, LobbyData>(
    application,
    clientContext,
    description,
), BrowserHost {

    /**
     * Buffered channel that carries the new pin state after a sport is pinned (true) or unpinned
     * (false); send only suspends once the buffer is full.
     */
    private val refreshChannel = Channel<Boolean>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each value to one collector only, so a second collector would split the
     * pin events rather than see them all.
     */
    private val refreshFlow2 = refreshChannel.receiveAsFlow()
    /**
     * Snapshot of recently viewed records, read in onStart and used by both buildRecordsList and
     * openRecord, so both work on the same list until the next start.
     */
    private var records: List<RecentRecord> = listOf()
    /**
     * Quick link targets keyed by their ribbon key, replaced on every buildTrendingItems pass and
     * read by openTrending.
     */
    private var ribbonLinks: Map<String, SportsRibbonLink> = mapOf()
    /**
     * Rebuilds the state when favourite categories change, so pin marks and the pinned section
     * follow edits made on other screens.
     */
    private val favouritesListener = object : Favorites2.FavoritesListenerAdapter() {
        override fun onCategoriesChanged() {
            refreshFavourites()
        }
    }

    /**
     * Runs refreshState for every lobby data emission for as long as viewModelScope is alive.
     */
    init {
        // Rebuild the items whenever new lobby data arrives
        dataFlow
            .onEach { refreshState() }
            .launchIn(viewModelScope)
    }

    /**
     * Starting state whose only set value is the bet finder flag; items are filled in by
     * refreshState.
     */
    override fun createInitialState(): MiriRaState {
        val features = clientContext.appConfigManager.appConfig
        // Comes out false when the app config, its features or the bet finder entry is null, as
        // well as when the entry reports it is unavailable.
        val betFinderEnabled = features?.features?.betFinder
            ?.isAvailable(clientContext) == true
        return MiriRaState(hasBetFinder = betFinderEnabled)
    }

    /**
     * Exposed to Java callers under the JvmName getPinnedRefreshFlow.
     */
    @JvmName("getPinnedRefreshFlow")
    fun getRefreshFlow(): Flow<Boolean> = refreshFlow2

    /**
     * Sends each home event to its open method; SearchClick opens the search for the first bet
     * finder sport and has no query of its own.
     */
    fun onAction(action: HomeEvent) {
        when (action) {
            HomeEvent.SearchClick -> { openFirstSport() }
            is HomeEvent.TrendingClick -> { openTrending(action.trendingKey) }
            is HomeEvent.CategoryClick -> { openCategory(action.categoryId) }
            is HomeEvent.CouponClick -> { openCoupon(action.couponId) }
            is HomeEvent.RecentClick -> { openRecord(action.recordKey) }
            is HomeEvent.CategoryPinClick -> { onSportSelected(action.category) }
        }
    }

    /**
     * Toggles the pinned state of a sport category for a logged-in user; a user who is not logged
     * in only gets the login page.
     */
    fun onSportSelected(category: MenuItem.Category) {
        if (!clientContext.isLoggedIn()) {
            clientContext.getNavigation()?.showLoginPage()
            return
        }
        val favourites = clientContext.getUserDataManager().favourites
        val items = state.value.items
        // Position among Category items only, so headers and other rows do not count; it is taken
        // before the toggle and is -1 if the category is not in the current items.
        val categoryIndex = items
            .filterIsInstance<MenuItem.Category>()
            .indexOf(category)
        // For example, tapping a pinned category removes it from favourites and the refresh flow
        // gets false.
        if (category.isPinned) {
            favourites.removeCategory(category.id)
        } else {
            favourites.setCategory(category.id)
        }
        // Favourites are changed in memory first and their save is only scheduled here.
        clientContext.getUserDataManager().scheduleFavouritesSave()
        // The boolean passed here is the new pin state, the opposite of the state the category had
        // when tapped.
        AnalyticsEventHub.IMPL.onRegistrationPrompted(!category.isPinned, "az_sports", "sport", category.id, categoryIndex)
        // Sending happens in a coroutine because send can suspend when the buffer is full.
        viewModelScope.launch {
            refreshChannel.send(!category.isPinned)
        }
        // Rebuilds at once so the pin mark and pinned section change without waiting for the
        // favourites listener.
        refreshState()
    }

    /**
     * Opens a sport category from the current lobby data; it does nothing if the id is not in that
     * data or no navigation is available.
     */
    private fun openCategory(categoryId: String) {
        val category = dataFlow.value.data
            ?.sports
            ?.firstOrNull { it.getId() == categoryId }
        category ?: return
        val navigation = clientContext.getNavigation() ?: return
        ValtaRenActions.openCategory(
            clientContext,
            category,
            description,
            navigation,
        )
    }

    /**
     * Opens a coupon from the current lobby data by id; null entries in the coupon list are
     * skipped and an unknown id does nothing.
     */
    private fun openCoupon(couponId: String) {
        val coupon = dataFlow.value.data
            ?.coupons
            ?.firstOrNull { it?.id == couponId }
        coupon ?: return
        val navigation = clientContext.getNavigation() ?: return
        ValtaRenActions.openCoupon(
            clientContext,
            navigation,
            ValtaRenActions.CategoryData.Builder(coupon.id, coupon.name, initPageType = description.initPageType)
                .putIconUrl(coupon.imageUrl)
                .build()
        )
    }

    /**
     * Opens the sport search page for a category id; nothing happens when there is no navigation.
     */
    private fun openSportSearch(sportId: String) {
        val navigation = clientContext.getNavigation() ?: return
        val sport = SportType.fromCategoryId(sportId)
        val section = ValtaRenSection.HOME_SEARCH
        val regionLoc = clientContext.getTextProvider().getEnumText(
            UiStringKey.SPORT_SEARCH_TITLE
        )
        // The localised title has a {sport_name} placeholder, which is replaced with the enum
        // constant name of the resolved sport, not a localised sport name.
        val title = regionLoc.replace("{sport_name}", sport.name)
        // The section tab id is passed both as the page id and as its tab, and the current page
        // type is kept as the page's initial type.
        val page = PageDescriptor.PageDescriptorBuilder(
            section.tabId,
            ValtaRenPageType.SPORT_HOME_SEARCH,
            title,
            section.tabId,
            ValtaRenActions.getCurrentPageType(navigation),
        ).build()
        // The same sport name is stored on the page under the key sport.
        page.putString("sport", sport.name)
        navigation.navigateTo(
            page,
            Navigator.TransitionDirection.NEXT,
            Navigator.StackPosition.ABOVE,
            null
        )
        // Page change is reported to analytics as the AZ page type once navigation has been asked
        // for.
        AnalyticsEventHub.IMPL.onValtaRenPageChanged(ValtaRenPageType.AZ, null)
    }

    /**
     * Opens a recently viewed record by key, choosing the target page by record type; unknown keys
     * or missing navigation do nothing.
     */
    private fun openRecord(recordKey: String) {
        val record = records.firstOrNull { it.recordKey == recordKey } ?: return
        val navigation = clientContext.getNavigation() ?: return
        val sport = SportType.fromCategoryId(record.sportId)
        // Read before navigating so that the new page records which page it was opened from.
        val previousPageType = ValtaRenActions.getCurrentPageType(navigation)
        // One category descriptor is built ahead and shared by the sport, league and coupon
        // branches; the event branches use record fields directly.
        val pageDescriptor = ValtaRenActions.CategoryData.Builder(
            id = record.id,
            name = record.name,
            sport = sport,
            initPageType = previousPageType,
            contentType = record.couponType,
        ).build()
        when (record.type) {
            RecentRecordType.SPORT, RecentRecordType.RACING -> {
                ValtaRenActions.openMiriRa(
                    clientContext,
                    navigation,
                    pageDescriptor
                )
            }
            RecentRecordType.LEAGUE -> {
                ValtaRenActions.openCompetitions(
                    clientContext,
                    navigation,
                    pageDescriptor
                )
            }
            RecentRecordType.EVENT -> {
                ValtaRenActions.openEventId(
                    navigation = navigation,
                    eventId = record.id,
                    sport = sport,
                )
            }
            RecentRecordType.COUPON -> {
                // Favourites coupons go through openCouponOrLogin, while every other coupon type
                // is opened directly.
                if (record.couponType == Coupon.ContentType.USER_FAVOURITES) {
                    ValtaRenActions.openCouponOrLogin(
                        clientContext,
                        navigation,
                        pageDescriptor
                    )
                } else {
                    ValtaRenActions.openCoupon(
                        clientContext,
                        navigation,
                        pageDescriptor
                    )
                }
            }
            // Racing specials leagues get a specials league overview page under the SPECIALS tab,
            // with the sport name stored as a text value.
            RecentRecordType.RACING_SPECIALS_LEAGUE -> {
                navigation.navigateTo(
                    PageDescriptor.PageDescriptorBuilder(
                        record.id,
                        ValtaRenPageType.LEAGUE_OVERVIEW_SPECIALS_RACES,
                        record.name,
                        ValtaRenSection.SPECIALS.tabId,
                        previousPageType,
                    ).withValue(
                        "sport",
                        TextNode(sport.name),
                    )
                        .build(),
                    Navigator.TransitionDirection.NEXT,
                    Navigator.StackPosition.ABOVE,
                    null
                )
            }
            // The four single event types below differ only in the page type handed to
            // openSingleEvent.
            RecentRecordType.SPECIAL_EVENT -> {
                ValtaRenActions.openSingleEvent(
                    navigation = navigation,
                    id = record.id,
                    name = record.name,
                    pageType = ValtaRenPageType.SINGLE_SPECIAL_EVENT,
                    initPageType = previousPageType,
                    sport = sport,
                )
            }
            RecentRecordType.OUTRIGHT_EVENT -> {
                ValtaRenActions.openSingleEvent(
                    navigation = navigation,
                    id = record.id,
                    name = record.name,
                    pageType = ValtaRenPageType.SINGLE_OUTRIGHT_EVENT,
                    initPageType = previousPageType,
                    sport = sport,
                )
            }
            RecentRecordType.ACCA_SPECIAL_EVENT -> {
                ValtaRenActions.openSingleEvent(
                    navigation = navigation,
                    id = record.id,
                    name = record.name,
                    pageType = ValtaRenPageType.SINGLE_ACCA_SPECIAL_EVENT,
                    initPageType = previousPageType,
                    sport = sport,
                )
            }
            RecentRecordType.RACING_SPECIAL_EVENT -> {
                ValtaRenActions.openSingleEvent(
                    navigation = navigation,
                    id = record.id,
                    name = record.name,
                    pageType = ValtaRenPageType.SINGLE_RACING_SPECIAL_EVENT,
                    initPageType = previousPageType,
                    sport = sport,
                )
            }
            RecentRecordType.VIRTUALS -> {
                // For virtuals, the record key is passed as the category id and the builder
                // returned is built just before navigation.
                val suffix = PageDescriptor.createVirtualSportsOverview(
                    id = record.id,
                    title = record.name,
                    initPageType = previousPageType,
                    categoryId = record.key,
                )
                navigation.navigateTo(
                    suffix.build(),
                    Navigator.TransitionDirection.NEXT,
                    Navigator.StackPosition.ABOVE,
                    null
                )
            }
        }
    }

    /**
     * Each start rereads the recent records and rebuilds the state, so pages visited in the
     * meantime appear at once.
     */
    override fun onStart() {
        super.onStart()
        clientContext.getUserDataManager()
            .removeFavourite(favouritesListener)
        records = RecentRecord.fromNavigator(clientContext)
        refreshState()
    }

    override fun onHidden() {
        super.onHidden()
        clientContext.getUserDataManager()
            .isFavourite(favouritesListener)
    }

    /**
     * Supplies the task that loads LobbyData for this page's descriptor, with this view model's
     * logger.
     */
    override fun createTask(): AsyncTask<LobbyData> {
        return clientContext.getUserData().createLobbyTask(description, logger)
    }

    /**
     * Search entry point: opens the search for the first sport id in the bet finder sport list and
     * does nothing if that list is null or empty.
     */
    private fun openFirstSport() {
        val features = clientContext.appConfigManager.appConfig
        val sportList = features?.features?.betFinder
            ?.sportList
        if (!sportList.isNullOrEmpty()) {
            openSportSearch(sportList[0])
        }
    }

    /**
     * Handles taps on trending ribbon items, using the keys made in buildTrendingItems and
     * addQuickLink.
     */
    private fun openTrending(trendingKey: String) {
        when (trendingKey) {
            "trending_in_play" -> {
                // Navigate to in-play
                val navigation = clientContext.getNavigation()
                if (navigation != null) {
                    navigation.openInPlay("", null)
                }
            }

            "trending_price_boosts" -> {
                // Price boosts open the first VB_SPECIALS category in the current data; if the
                // data or that category is missing, nothing happens.
                val data = dataFlow.value.data ?: return
                val vbSpecials = data.sports
                    ?.firstOrNull { it.getSport() == SportType.VB_SPECIALS } ?: return
                val navigation = clientContext.getNavigation() ?: return
                ValtaRenActions.openCategory(
                    clientContext,
                    vbSpecials,
                    description,
                    navigation,
                )
            }

            else -> {
                // For example, key trending_featured_123 opens category 123 through openCategory.
                if (trendingKey.startsWith("trending_featured_")) {
                    // Featured category item - open that category
                    val categoryId = trendingKey.removePrefix("trending_featured_")
                    openCategory(categoryId)
                } else {
                    // Quick link item - look up the stored link
                    val link = ribbonLinks[trendingKey] ?: return
                    val navigation = clientContext.getNavigation() ?: return
                    // Quick links are only handled when the navigator is a UriNavigator; otherwise
                    // the tap does nothing.
                    if (navigation is UriNavigator) {
                        QuickLinkHandler.handleLink(this, clientContext, navigation, link)
                    }
                }
            }
        }
    }

    /**
     * Called from the favourites listener; it runs the rebuild in viewModelScope instead of
     * calling refreshState from the listener.
     */
    private fun refreshFavourites() {
        viewModelScope.launch { refreshState() }
    }

    /**
     * Rebuilds all items from the current lobby data, the recent records and the favourites, then
     * publishes them in one state update.
     */
    private fun refreshState() {
        val currentData = dataFlow.value
        val recordItems = buildRecordsList()
        // Without lobby data only the recently viewed block is shown.
        val items = currentData.data?.let { buildItems(it) } ?: listOf()
        // distinctBy keeps the first item for each key, so on a clash the recently viewed items
        // placed first win over lobby items.
        val allItems = (recordItems + items)
            .distinctBy { menuItem -> menuItem.key }
        mutableState.update {
            it.copy(
                isLoading = currentData.isEmpty(),
                items = allItems,
            )
        }
    }

    /**
     * Builds the lobby rows in this order: trending header and section when there are trending
     * items, the all sports header, pinned categories and a divider when any are pinned, then
     * sports and coupons sorted by name.
     */
    private fun buildItems(data: LobbyData): List<MenuItem> {
        val context = getApplication<Application>()
        val pinnedIds = clientContext.getUserDataManager().favourites.categoryIds
        val categoryMap = data.sports
            .associateBy { it.getId() }
        // Pinned categories follow the order of the favourite ids; ids with no matching sport in
        // this data are dropped, and repeated ids appear once.
        val pinned = pinnedIds
            .mapNotNull { categoryMap[it] }
            .distinctBy { it.getId() }
        // Only pinned ids that exist in this data get a pin mark.
        val pinnedKeys = pinned
            .mapTo(HashSet<String>()) { it.getId() }
        // Every sport is listed here again with isPinnedSection false, so a pinned sport also
        // shows in the sorted list with its pin mark.
        val sportItems = data.sports
            .map { sport ->
                sport.getName() to buildCategory(
                    context,
                    pinnedKeys,
                    sport,
                    false,
                )
            }
        // Coupons take the label for SportType.UNKNOWN as their icon and keep their image URL.
        val bookItems = data.coupons.filterNotNull()
            .map { book ->
                book.name to MenuItem.Coupon(
                    id = book.id,
                    name = book.name,
                    icon = VelderioTextResolver.getLabel(
                        SportType.UNKNOWN,
                        context
                    ),
                    iconUrl = book.imageUrl,
                )
            }
        // Sports and coupons are sorted together by name
        val sortedItems = (sportItems + bookItems)
            .sortedBy { it.first }
            .map { it.second }
        val result = mutableListOf<MenuItem>()
        // Building trending items also replaces ribbonLinks as a side effect.
        val trendingItems = buildTrendingItems(data)
        if (trendingItems.isNotEmpty()) {
            val recentHeader = context.getString(StringRes.trendingTitle)
            result.add(
                MenuItem.Header(
                    recentHeader,
                )
            )
            result.add(
                MenuItem.TrendingSection(trendingItems),
            )
        }
        val allHeader = context.getString(StringRes.allSportsTitle)
        result.add(
            MenuItem.Header(
                allHeader,
            )
        )
        for (category in pinned) {
            result.add(
                buildCategory(
                    context,
                    pinnedKeys,
                    category,
                    true,
                ),
            )
        }
        if (pinned.isNotEmpty()) {
            result.add(
                MenuItem.Divider,
            )
        }
        result += sortedItems
        return result
    }

    /**
     * Builds a category row; the pin mark comes from pinnedKeys, and isPinnedSection tells whether
     * the row sits in the pinned section or the full list.
     */
    private fun buildCategory(
        application: Application,
        pinnedKeys: HashSet<String>,
        category: ColumnSource,
        isPinnedSection: Boolean,
    ): MenuItem.Category {
        return MenuItem.Category(
            category.getId(),
            category.getName(),
            VelderioTextResolver.getLabel(category.getSport(), application),
            pinnedKeys.contains(category.getId()),
            isPinnedSection,
        )
    }

    /**
     * Builds home and away kit images for a recent record; it returns null unless the record has
     * kits, is an EVENT and the sport is soccer.
     */
    private fun buildKits(
        record: RecentRecord,
        sport: SportType,
    ): MenuItem.Kits? {
        val kits = record.kits ?: return null
        // Team kits are only shown for soccer events
        if (record.type == RecentRecordType.EVENT && sport == SportType.SOCCER) {
            val homeKitUrl = Participant.buildKitUrl(clientContext, kits.homeId)
            val awayKitUrl = Participant.buildKitUrl(clientContext, kits.awayId)
            // Kits are shown when at least one URL resolves, so one side may be null.
            if (homeKitUrl == null && awayKitUrl == null) {
                return null
            }
            return MenuItem.Kits(homeKitUrl, awayKitUrl)
        }
        return null
    }

    /**
     * Builds the recently viewed header and one Recent row holding all records, or nothing at all
     * when there are no records.
     */
    private fun buildRecordsList(): List<MenuItem> {
        if (records.isEmpty()) return emptyList()
        val context: Context = getApplication<Application>()
        val recentHeader = MenuItem.Header(context.getString(StringRes.recentlyViewedTitle))
        val recentRecords = records.map { record ->
            val resolvedSport = SportType.fromCategoryId(record.sportId)
                .takeIf { it != SportType.UNKNOWN }
            val sport = resolvedSport ?: if (record.type == RecentRecordType.VIRTUALS) {
                SportType.VIRTUAL_SPORTS
            } else {
                SportType.UNKNOWN
            }
            val couponRecord = record.type == RecentRecordType.COUPON
            val favourites = couponRecord
                    && record.couponType == Coupon.ContentType.USER_FAVOURITES
            // A non-blank kits name, such as a match name, takes the place of the record name.
            val name = record.kits?.name
                ?.takeIf { it.isNotBlank() } ?: record.name
            // Favourites coupons use the theme's favourites icon text; every other record uses the
            // sport label.
            val category = if (favourites) {
                context.getString(ConfigHolder.getTheme().getCouponFavouritesIcon())
            } else {
                VelderioTextResolver.getLabel(sport, context)
            }
            // Only league records get a drawable icon, found from the country whose id is stored
            // in iconColorRes; an id with no label falls back to the world drawable, and a null id
            // gives no icon.
            val iconRes = when (record.type) {
                RecentRecordType.LEAGUE, RecentRecordType.RACING_SPECIALS_LEAGUE -> {
                    record.iconColorRes?.let {
                        VelderioTextResolver.getLabelResId(Country.fromId(it))
                            ?: VelderioDrawables.drawableWorld
                    }
                }

                else -> null
            }
            val kits = buildKits(record, sport)
            // Image URLs are only used for coupon records.
            val iconUrl = if (couponRecord) record.iconUrl else null
            val colorRes = if (favourites) {
                ResourceIdsSecondary.colorAccent
            } else {
                ResourceIdsSecondary.colorDefault
            }
            MenuItem.RecentRecord(
                recordKey = record.recordKey,
                name = name,
                icon = category,
                iconRes = iconRes,
                kits = kits,
                iconUrl = iconUrl,
                iconColorRes = colorRes,
            )
        }
        val recents = MenuItem.Recent(recentRecords)
        return listOf(recentHeader, recents)
    }

    /**
     * Builds the trending ribbon: in-play if there are live events, price boosts if any
     * VB_SPECIALS category exists, up to ten featured categories, then quick links in the places
     * left.
     */
    private fun buildTrendingItems(data: LobbyData): List<MenuItem.Trending> {
        val context: Context = getApplication<Application>()
        val trending = mutableListOf<MenuItem.Trending>()
        val pinnedIds = clientContext.getUserDataManager().favourites.categoryIds
        // The bet builder flag decides whether the in-play and price boost entries, and betting
        // tips quick links, get a highlight gradient.
        val isBetBuilderEnabled = clientContext.getBrandConfig().features.isBetBuilderAvailable()
        // In-play entry (when there are live events)
        if (data.inPlayCounts > 0) {
            trending.add(
                MenuItem.Trending(
                    trendingKey = "trending_in_play",
                    title = context.getString(StringRes.inPlayTitle),
                    icon = "",
                    iconRes = trendingIconRes,
                    gradient = if (isBetBuilderEnabled) featuredIcon else null,
                )
            )
        }
        // Price boosts entry (when categories contain VB_SPECIALS)
        if (data.sports.any { it.getSport() == SportType.VB_SPECIALS }) {
            trending.add(
                MenuItem.Trending(
                    trendingKey = "trending_price_boosts",
                    title = context.getString(StringRes.priceBoostsTitle),
                    icon = "",
                    iconRes = priceBoostIconRes,
                    gradient = if (isBetBuilderEnabled) priceBoostIcon else null,
                )
            )
        }
        // Featured categories
        val featuredSports = data.sports
            .filter { it.isFeatured() }
            .filter { it.getSport() != SportType.VB_SPECIALS }
            .filter { !pinnedIds.contains(it.getId()) }
            .sortedBy { it.rank }
            .distinctBy { it.getId() }
            .take(10)
        for (sport in featuredSports) {
            trending.add(
                MenuItem.Trending(
                    trendingKey = "trending_featured_${sport.getId()}",
                    title = sport.getName(),
                    icon = VelderioTextResolver.getLabel(
                        sport.getSport(),
                        context
                    ),
                ),
            )
        }
        // Quick links fill the places left by the featured categories, up to 10 in all
        val quickLinkCapacity = 10 - featuredSports.size
        val newLinks = LinkedHashMap<String, SportsRibbonLink>()
        data.quickLinksData?.let { linksData ->
            linksData.applyLiveCasinoSettings(clientContext)
            linksData.setHasInPlay(data.inPlayCounts > 0)
            // Shared counter that addQuickLink increases only for links it adds, so keys get
            // unique suffixes even when two links share an id.
            val counter = Ref.IntRef()
            linksData.visitItems(
                clientContext,
                ValtaRenSection.fromTabId(description.tabId)
            ) { link ->
                addQuickLink(
                    map = newLinks,
                    max = quickLinkCapacity,
                    index = counter,
                    context = context,
                    result = trending,
                    isLinkBoosted = isBetBuilderEnabled,
                    link = link,
                )
            }
        }
        // Replacing the map on every pass means only keys from this build can be opened from the
        // ribbon.
        ribbonLinks = newLinks
        return trending
    }

    /**
     * Adds one quick link to the ribbon and to the key map, skipping unknown links, VB_SPECIALS
     * links and any link once max is reached.
     */
    private fun addQuickLink(
        map: LinkedHashMap<String, SportsRibbonLink>,
        max: Int,
        index: Ref.IntRef,
        context: Context,
        result: MutableList<MenuItem.Trending>,
        isLinkBoosted: Boolean,
        link: SportsRibbonLink,
    ) {
        if (!link.isUnknown() && link.getSport() != SportType.VB_SPECIALS) {
            if (map.size < max) {
                // Keys look like ql_abc_0, ql_def_1; the suffix is taken before the counter
                // increases.
                val key = "ql_" + link.getId() + "_" + index.element++
                map.put(key, link)
                // Icon colour priority: edot widget, then fives, then favourites coupon, else
                // default.
                val defaultIconRes = when {
                    link.isEdotWidget() -> ResourceIdsSecondary.colorEdotWidget
                    link.isFives() -> ResourceIdsSecondary.colorFives
                    link.isCouponFavourites() -> ResourceIdsSecondary.colorAccent
                    else -> ResourceIdsSecondary.colorDefault
                }
                val imageUrl = link.getImageUrl()
                // A remote image is only used for links whose image type is URL and that are not
                // sport links.
                val iconUrl = if (link.getImageType() != QuickLink.ImageType.URL || link.isSport()) null else imageUrl
                // The icon text is the sport label for sport links, otherwise a theme or string
                // resource chosen by link kind, and empty for kinds not listed.
                val titleSecondary: String = if (link.isSport()) {
                    VelderioTextResolver.getLabel(link.getSport(), context)
                } else if (link.isCouponFavourites()) {
                    context.getString(ConfigHolder.getTheme().getCouponFavouritesIcon())
                } else if (link.isFives()) {
                    context.getString(ConfigHolder.getTheme().getFivesIcon())
                } else if (link.isCasino()) {
                    context.getString(StringRes.quickLinkCasino)
                } else if (link.isLiveCasino()) {
                    context.getString(StringRes.quickLinkLiveCasino)
                } else if (link.isSearchFootball()) {
                    context.getString(StringRes.quickLinkSearchFootball)
                } else if (link.isBettingTips()) {
                    context.getString(StringRes.quickLinkBettingTips)
                } else if (link.isEdotWidget()) {
                    context.getString(StringRes.quickLinkEdotWidget)
                } else if (link.isAppTarget()) {
                    context.getString(StringRes.quickLinkAppTarget)
                } else {
                    ""
                }
                val titlePrimary: String =
                    if (link.isFives()) "" else link.getTitle()
                val bettingTipsHighlight = MenuItem.Gradient(ResourceIdsSecondary.colorBettingTips, 0.1f)
                // Only betting tips links get the highlight, and only when the bet builder flag
                // passed in is set.
                val promo = if (isLinkBoosted && link.isBettingTips()) {
                    bettingTipsHighlight
                } else {
                    null
                }
                // Icon font size in sp: 34 for fives links, 16 for all others.
                val iconSize = if (link.isFives()) 34 else 16
                result.add(
                    MenuItem.Trending(
                        trendingKey = key,
                        title = titlePrimary,
                        icon = titleSecondary,
                        iconUrl = iconUrl,
                        iconColorRes = defaultIconRes,
                        fontIconSizeSp = iconSize,
                        gradient = promo,
                    )
                )
            }
        }
    }

    /**
     * Icons and gradients shared by the in-play and price boost trending entries.
     */
    companion object {
        private val trendingIconRes = VelderioDrawables.drawableInPlay
        private val priceBoostIconRes = VelderioDrawables.drawablePriceBoost
        private val featuredIcon = MenuItem.Gradient(ResourceIdsSecondary.colorAccent)
        private val priceBoostIcon = MenuItem.Gradient(ResourceIdsSecondary.colorPriceBoost)
    }
}
