/*
 * Builds page descriptors for the betting browser and sends the Navigator to them, while keeping
 * back stacks of visited pages. Most category entry points fill a CategoryData and pass it to
 * openCategoryPage. That method first settles the concrete page type in resolvePageType, then the
 * tab in resolveTab, then builds the descriptor in createPageDescriptor, and navigates forward.
 * The event openers pick a league, single-event or virtual page from the event's flags. The only
 * shared state is the companion's map of stacks. pushPage records pages, updateStackTop saves a
 * page's state onto its entry, and popPage, openValtaRen and returnToLobby take entries back off
 * to restore earlier pages.
 */
package velnedex.corp.velderio.core.bet_browser_new

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.bean.ColumnSource
import velnedex.corp.velderio.core.bean.ColumnSource.NodeType
import velnedex.corp.velderio.core.bean.Coupon.ContentType
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.SportsRibbonLink
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.login.base.post_login.PageRequest
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.Navigator.StackPosition
import velnedex.corp.velderio.core.navigation.Navigator.TransitionDirection
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.SingleEventNavigationView
import velnedex.corp.velderio.core.single_event.data.SingleEventArgs
import velnedex.corp.velderio.core.single_event.new_sev.NewSingleEventView
import com.fasterxml.jackson.databind.node.TextNode
import java.util.Stack

/**
 * Holds only nested types and a companion object, so every helper is called on the class itself
 * and all callers share the same stacks.
 */
class ValtaRenActions {
    /**
     * One remembered page in a back stack. instanceState starts as null when pushPage adds the
     * entry. updateStackTop can later overwrite it, and it is handed to navigateTo when the entry
     * is restored.
     */
    class StackEntry(val description: PageDescriptor, var instanceState: Any? = null)

    /**
     * The private constructor means instances come only from Builder.build. sport is non-null here
     * even though the builder accepts null.
     */
    class CategoryData private constructor(
        val id: String,
        val name: String,
        val sportCategoryId: String?,
        val sport: SportType,
        val navigationData: ValtaRenCounts?,
        val eventGroupType: ColumnSource.EventGroupType?,
        val initPageType: PageType,
        val contentType: ContentType?,
        val countryCode: String?,
        val iconUrl: String?
    ) {
        /**
         * Common fields come in through the constructor, with defaults. The rest are set through
         * chaining methods that return this same builder via apply. name defaults to an empty
         * title, and sport defaults to UNKNOWN.
         */
        data class Builder(
            private val id: String,
            private val name: String = "",
            private val sport: SportType? = SportType.UNKNOWN,
            private val navigationData: ValtaRenCounts? = null,
            private var eventGroupType: ColumnSource.EventGroupType? = null,
            private var initPageType: PageType = PageType.NONE,
            private var contentType: ContentType? = null
         ) {
            /**
             * These three fields can only be set through the put and set methods below, and each
             * stays null unless that method is called.
             */
            private var countryCode: String? = null
            private var iconUrl: String? = null
            private var sportCategoryId: String? = null

            /**
             * A null sport becomes SportType.UNKNOWN, so CategoryData.sport is never null.
             * sportCategoryId goes third to match the constructor's order.
             */
            fun build() = CategoryData(id, name, sportCategoryId, sport ?: SportType.UNKNOWN, navigationData, eventGroupType, initPageType, contentType, countryCode, iconUrl)
            /**
             * Returns the builder so calls can chain, as openCategory does before build.
             */
            fun putCountryCode(code: String?) = this.apply {
                this.countryCode = code
            }

            /**
             * Overrides whatever eventGroupType was given to the constructor.
             */
            fun setEventGroupType(eventGroupType: ColumnSource.EventGroupType?) = this.apply {
                this.eventGroupType = eventGroupType
            }

            fun putIconUrl(url: String?) = this.apply {
                this.iconUrl = url
            }

            /**
             * Overrides the constructor's initPageType, whose default is PageType.NONE.
             */
            fun setInitPageType(initPageType: PageType) = this.apply {
                this.initPageType = initPageType
            }

            /**
             * The id is stored separately from sport; openSportsRibbonLink also uses it to derive
             * the sport.
             */
            fun setSportCategoryId(id: String?) = this.apply {
                this.sportCategoryId = id
            }
        }
    }

    /**
     * The map has exactly three keys: BET_BROWSER, LOBBY and NONE. A page whose initPageType is
     * anything else has no stack, so pushPage returns false for it and updateStackTop and popPage
     * do nothing.
     */
    companion object {
        // One back stack of visited pages per initial page type
        private val navigationStack = mapOf(PageType.BET_BROWSER to Stack<StackEntry>(), PageType.LOBBY to Stack<StackEntry>(), PageType.NONE to Stack<StackEntry>())

        /**
         * Asks for a sport overview with AZ_SPORTS as the current tab. Example: for a sport with
         * no popular tab and no event group type, resolveTab gives OUTRIGHTS if the sport is
         * outright-only, else COMPETITIONS. COMPETITIONS then falls back to the first active
         * section when the counts show zero match events.
         */
        fun openMiriRa(clientContext: ClientContext, navigation: Navigator, categoryData: CategoryData) {
            openCategoryPage(clientContext, navigation, categoryData, ValtaRenPageType.SPORT_OVERVIEW, ValtaRenSection.AZ_SPORTS)
        }

        /**
         * Returns false when the counts are null or the smartBrowsing feature is off for this
         * client. Otherwise the result depends on the tab, and any tab not listed gives false.
         */
        fun isTabAvailable(
            client: ClientContext,
            navigation: ValtaRenCounts?,
            tab: ValtaRenSection
        ): Boolean {
            navigation ?: return false
            // The feature's threshold is also read here and used for the match-count test below.
            val smartBrowsing = client.appConfigManager.config?.features!!.smartBrowsing
            if (!smartBrowsing.isEnabled(client)) return false

            return when (tab) {
                // A tab qualifies only when its counts show exactly one league. Two or more
                // leagues give false.
                ValtaRenSection.OUTRIGHTS_AND_SPECIALS -> navigation.outrightsAndSpecials.leagues == 1
                ValtaRenSection.OUTRIGHTS -> navigation.outrights.leagues == 1
                ValtaRenSection.SPECIALS -> navigation.specials.leagues == 1
                // Example with threshold 10: 7 match events gives true; 0 events in 3 leagues
                // gives false; any event count in exactly 1 league gives true.
                ValtaRenSection.COMPETITIONS, ValtaRenSection.MATCHES -> {
                    (navigation.matches.events > 0 && navigation.matches.events <= smartBrowsing.threshold)
                            || navigation.matches.leagues == 1
                }
                else -> false
            }
        }

        /**
         * Picks a PageDescriptor factory from the already-resolved page type. Only the racing and
         * event-group factories receive nextPageDefaultTab; the virtual and coupon factories
         * ignore it.
         */
        private fun createPageDescriptor(
            context: ClientContext,
            categoryData: CategoryData,
            nextPageType: ValtaRenPageType,
            nextPageDefaultTab: ValtaRenSection
        ): PageDescriptor {
            // Every virtual sport shares the fixed first argument "VIRTUAL_SPORTS". Every other
            // category passes its own id.
            val pageType = categoryData.sport.takeIf { it.isVirtual }?.let { "VIRTUAL_SPORTS" } ?: categoryData.id
            return when (nextPageType) {
                // The virtual overview gets no tab and no sport, only the name, init page type and
                // sportCategoryId.
                ValtaRenPageType.VIRTUAL_SPORTS_OVERIVEW -> {
                    PageDescriptor.createVirtualSportsOverview(
                        pageType,
                        categoryData.name,
                        categoryData.initPageType,
                        categoryData.sportCategoryId).build()
                }

                // Both coupon page types share one factory, which is told which of the two to
                // build. The icon URL is attached after build.
                ValtaRenPageType.COUPON_OVERVIEW, ValtaRenPageType.COUPON_EASY_PICKS -> {
                    PageDescriptor.createCouponPage(
                        pageType,
                        categoryData.name,
                        nextPageType,
                        categoryData.initPageType,
                        categoryData.sport,
                        categoryData.sportCategoryId,
                        categoryData.contentType).build().apply {
                        putIconUrl(categoryData.iconUrl)
                    }
                }

                // The racing branch also passes the local player context for this sport, read
                // through getPlayerContext.
                ValtaRenPageType.LEAGUE_OVERVIEW_SPECIALS_RACES,
                ValtaRenPageType.RACING_OVERVIEW -> {
                    PageDescriptor.createRacingOverview(
                        pageType,
                        categoryData.name,
                        nextPageDefaultTab,
                        categoryData.initPageType,
                        categoryData.sport,
                        context.localSettings.getPlayerContext(categoryData.sport)
                    ).build()
                }

                else -> PageDescriptor.createWithEventGroup(
                    pageType,
                    nextPageType,
                    categoryData.name,
                    nextPageDefaultTab,
                    categoryData.initPageType,
                    categoryData.sport,
                    categoryData.eventGroupType,
                    categoryData.navigationData
                ).build().apply {
                    // Only this event-group branch copies the category's country code onto the
                    // descriptor.
                    putCountryCode(categoryData.countryCode)
                }
            }
        }

        /**
         * Each call builds a new descriptor with the same values: id "az", the AZ page type, the
         * localized title, the AZ_SPORTS tab id and BET_BROWSER as the init page type.
         */
        private fun createAzPageDescriptor(
            context: ClientContext
        ): PageDescriptor {
            return PageDescriptor.PageDescriptorBuilder(
                "az",
                ValtaRenPageType.AZ,
                context.textProvider.getEnumText(UiStringKey.BET_BROWSER_AZ),
                ValtaRenSection.AZ_SPORTS.id,
                PageType.BET_BROWSER
            ).build()
        }

        /**
         * Reports which root flow the visible page belongs to. Pages that carry a descriptor
         * report the descriptor's initPageType; other entries report their own type. A null result
         * becomes NONE.
         */
        fun getCurrentPageType(navigation: Navigator): PageType {
            val activePageEntry = navigation.currentEntry
            return when (activePageEntry) {
                is PageDescriptionProvider -> activePageEntry.description.initPageType
                is NewSingleEventView -> activePageEntry.valtaRen.initPageType
                is SingleEventNavigationView -> activePageEntry.valtaRen.initPageType
                else -> navigation.currentEntry?.type
            } ?: PageType.NONE
        }

        /**
         * Must be given the already-resolved page type, because several branches test for the
         * resolved variants.
         */
        private fun resolveTab(
            context: ClientContext,
            nextPageType: ValtaRenPageType,
            currentTab: ValtaRenSection,
            sport: SportType,
            eventGroupType: ColumnSource.EventGroupType?,
            navigationData: ValtaRenCounts?
        ): ValtaRenSection {
            return when (nextPageType) {
                // Some page types fix their tab no matter where the user came from.
                ValtaRenPageType.SPORT_OVERVIEW_POPULAR -> ValtaRenSection.POPULAR
                ValtaRenPageType.LEAGUE_OVERVIEW_GROUPED_OUTRIGHTS -> ValtaRenSection.OUTRIGHTS_AND_SPECIALS
                // A grouped H2H league keeps OUTRIGHTS_AND_SPECIALS when the user came from that
                // tab; any other tab becomes MATCHES.
                ValtaRenPageType.LEAGUE_OVERVIEW_GROUPED_H2H -> when (currentTab) {
                    ValtaRenSection.OUTRIGHTS_AND_SPECIALS -> ValtaRenSection.OUTRIGHTS_AND_SPECIALS
                    else -> ValtaRenSection.MATCHES
                }

                ValtaRenPageType.SPORT_OVERVIEW_GROUPED_H2H -> ValtaRenSection.COMPETITIONS
                // Horse racing takes its opening section from the view config; every other racing
                // sport opens on RACING_HOME.
                ValtaRenPageType.RACING_OVERVIEW -> {
                    if (sport == SportType.HORSE_RACING) {
                        context.viewConfig.getRacingHomeSection()
                    } else {
                        ValtaRenSection.RACING_HOME
                    }
                }
                else -> {
                    // This return leaves resolveTab directly. Outright groups go to COMPETITIONS
                    // unless the user was on SPECIALS, mirroring the SPECIALS exception in
                    // resolvePageType.
                    if (eventGroupType == ColumnSource.EventGroupType.OUTRIGHT && currentTab != ValtaRenSection.SPECIALS) {
                        return ValtaRenSection.COMPETITIONS
                    }
                    // The current tab carries over where the target page has it. Example: coming
                    // from MATCHES on a sport that is not outright-only gives MATCHES; coming from
                    // AZ_SPORTS on an outright-only sport gives OUTRIGHTS.
                    return when (currentTab) {
                        ValtaRenSection.OUTRIGHTS_AND_SPECIALS -> ValtaRenSection.OUTRIGHTS_AND_SPECIALS
                        ValtaRenSection.AZ_SPORTS -> if (sport.isOutrightOnly) ValtaRenSection.OUTRIGHTS else ValtaRenSection.COMPETITIONS
                        ValtaRenSection.MEV_COUPON -> ValtaRenSection.MEV_COUPON
                        ValtaRenSection.OUTRIGHTS -> ValtaRenSection.OUTRIGHTS
                        ValtaRenSection.SPECIALS -> ValtaRenSection.SPECIALS
                        else -> if (sport.isOutrightOnly) ValtaRenSection.OUTRIGHTS else ValtaRenSection.MATCHES
                    }.let { section ->
                        // Without any matches, fall back to the first section that has content
                        navigationData?.takeIf {
                            // Only COMPETITIONS and MATCHES are replaced. Example: MATCHES with
                            // matches.events == 0 becomes activeSections().first(). With null
                            // counts, MATCHES is kept.
                            section == ValtaRenSection.COMPETITIONS || section == ValtaRenSection.MATCHES
                        }?.takeIf { it.matches.events == 0 }?.let { navigationData ->
                            navigationData.activeSections().first()
                        } ?: section
                    }
                }
            }
        }

        /**
         * The order of checks matters: race first, then virtual, then VB_SPECIALS, then the
         * requested type. So a sport that reports both isRace and isVirtual gets RACING_OVERVIEW.
         */
        private fun resolvePageType(
            clientContext: ClientContext,
            requiredPageType: ValtaRenPageType,
            categoryData: CategoryData,
            currentTab: ValtaRenSection
        ): ValtaRenPageType {
            val config = clientContext.appConfigManager.config
            // Races go to the racing overview for every request except COUPON_OVERVIEW. A race
            // with COUPON_EASY_PICKS still becomes RACING_OVERVIEW.
            if (categoryData.sport.isRace && requiredPageType != ValtaRenPageType.COUPON_OVERVIEW) {
                return ValtaRenPageType.RACING_OVERVIEW
            }
            // Virtual sports ignore the requested type completely, coupons included.
            if (categoryData.sport.isVirtual) {
                return ValtaRenPageType.VIRTUAL_SPORTS_OVERIVEW
            }
            if (categoryData.sport == SportType.VB_SPECIALS) {
                return ValtaRenPageType.PRICE_BOOSTS
            }
            return when (requiredPageType) {
                ValtaRenPageType.SPORT_OVERVIEW -> {
                    // An enabled popular tab wins over any event group type.
                    if (config!!.features.sportsPopularTab.isEnabled(categoryData.sport.sportId, clientContext)) {
                        ValtaRenPageType.SPORT_OVERVIEW_POPULAR
                    } else if (categoryData.eventGroupType == ColumnSource.EventGroupType.H2H) {
                        ValtaRenPageType.SPORT_OVERVIEW_GROUPED_H2H
                    } else if (categoryData.eventGroupType == ColumnSource.EventGroupType.OUTRIGHT) {
                        ValtaRenPageType.SPORT_OVERVIEW_GROUPED_OUTRIGHTS
                    } else {
                        ValtaRenPageType.SPORT_OVERVIEW
                    }
                }
                // An OUTRIGHT group on the SPECIALS tab stays a plain LEAGUE_OVERVIEW, so
                // resolveTab can keep SPECIALS.
                ValtaRenPageType.LEAGUE_OVERVIEW -> {
                    if (categoryData.eventGroupType == ColumnSource.EventGroupType.H2H) {
                        ValtaRenPageType.LEAGUE_OVERVIEW_GROUPED_H2H
                    } else if (categoryData.eventGroupType == ColumnSource.EventGroupType.OUTRIGHT && currentTab != ValtaRenSection.SPECIALS) {
                        ValtaRenPageType.LEAGUE_OVERVIEW_GROUPED_OUTRIGHTS
                    } else {
                        ValtaRenPageType.LEAGUE_OVERVIEW
                    }
                }
                else -> {
                    // Other requests pass through unchanged. Example: COUPON_OVERVIEW for a
                    // football category stays COUPON_OVERVIEW.
                    requiredPageType
                }
            }
        }

        /**
         * Opens the bet browser's root. If the user is already inside it, the A-Z page is shown;
         * if not, the last page left in the BET_BROWSER stack is restored.
         */
        fun openValtaRen(navigation: Navigator, context: ClientContext) {
            val stack = navigationStack[PageType.BET_BROWSER]!!
            val activePageEntry = navigation.currentEntry
            // Inside the flow, the current page is offered the A-Z descriptor first. If it
            // accepts, nothing else happens.
            if (activePageEntry is PageDescriptionProvider && activePageEntry.description.initPageType == PageType.BET_BROWSER) {
                val pageDescriptor = createAzPageDescriptor(context)
                if (activePageEntry.acceptDescription(pageDescriptor)) {
                    return
                }
                // The history is dropped before the A-Z page is put below, so a later popPage
                // cannot return into the abandoned path.
                stack.clear()
                navigation.navigateTo(pageDescriptor, TransitionDirection.DEFAULT, StackPosition.BELOW, null)
                return
            }
            // With nothing remembered, a fresh A-Z page opens and no saved state is passed.
            if (stack.isEmpty()) {
                navigation.navigateTo(createAzPageDescriptor(context), TransitionDirection.DEFAULT, StackPosition.NONE, null)
                return
            }
            // The restored entry is removed from the stack, and its saved instanceState goes to
            // the new page.
            val entry = stack.pop()
            navigation.navigateTo(entry.description, TransitionDirection.DEFAULT, StackPosition.NONE, entry.instanceState)
        }

        /**
         * Only writes when the top entry has the same descriptor id as the page. An empty stack or
         * a page of a different id leaves everything unchanged.
         */
        fun updateStackTop(page: PageDescriptionProvider) {
            navigationStack[page.description.initPageType]?.takeIf { !it.isEmpty() }
                ?.let { stack ->
                    val top = stack.peek()
                    if (top?.description?.id == page.description.id) {
                        top.instanceState = page.savedState
                    }
                }
        }

        /**
         * Returns true for any BET_BROWSER page, even when it is not pushed. For other types it
         * returns true if a stack exists for the type and the page was pushed, and false
         * otherwise. Example: a LOBBY page is pushed and returns true.
         */
        fun pushPage(
            page: PageDescriptionProvider,
            prevMainPage: NavigationEntry?,
            mode: TransitionDirection
        ): Boolean {
            // Going back (PREVIOUS) from a MORE page does not add a BET_BROWSER entry.
            val moreToSearch =
                mode == TransitionDirection.PREVIOUS && prevMainPage?.type == PageType.MORE
            val stack = navigationStack[page.description.initPageType]
            if (page.description.initPageType == PageType.BET_BROWSER) {
                if (!moreToSearch) {
                    stack?.push(StackEntry(page.description))
                }
                return true
            }
            return stack?.let { stack ->
                stack.push(StackEntry(page.description))
                true
            } ?: false
        }

        /**
         * Goes back within the current page's root flow. Example: stack [A, B] with B showing and
         * not a tab: B is popped, then A is popped and opened as PREVIOUS/BELOW with its saved
         * state, leaving the stack empty. With stack [B] only, B is popped and false is returned.
         */
        fun popPage(navigation: Navigator): Boolean {
            val entry: NavigationEntry = navigation.currentEntry
            return when (entry) {
                is PageDescriptionProvider -> entry.description
                is NewSingleEventView -> entry.valtaRen
                is SingleEventNavigationView -> entry.valtaRen
                else -> null
            }?.let { pageDescriptor ->
                navigationStack[pageDescriptor.initPageType]?.takeIf { !it.isEmpty() }
                    ?.let { stack ->
                        if (!PageType.isTab(entry)) stack.pop()
                        // The returns in these inline let blocks exit popPage itself. The trailing
                        // == true only turns the no-descriptor and no-stack cases into false.
                        if (!stack.isEmpty()) {
                            // The previous entry is removed before it is shown.
                            val prevPage = stack.pop()
                            navigation.navigateTo(prevPage.description, TransitionDirection.PREVIOUS, StackPosition.BELOW, prevPage.instanceState)
                            return true
                        } else {
                            return false
                        }
                    }
            } == true
        }

        /**
         * Goes back to the page saved in the lobby stack. If a lobby-rooted page is already
         * showing, the stack is cleared and false is returned. Otherwise the top entry is popped
         * and restored with true, or false is returned when the stack is empty.
         */
        fun returnToLobby(navigation: Navigator, context: ClientContext) : Boolean {
            val stack = navigationStack[PageType.LOBBY]!!
            val activePageEntry = navigation.currentEntry
            if (activePageEntry is PageDescriptionProvider && activePageEntry.description.initPageType == PageType.LOBBY) {
                stack.clear()
            } else {
                if (!stack.isEmpty()) {
                    val entry = stack.pop()
                    navigation.navigateTo(entry.description, TransitionDirection.DEFAULT, StackPosition.NONE, entry.instanceState)
                    return true
                }
            }
            return false
        }

        /**
         * Opens a category chosen on the page described by description. The event group type, the
         * next page type, the starting tab and the sport all come from that page.
         */
        fun openCategory(
            clientContext: ClientContext,
            category: ColumnSource,
            description: PageDescriptor,
            navigation: Navigator
        ) {
            // The grouped sport overviews force their own group type onto the child, whatever the
            // category says.
            val eventGroupType = when (description.pageType) {
                ValtaRenPageType.SPORT_OVERVIEW_GROUPED_OUTRIGHTS -> ColumnSource.EventGroupType.OUTRIGHT
                ValtaRenPageType.SPORT_OVERVIEW_GROUPED_H2H -> ColumnSource.EventGroupType.H2H
                else -> category.eventGroupType
            }
            // From the A-Z list the next level is a sport overview; from any other page it is a
            // league overview.
            val nextPageType = when (description.pageType) {
                ValtaRenPageType.AZ -> ValtaRenPageType.SPORT_OVERVIEW
                else -> ValtaRenPageType.LEAGUE_OVERVIEW
            }
            // valueOf throws when tabId is not a ValtaRenSection constant name.
            val currentTab = ValtaRenSection.valueOf(description.tabId)
            // With no counts on the category, a ValtaRenCounts is built only for a single special
            // opened from the SPECIALS tab, using the category's regular and outright counts.
            // Every other case passes null.
            val navigationData = category.navigationData ?: if (currentTab == ValtaRenSection.SPECIALS && category.specialCount == 1) {
                ValtaRenCounts(
                    0,
                    ValtaRenCounts.EventCounts(
                        category.regularCount,
                        1
                    ),
                    ValtaRenCounts.EventCounts(
                        category.outrightCount,
                        1
                    ),
                    ValtaRenCounts.EventCounts(
                        1,
                        1
                    )
                )
            } else {
                null
            }

            // An UNKNOWN category sport falls back to the sport of the page it was opened from. No
            // icon, content type or sportCategoryId is set here.
            openCategoryPage(
                clientContext,
                navigation,
                CategoryData.Builder(
                    category.id,
                    category.name,
                    if (category.sport != SportType.UNKNOWN) category.sport else description.sport,
                    navigationData,
                    eventGroupType,
                    description.initPageType
                )
                    .putCountryCode(category.countryCode)
                    .build(),
                nextPageType,
                currentTab
            )
        }

        /**
         * Unlike openValtaRen, this always opens a fresh A-Z page and neither reads nor clears any
         * stack.
         */
        fun openAz(
            navigation: Navigator,
            context: ClientContext
        ) {
            navigation.navigateTo(createAzPageDescriptor(context), TransitionDirection.DEFAULT, StackPosition.NONE, null)
        }

        /**
         * H2H and OUTRIGHT events open their league's grouped page, keyed by the event's
         * categoryId. The event id is stored as selected_eventId, and the title is the league
         * name, or the event name when there is no league. All other events open a single
         * acca-special page keyed by the event id.
         */
        fun openEventGroup(navigation: Navigator, event: Event, initPageType: PageType) {
            val eventDescriptor = when {
                event.eventGroupType == ColumnSource.EventGroupType.H2H || event.eventGroupType == ColumnSource.EventGroupType.OUTRIGHT -> {
                    PageDescriptor.createWithEventGroup(
                        event.categoryId,
                        when {
                            event.eventGroupType == ColumnSource.EventGroupType.OUTRIGHT -> ValtaRenPageType.LEAGUE_OVERVIEW_GROUPED_OUTRIGHTS
                            else -> ValtaRenPageType.LEAGUE_OVERVIEW_GROUPED_H2H
                        },
                        event.getCategory(NodeType.LEAGUE)?.name ?: event.name,
                        ValtaRenSection.OUTRIGHTS_AND_SPECIALS,
                        initPageType,
                        event.sport
                    ).withValue("selected_eventId", TextNode(event.id)).build().apply {
                        putCountryCode(event.getCategory(NodeType.LEAGUE)?.countryCode)
                    }
                }

                else -> {
                    // This branch takes its init page type from the current entry's type, not from
                    // the initPageType argument.
                    PageDescriptor.createWithEventGroup(
                        event.id,
                        ValtaRenPageType.SINGLE_ACCA_SPECIAL_EVENT,
                        event.name,
                        ValtaRenSection.SEV,
                        navigation.currentEntry.type,
                        event.sport
                    ).build()
                }
            }
            // Event pages always open forward and above the current page, with no saved state.
            navigation.navigateTo(eventDescriptor, TransitionDirection.NEXT, StackPosition.ABOVE, null)
        }

        /**
         * Builds a SEV-tab page of the given type for a bare id and name, without an Event object.
         */
        fun openSingleEvent(
            navigation: Navigator,
            id: String,
            name: String,
            pageType: ValtaRenPageType,
            initPageType: PageType,
            sport: SportType
        ) {
            val page = PageDescriptor.createWithEventGroup(id, pageType, name, ValtaRenSection.SEV, initPageType, sport).build()
            navigation.navigateTo(page, TransitionDirection.NEXT, StackPosition.ABOVE, null)
        }

        /**
         * The tab is only used if the type changes. createPageDescriptor's coupon branch takes no
         * tab, and races or virtual sports are redirected by resolvePageType.
         */
        fun openCoupon(
            clientContext: ClientContext,
            navigation: Navigator,
            categoryData: CategoryData
        ) {
            openCategoryPage(clientContext, navigation, categoryData, ValtaRenPageType.COUPON_OVERVIEW, ValtaRenSection.MEV_COUPON)
        }

        /**
         * Same path as openCoupon. Because the race rule only spares COUPON_OVERVIEW, a race
         * category opened here lands on RACING_OVERVIEW.
         */
        fun openEasyPicks(
            clientContext: ClientContext,
            navigation: Navigator,
            categoryData: CategoryData
        ) {
            openCategoryPage(clientContext, navigation, categoryData, ValtaRenPageType.COUPON_EASY_PICKS, ValtaRenSection.MEV_COUPON)
        }

        /**
         * Branches are checked in order, and each branch returns once it has navigated. An event
         * that matches none of them opens the new single-event page.
         */
        fun openEvent(
            navigation: Navigator,
            event: Event,
            args: SingleEventArgs = SingleEventArgs()
        ) {
            val initPage = getCurrentPageType(navigation)
            val league = event.getCategory(NodeType.LEAGUE)
            // Only the greyhound and horse virtual keys open the virtual overview, with the event
            // id passed to select it. Other virtual events fall through to the later checks.
            if (event.sport.isVirtual && ("VIRTUAL_GREYHOUNDS" == event.virtualSportKey || "VIRTUAL_HORSES" == event.virtualSportKey)) {
                navigation.navigateTo(
                    PageDescriptor.createVirtualSportsOverview(
                        "VIRTUAL_SPORTS",
                        event.getCategory(NodeType.SPORT)?.name!!,
                        initPage,
                        event.categoryId,
                        event.id).build(),
                    TransitionDirection.NEXT, StackPosition.ABOVE, null
                )
                return
            } else if (event.eventGroupType == ColumnSource.EventGroupType.OUTRIGHT && !event.isResulted) {
                // Open outrights show their league with the event preselected. With no league
                // category nothing opens, but the method still returns.
                league?.let { category ->
                    navigation.navigateTo(
                        PageDescriptor.createWithEventGroup(
                            category.id,
                            ValtaRenPageType.LEAGUE_OVERVIEW_GROUPED_OUTRIGHTS,
                            category.name,
                            ValtaRenSection.OUTRIGHTS_AND_SPECIALS,
                            initPage,
                            category.sport
                        ).withValue("selected_eventId", TextNode(event.id)).build().apply {
                            putCountryCode(category.countryCode)
                        },
                        TransitionDirection.NEXT, StackPosition.ABOVE, null
                   )
                }
                return
            } else if (event.isAccaEvent || event.isSpecialEvent) {
                // An acca or special event grouped as H2H opens its league's grouped H2H page on
                // OUTRIGHTS_AND_SPECIALS. Without a league nothing opens.
                if (event.eventGroupType == ColumnSource.EventGroupType.H2H) {
                    league?.let { category ->
                        navigation.navigateTo(
                            PageDescriptor.createWithEventGroup(
                                category.id,
                                ValtaRenPageType.LEAGUE_OVERVIEW_GROUPED_H2H,
                                category.name,
                                ValtaRenSection.OUTRIGHTS_AND_SPECIALS,
                                initPage,
                                category.sport
                            ).withValue("selected_eventId", TextNode(event.id)).build().apply {
                                putCountryCode(category.countryCode)
                            },
                            TransitionDirection.NEXT, StackPosition.ABOVE, null
                        )
                    }
                    return
                } else if (event.isSpecialEvent) {
                    // Special events open a single page, using the racing variant when
                    // isRacingSpecial is true.
                    openSingleEvent(
                        navigation,
                        event.id,
                        event.name,
                        when (event.isRacingSpecial) {
                            true -> ValtaRenPageType.SINGLE_RACING_SPECIAL_EVENT
                            else -> ValtaRenPageType.SINGLE_SPECIAL_EVENT
                        },
                        initPage,
                        event.sport
                    )

                    return
                }
                // Only acca events that are neither H2H nor special reach here, and they open as a
                // single outright event.
                openSingleEvent(navigation, event.id, event.name, ValtaRenPageType.SINGLE_OUTRIGHT_EVENT, initPage, event.sport)
                return
            }
            // The descriptor is filled from the full event before it is opened.
            navigation.openNewValtaRen(PageDescriptor.createSingleEventPage(args, event.id, event.sport, initPage).build().apply {
                populateFromEvent(event)
            })
        }

        /**
         * Opens the same single-event page as openEvent's final case, but only the id and sport
         * are known, so nothing is populated from an event.
         */
        fun openEventId(
            navigation: Navigator,
            eventId: String,
            sport: SportType,
            args: SingleEventArgs = SingleEventArgs()
        ) {
            navigation.openNewValtaRen(
                PageDescriptor.createSingleEventPage(
                    args,
                    eventId,
                    sport,
                    getCurrentPageType(navigation)
                ).build()
            )
        }

        /**
         * The sport comes from the link's sportCategoryId, which is also stored on the data. The
         * content type is always USER_FAVOURITES, and the page's root is the current page type.
         */
        fun openSportsRibbonLink(
            clientContext: ClientContext,
            navigation: Navigator,
            link: SportsRibbonLink
        ) {
            openCouponOrLogin(
                clientContext,
                navigation,
                CategoryData.Builder(
                    link.couponId ?: "",
                    link.title,
                    SportType.fromCategoryId(link.sportCategoryId),
                    initPageType = getCurrentPageType(navigation),
                    contentType = ContentType.USER_FAVOURITES
                ).setSportCategoryId(link.sportCategoryId).build()
            )
        }

        /**
         * Both paths build a coupon page. The login path serializes a COUPON_OVERVIEW descriptor
         * straight from createPageDescriptor, skipping resolvePageType, so virtual and VB_SPECIALS
         * categories are not redirected there.
         */
        fun openCouponOrLogin(
            clientContext: ClientContext,
            navigation: Navigator,
            categoryData: CategoryData
        ) {
            // Logged out users are sent to login first and the coupon page is opened afterwards
            if (clientContext.localSettings.isCouponPostLogin && !clientContext.loginManager.isLoggedIn) {
                // The descriptor travels as a JSON string under the "description" key of a
                // BET_BROWSER page request.
                navigation.openPage(
                    PageRequest(
                        PageType.BET_BROWSER,
                        mapOf(
                            "description" to createPageDescriptor(
                                clientContext,
                                categoryData,
                                ValtaRenPageType.COUPON_OVERVIEW,
                                ValtaRenSection.MEV_COUPON
                            ).json.toString()
                        )
                    )
                )
            } else {
                // The coupon opens directly when post-login coupons are off or the user is already
                // logged in.
                openCoupon(clientContext, navigation, categoryData)
            }
        }

        /**
         * Opens a league overview on the COMPETITIONS tab. resolvePageType may turn it into a
         * grouped league, racing, virtual or price-boost page.
         */
        fun openCompetitions(
            clientContext: ClientContext,
            navigation: Navigator,
            categoryData: CategoryData
        ) {
            openCategoryPage(clientContext, navigation, categoryData, ValtaRenPageType.LEAGUE_OVERVIEW, ValtaRenSection.COMPETITIONS)
        }

        /**
         * The page type must be resolved before the tab, because resolveTab branches on the
         * resolved type. The page always opens forward and above, with no saved state.
         */
        private fun openCategoryPage(
            clientContext: ClientContext,
            navigation: Navigator,
            categoryData: CategoryData,
            requiredPageType: ValtaRenPageType,
            currentTab: ValtaRenSection
        ) {
            val resolvedPageType = resolvePageType(clientContext, requiredPageType, categoryData, currentTab)
            navigation.navigateTo(
                createPageDescriptor(
                    clientContext,
                    categoryData,
                    resolvedPageType,
                    resolveTab(clientContext, resolvedPageType, currentTab, categoryData.sport, categoryData.eventGroupType, categoryData.navigationData)
                ),
                TransitionDirection.NEXT, StackPosition.ABOVE, null
            )
        }
        /**
         * Builds the search page directly instead of using createPageDescriptor. The localized
         * title has {sport_name} replaced by the category name, and the page keeps the category's
         * init page type.
         */
        fun openSportSearch(
            clientContext: ClientContext,
            navigation: Navigator,
            categoryData: CategoryData
        ) {
            val title = clientContext.textProvider.getEnumText(UiStringKey.SPORT_SEARCH_TITLE).replace("{sport_name}", categoryData.name)
            // Race sports get the racing A-Z search; all others get the sport search.
            val searchPageType = when {
                categoryData.sport.isRace -> ValtaRenPageType.RACING_AZ_SEARCH
                else -> ValtaRenPageType.SPORT_SEARCH
            }
            // The tab id always matches the chosen search page type.
            val tabName = when (searchPageType) {
                ValtaRenPageType.RACING_AZ_SEARCH -> ValtaRenSection.RACING_AZ_SEARCH
                else -> ValtaRenSection.SPORT_SEARCH
            }.id
            PageDescriptor.PageDescriptorBuilder(
                categoryData.id,
                searchPageType,
                title,
                tabName,
                categoryData.initPageType
            ).build().apply {
                // The sport's enum name is stored on the descriptor under "sport".
                putString("sport", categoryData.sport.name)
            }.let { pageDescriptor ->
                navigation.navigateTo(pageDescriptor, TransitionDirection.NEXT, StackPosition.ABOVE, null)
            }
        }
    }
}
