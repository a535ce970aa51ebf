/*
 * Turns each list ItemType into a new RecyclerView.ViewHolder through one static switch in create,
 * the only public method. Nothing is cached and no state is kept between calls, so every call
 * yields a new holder on a new view. Most branches get their root view from the private inflate
 * helper and hand it to a holder constructor, often cast to the root type that holder needs, along
 * with the type. Event rows also receive a ScoreboardSection chosen per type by scoreboardSection.
 * The horizontal widget rows instead receive a RecyclerController wired with its own adapter and
 * layout manager. A type with no branch ends in an IllegalArgumentException, so a new ItemType
 * needs a branch here before any row of it can be created.
 */
package app.velderio.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.ui.BetFilterLabelView;
import app.config.ConfigHolder;
import app.event.EventListItemAdapter;
import app.event.EventMultiSelectionItem;
import app.event.EventShortItem;
import app.event.InPlayEventItem;
import app.jalvedor.scroll.CashWheelsItem;
import app.jalvedor.scroll.MeetingsTimeItem;
import app.jalvedor.scroll.MegaBoxItem;
import app.jalvedor.scroll.MultiItemAdapter;
import app.jalvedor.scroll.RecyclerController;
import app.scoreboard.GreyhoundsSingleEventItem;
import app.scoreboard.HorseRacingSingleEventItem;
import app.scoreboard.MarketMoversDisclaimerItem;
import app.scoreboard.VirtualGreyhoundsItem;
import app.scoreboard.VirtualHorseRacingItem;
import app.version.HeadToHeadCompactSection;
import app.version.HeadToHeadSection;
import app.version.ScoreboardSection;
import app.version.ScoreboardSectionBase;
import app.version.SetsScoresBasic;
import app.version.SetsScoresDetailed;
import app.version.SetsScoresFinishedAware;
import app.version.SetsScoresPreGameAware;
import app.version.SetsScoresSimple;
import evtavio.BetIdItem;
import evtavio.CashoutFilterItem;
import evtavio.CrossSellBannerItem;
import evtavio.DorreFenConfirmationViewModel;
import evtavio.MyBetDetailsInfoItem;
import evtavio.MyBetFooterItem;
import evtavio.MyBetHeaderItem;
import evtavio.RaceResultsItem;
import evtavio.ReBetItem;
import evtavio.RealityCheckView;
import evtavio.SportListItem;
import eventitems.EventSwitcherItem;
import items.MarqueeOutrightItem;
import items.PriceBoostItem;
import sev.grid.BaseMarketHeaderAdapter;
import sev.grid.BetBuilderAccaSelectionAdapter;
import sev.grid.EasyPickCouponAdapter;
import sev.grid.EasyPickPlayersAdapter;
import sev.grid.EasyPickWidgetAdapter;
import sev.grid.SelectionsRowAdapter;
import sev.grid.SevGridSelectionsDelegate;
import sev.grid.SingleEventHeaderAdapter;
import sev.grid.SingleEventMarketsFilterAdapter;
import sev.grid.TitlesRowAdapter;
import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.recycler.CustomHorizontalLinearLayoutManager;
import velnedex.corp.velderio.core.data.ListItem.ItemType;

/**
 * Creates the holder of every list row: the row's layout is inflated against the parent without
 * attaching it, and wrapped in the holder class that the row's item binds. A few holders build
 * their own view from the context instead.
 */
public final class ViewHolderFactory {

    /**
     * The class has only static methods and no fields. The private constructor keeps it from being
     * instantiated, so create is reached only through the class name.
     */
    private ViewHolderFactory() {
    }

    /**
     * Returns a new holder for type, built with context. Parent is used only by inflate, to give
     * the inflated root its layout parameters; branches that build their view directly ignore it.
     * Several types can share one branch, and the holder still receives the exact type it was made
     * for, except where its constructor takes no type. The method never returns null: an unlisted
     * type throws instead.
     */
    public static RecyclerView.ViewHolder create(ItemType type, Context context, ViewGroup parent) {
        // Switching on an enum reference throws NullPointerException when type is null, before any
        // view is inflated.
        switch (type) {
            case LEAGUE_HEADER:
                // LEAGUE_HEADER, LEAGUE_HEADER_COLLAPSED and LOBBY_LEAGUE_HEADER use three
                // different holder classes, LeagueHeaderItem2, LeagueHeaderItem and
                // LeagueHeaderItem3, each with its own layout. A change to one league header
                // layout therefore does not reach the others.
                return new LeagueHeaderItem2.LeagueHeaderViewHolder(inflate(context, parent, R.layout.list_item_league_header_item2_league_header_view_holder), type);
            case WINNINGS_BOOST_WIDGET:
                // The widget holder and the card holder below are both named WinningsBoostHolder,
                // but they are nested in different classes and inflate different layouts.
                return new WinningsBoostWidgetItem.WinningsBoostHolder(inflate(context, parent, R.layout.list_item_winnings_boost_widget_item_winnings_boost_holder), type);
            case WINNINGS_BOOST_CARD:
                return new WinningsBoostCardItem.WinningsBoostHolder(inflate(context, parent, R.layout.list_item_winnings_boost_card_item_winnings_boost_holder), type);
            // Both popular selection types share one holder class and layout. The holder learns
            // which of the two it was made for only through the type argument.
            case POPULAR_SELECTION_ITEM:
            case POPULAR_SELECTION_LOBBY:
                return new PopularSelectionItem.PopularSelectionHolder(inflate(context, parent, R.layout.list_item_popular_selection_holder), type);
            case SINGLE_QUICK_LINK_WIDGET:
                return new SingleQuickLinkItem.SingleQuickLinkViewHolder(inflate(context, parent, R.layout.list_item_single_quick_link_view_holder), type);
            // The top event row and the six lobby event types share one holder and layout, and
            // differ only in the scoreboard section. For example, LOBBY_EVENT_TENNIS gets a
            // SetsScoresFinishedAware from scoreboardSection, while TOP_EVENT falls to that
            // method's default and gets a ScoreboardSectionBase.
            case TOP_EVENT:
            case LOBBY_EVENT_BASEBALL:
            case LOBBY_EVENT_H2H:
            case LOBBY_EVENT_SNOOKER:
            case LOBBY_EVENT_TABLE_TENNIS:
            case LOBBY_EVENT_TENNIS:
            case LOBBY_EVENT_VOLLEYBALL:
                return new TopEventItemBinder.TopEventViewHolder(inflate(context, parent, R.layout.list_item_top_event_view_holder), type, scoreboardSection(type));
            case CASINO_WIDGET:
                return new CasinoWidgetItem.CasinoWidgetHolder(inflate(context, parent, R.layout.list_item_casino_widget_holder), type);
            case JACKPOT_WIDGET:
                return new JackpotWidgetItem.JackpotWidgetViewHolder(inflate(context, parent, R.layout.list_item_jackpot_widget_view_holder), type);
            case MARKET_SELECTION_NAMES:
                return new MarketSelectionNamesItem.NamesViewHolder(inflate(context, parent, R.layout.list_item_names_view_holder), type);
            case HORSE_RACING_AZ_PARTICIPANT:
                return new HorseRacingAzParticipantItem.HorseRacingAzParticipantViewHolder(inflate(context, parent, R.layout.list_item_horse_racing_az_participant_view_holder), type);
            case HORSE_RACING_AZ_SEARCH:
                return new HorseRacingAzSearchItem.HorseRacingAzSearchViewHolder(inflate(context, parent, R.layout.list_item_horse_racing_az_search_view_holder), type);
            case LIST_TITLE:
                // The cast requires this layout's root element to be a TextView; any other root
                // fails with ClassCastException when the first row of this type is created.
                // BONUS_POP_UP_TITLE inflates the same layout again.
                return new TitleItem.TitleHolder((TextView) inflate(context, parent, R.layout.list_item_title_item_title_holder), type);
            case AZ_COUPON:
                return new AzCouponItem.AzCouponViewHolder(inflate(context, parent, R.layout.list_item_az_coupon_view_holder), type);
            case CATEGORY_HEADER:
                return new CategoryHeaderItem.CategoryHeaderViewHolder(inflate(context, parent, R.layout.list_item_category_header_view_holder), type);
            case COUPON_HEADER:
                return new CouponHeaderItem.CouponHeaderHolder(inflate(context, parent, R.layout.list_item_coupon_header_holder), type);
            case OUTRIGHT_EVENT_HEADER:
                // The layout id comes from ViewResources rather than R.layout. Inflate accepts any
                // layout resource id, so the holder is built the same way as its neighbours.
                return new OutrightEventHeaderItem.OutrightEventHeaderHolder(inflate(context, parent, ViewResources.item_coupon_outright_header), type);
            case VIEW_MORE:
                return new ViewMoreItem2.ViewMoreHolder(inflate(context, parent, R.layout.list_item_view_more_holder), type);
            case VIEW_MORE_BB_ACCA:
                return new ViewMoreBbAccaItem.ViewMoreBbAccaHolder(inflate(context, parent, R.layout.list_item_view_more_bb_acca_holder), type);
            case VIEW_MORE_SPECIALS:
                return new ViewMoreItem3.ViewMoreViewHolder(inflate(context, parent, R.layout.list_item_view_more_view_holder), type);
            case BET_BUILDER_ACCA_DETAILS_TITLE:
                return new BetBuilderAccaDetailsTitle.TitleHolder(inflate(context, parent, R.layout.list_item_bet_builder_acca_details_title_title_holder), type);
            case NEXT_OFF:
                return new NextOffItem.NextOffViewHolder(inflate(context, parent, R.layout.list_item_next_off_view_holder), type);
            case SPACE:
                // SpaceViewHolder, like TabsHolder below, takes a ViewGroup, so the root of its
                // layout must be a ViewGroup or the cast throws.
                return new SpaceItem.SpaceViewHolder((ViewGroup) inflate(context, parent, R.layout.list_item_space_view_holder), type);
            case TABS:
                return new TabsItem.TabsHolder((ViewGroup) inflate(context, parent, R.layout.list_item_tabs_holder), type);
            case CALENDAR_FILTER:
                // CALENDAR_FILTER inflates nothing: a BetFilterLabelView is created straight from
                // the context, so parent gives this view no layout parameters.
                return new CalendarFilter.CalendarFilterHolder(new BetFilterLabelView(context), type);
            case LSM_FAVOURITES_LINK:
                return new LsmFavouritesLinkItem.LsmFavouritesLinkHolder(inflate(context, parent, R.layout.list_item_lsm_favourites_link_holder), type);
            case LSM_FAVOURITES_EMPTY:
                return new EmptyFavouritesItem.EmptyFavouritesViewHolder(inflate(context, parent, R.layout.list_item_empty_favourites_view_holder), type);
            case EASY_PICK_COUPON_CARD:
                return new EasyPickCouponCardItem.EasyPickCouponViewHolder(inflate(context, parent, R.layout.list_item_easy_pick_coupon_view_holder), type);
            case MY_BET_HEADER:
                // The my-bets rows from here to MY_BET_CASHOUT_FILTER use holder classes imported
                // from the evtavio package, each with its own layout.
                return new MyBetHeaderItem.HeaderViewHolder(inflate(context, parent, R.layout.list_item_header_view_holder), type);
            case MY_BET_BET_ID:
                return new BetIdItem.ViewHolder(inflate(context, parent, R.layout.list_item_bet_id_item_view_holder), type);
            case MY_BET_FOOTER:
                return new MyBetFooterItem.FooterViewHolder(inflate(context, parent, R.layout.list_item_footer_view_holder), type);
            case MY_BET_CASHOUT_AND_BET_CODE:
                // This holder class is nested in DorreFenConfirmationViewModel rather than in an
                // item class. It is still built, like its neighbours, from an inflated layout and
                // the type.
                return new DorreFenConfirmationViewModel.CashOutViewHolder(inflate(context, parent, R.layout.list_item_cash_out_view_holder), type);
            case MY_BET_REBET:
                return new ReBetItem.ReBetViewHolder(inflate(context, parent, R.layout.list_item_re_bet_view_holder), type);
            case PROFIT_LOSS:
                return new RealityCheckView.ProfitLossViewHolder(inflate(context, parent, R.layout.list_item_profit_loss_view_holder), type);
            case MY_BET_DETAILS_HEADER:
                return new MyBetDetailsHeaderItem.MyBetDetailsHeaderViewHolder(inflate(context, parent, R.layout.list_item_my_bet_details_header_view_holder), type);
            case MY_BET_DETAILS_INFO_ROW:
                return new MyBetDetailsInfoItem.InfoViewHolder(inflate(context, parent, R.layout.list_item_info_view_holder), type);
            case MY_BET_RACE_RESULTS:
                return new RaceResultsItem.RaceResultsViewHolder(inflate(context, parent, R.layout.list_item_race_results_view_holder), type);
            case MY_BET_CASHOUT_FILTER:
                return new CashoutFilterItem.ViewHolder(inflate(context, parent, R.layout.list_item_cashout_filter_item_view_holder), type);
            case VIEW_SPORT:
                return new ViewSportItem2.ViewSportHolder(inflate(context, parent, R.layout.list_item_view_sport_holder), type);
            case SPECIALS_WIDGET:
                return new SpecialsWidgetItem.SpecialsWidgetHolder(inflate(context, parent, R.layout.list_item_specials_widget_holder), type);
            case FILTER:
                return new FilterItem2.FilterViewHolder(inflate(context, parent, R.layout.list_item_filter_item2_filter_view_holder), type);
            case SEARCH_RESULTS_TITLE:
                // This holder and the three alert holders after it take only the inflated view; no
                // ItemType is passed to them.
                return new SearchResultsTitleItem.SearchResultsTitleViewHolder(inflate(context, parent, R.layout.list_item_search_results_title_view_holder));
            case LIVE_ALERT_HAPPENING:
                return new LiveAlertItem.LiveAlertHolder(inflate(context, parent, R.layout.list_item_live_alert_holder));
            case MY_ALERT_SPORT:
                return new MyAlertSportItem.MyAlertSportViewHolder(inflate(context, parent, R.layout.list_item_my_alert_sport_view_holder));
            case MY_ALERT_EVENT:
                return new AlertEventItem.AlertEventViewHolder(inflate(context, parent, R.layout.list_item_alert_event_view_holder));
            case SUMMARY_BET:
                // BetSummaryHolder receives the context and type but no view.
                // RecyclerView.ViewHolder needs an item view, so this holder must create its own,
                // and neither inflate nor parent is involved.
                return new BetSummaryItem.BetSummaryHolder(context, type);
            case BET_DATA_HEADER:
                return new BetDataHeaderItem.BetDataHeaderViewHolder(inflate(context, parent, R.layout.list_item_bet_data_header_view_holder), type);
            case BET_DATA_EVENT:
                return new BetEventItem.BetEventViewHolder(inflate(context, parent, R.layout.list_item_bet_event_view_holder), type);
            case BET_DATA_SELECTION:
                return new BetDataSelectionItem.BetDataSelectionViewHolder(inflate(context, parent, R.layout.list_item_bet_data_selection_view_holder), type);
            case BET_REQUESTS:
                return new BetRequestsItem.BetRequestsHolder(inflate(context, parent, R.layout.list_item_bet_requests_holder), type);
            case SPORT_POPULAR_GROUPS_HEADER:
                return new SportsPopularGroupsItem.SportsPopularGroupsHolder(inflate(context, parent, R.layout.list_item_sports_popular_groups_holder), type);
            case BONUS_POP_UP_TITLE:
                // The fully qualified name is needed because the unqualified TitleItem in this
                // package is already the class used for LIST_TITLE. Both holders inflate the same
                // TextView-rooted layout.
                return new app.jalvedor.scroll.TitleItem.TitleViewHolder((TextView) inflate(context, parent, R.layout.list_item_title_item_title_holder), type);
            case BONUS_POP_UP_FREE_BET:
                // Each bonus pop-up type has its own holder. The mega box and cash wheels holders
                // come from the app.jalvedor.scroll package; the others are resolved in this
                // package.
                return new BonusPopUpFreeBetItem.BonusPopUpFreeBetHolder(inflate(context, parent, R.layout.list_item_bonus_pop_up_free_bet_holder), type);
            case BONUS_POP_UP_FREE_SPIN:
                return new FreeSpinItem.FreeSpinHolder(inflate(context, parent, R.layout.list_item_free_spin_holder), type);
            case BONUS_POP_UP_MEGA_BOX:
                return new MegaBoxItem.MegaBoxViewHolder(inflate(context, parent, R.layout.list_item_mega_box_view_holder), type);
            case BONUS_POP_UP_CASH_WHEELS:
                return new CashWheelsItem.CashWheelsViewHolder(inflate(context, parent, R.layout.list_item_cash_wheels_view_holder), type);
            case JALVEDOR_EVENT_HEADER:
                return new JalvedorEventHeaderItem.JalvedorEventHeaderHolder(inflate(context, parent, R.layout.list_item_jalvedor_event_header_holder), type);
            case JALVEDOR_PICK_BET_BUILDER:
                return new BetBuilderPickAdapter.JalveDorViewHolder(inflate(context, parent, R.layout.list_item_jalve_dor_view_holder), type);
            case SPORTS_WIDGET_EDIT_ITEM:
                // SportsWidgetEditViewHolder takes only the view, while the
                // SPORTS_WIDGET_EDIT_EMPTY holder next to it also receives its type.
                return new SportsWidgetEditItem.SportsWidgetEditViewHolder(inflate(context, parent, R.layout.list_item_sports_widget_edit_view_holder));
            case SPORTS_WIDGET_EDIT_EMPTY:
                return new EditEmptyWidgetItem.EditEmptyHolder(inflate(context, parent, R.layout.list_item_edit_empty_holder), type);
            case NO_PINNED_MARKETS:
                return new NoPinnedMarketsItem.NoPinnedMarketsViewHolder(inflate(context, parent, R.layout.list_item_no_pinned_markets_view_holder), type);
            case PROMOTION_PROGRESS_MESSAGE_ITEM:
                return new PromotionProgressItem.PromotionProgressHolder(inflate(context, parent, R.layout.list_item_promotion_progress_holder));
            case TAX_SCRATCH_BANNER:
                return new TaxScratchBannerItem.TaxScratchBannerHolder(inflate(context, parent, R.layout.list_item_tax_scratch_banner_holder), type);
            case BET_DETAILS_ADDITIONAL_INFO:
                return new BetDetailsAdditionalInfoItem.BetDetailsInfoViewHolder(inflate(context, parent, R.layout.list_item_bet_details_info_view_holder), type);
            case BONUS_ACTIVATED_BANNER:
                {
                    // No layout is inflated for this type: a ComposeView is created from the
                    // context, and no content is set on it here.
                    ComposeView composeView = new ComposeView(context);
                    // The same ComposeView is passed as both constructor arguments and no type is
                    // passed. TORTATRA below is built the same way.
                    return new BonusActivatedBannerItem.BonusActivatedBannerHolder(composeView, composeView);
                }
            case ANIMAL_RACING_SEV_LIST_HEADER_ITEM:
                return new AnimalRacingListHeaderItem.AnimalRacingListHeaderViewHolder(inflate(context, parent, R.layout.list_item_animal_racing_list_header_view_holder), type);
            case BET_BUILDER_ACCA_SELECTION:
                return new BetBuilderAccaSelectionAdapter.BetBuilderSelectionViewHolder(inflate(context, parent, R.layout.list_item_bet_builder_selection_view_holder), type);
            case BET_BUILDER_ACCA_WIDGET:
                return new BetBuilderSelectionItem.BetBuilderSelectionHolder(inflate(context, parent, R.layout.list_item_bet_builder_selection_holder), type);
            case BET_BUILDER_ADVERT_BANNER:
                return new BetBuilderAdvertItem.BetBuilderAdvertHolder(inflate(context, parent, R.layout.list_item_bet_builder_advert_holder), type);
            case BET_DATA_PICK_BET_BUILDER:
                return new BetBuilderItem.BetBuilderHolder(inflate(context, parent, R.layout.list_item_bet_builder_holder), type);
            case BIG_FISH_MEV_BANNER:
                return new BigFishBannerItem.BigFishBannerHolder(inflate(context, parent, R.layout.list_item_big_fish_banner_holder), type);
            case BONUS_WIDGET:
                return new BonusWidgetItem.BonusWidgetViewHolder(inflate(context, parent, R.layout.list_item_bonus_widget_view_holder));
            case CASINO_WIDGET_ITEM_ICON:
                // CASINO_WIDGET_ITEM_ICON has no holder subclass: a plain BaseViewHolder wraps the
                // inflated icon layout, so any binding for this type works on that base holder.
                return new BaseViewHolder(inflate(context, parent, R.layout.list_item_casino_widget_icon), type);
            case CATEGORY:
                return new CategoryListItem.CategoryViewHolder(inflate(context, parent, R.layout.list_item_category_view_holder), type);
            case COUPON_OUTRIGHT:
                return new EventOutrightItem.EventOutrightHolder(inflate(context, parent, R.layout.list_item_event_outright_holder), type);
            case CROSS_SELL_BANNER_ITEM:
                return new CrossSellBannerItem.ViewHolder(inflate(context, parent, R.layout.list_item_cross_sell_banner_item_view_holder), type);
            case EASY_PICK_COUPON_WIDGET:
                return new EasyPickCouponAdapter.EasyPickCouponHolder(inflate(context, parent, R.layout.list_item_easy_pick_coupon_holder), type);
            case EASY_PICK_WIDGET:
                return new EasyPickWidgetAdapter.EasyPickViewHolder(inflate(context, parent, R.layout.list_item_easy_pick_widget_holder), type);
            case EASY_PICK_PLAYERS:
                // The cast means the easy pick players layout must have a ViewGroup root.
                return new EasyPickPlayersAdapter.EasyPickPlayersViewHolder((ViewGroup) inflate(context, parent, R.layout.list_item_easy_pick_players_view_holder), type);
            case EMPTY_EVENTS_ITEM:
                return new EmptyEventsItem.EmptyEventsViewHolder(inflate(context, parent, R.layout.list_item_empty_events_view_holder), type);
            case EVENT_OUTRIGHT:
                return new MarqueeOutrightItem.MarqueeOutrightHolder(inflate(context, parent, R.layout.list_item_marquee_outright_holder), type);
            // EVENT_BASEBALL shares the multi selection holder and layout rather than joining the
            // EVENT_COMMON group below. scoreboardSection gives it a SetsScoresPreGameAware, while
            // EVENT_MULTI_SELECTIONS gets the default ScoreboardSectionBase.
            case EVENT_BASEBALL:
            case EVENT_MULTI_SELECTIONS:
                return new EventMultiSelectionItem.EventMultiSelectionViewHolder(inflate(context, parent, R.layout.list_item_event_multi_selection_view_holder), type, scoreboardSection(type));
            case ONE_QUESTION_SURVEY:
                // SurveySingleItem.SurveyHolder looks up surveyQuestion, surveyAnswers,
                // surveyClose and surveySubmit in this view. list_item_survey_holder must
                // therefore contain views with those four ids, with surveyQuestion a TextView and
                // surveyAnswers a ViewGroup.
                return new SurveySingleItem.SurveyHolder(inflate(context, parent, R.layout.list_item_survey_holder), type);
            // EVENT_FUTURE_RACES reuses the short event holder and layout. Neither of these two
            // types takes a scoreboard section.
            case EVENT_SHORT:
            case EVENT_FUTURE_RACES:
                return new EventShortItem.EventShortHolder(inflate(context, parent, R.layout.list_item_event_short_holder), type);
            // The six non-lobby event types share one holder and differ in their section.
            // EVENT_COMMON gets the default ScoreboardSectionBase, EVENT_H2H a HeadToHeadSection
            // and EVENT_SNOOKER a SetsScoresDetailed.
            case EVENT_COMMON:
            case EVENT_H2H:
            case EVENT_SNOOKER:
            case EVENT_TABLE_TENNIS:
            case EVENT_TENNIS:
            case EVENT_VOLLEYBALL:
                return new EventListItemAdapter.EventViewHolder(inflate(context, parent, R.layout.list_item_event_view_holder), type, scoreboardSection(type));
            // The greyhound and horse racing forecast rows share one holder and layout; at
            // creation the type argument is the only thing that tells them apart.
            case GREYHOUNDS_FORECAST_ROW_ITEM:
            case HORSE_RACING_FORECAST_ROW_ITEM:
                return new ForecastRowItem.ForecastRowHolder(inflate(context, parent, R.layout.list_item_forecast_row_holder), type);
            case GREYHOUNDS_HOME_EVENT_SUMMARY:
                return new GreyhoundSummaryItem.GreyhoundSummaryHolder(inflate(context, parent, R.layout.list_item_greyhound_summary_holder), type);
            case GREYHOUNDS_PARTICIPANT_ITEM:
                // The three greyhound selection holders from here take only the view. Unlike the
                // greyhound rows around them, they receive no ItemType.
                return new GreyhoundsParticipantItem.GreyhoundsParticipantHolder(inflate(context, parent, R.layout.list_item_greyhounds_participant_holder));
            case GREYHOUNDS_SELECTION_VACANT_ITEM:
                return new GreyhoundsVacantItem.GreyhoundsVacantHolder(inflate(context, parent, R.layout.list_item_greyhounds_vacant_holder));
            case GREYHOUNDS_SELECTION_WITH_DESCRIPTION_ITEM:
                return new GreyhoundsSelectionItem.GreyhoundsSelectionHolder(inflate(context, parent, R.layout.list_item_greyhounds_selection_holder));
            case GREYHOUNDS_SINGLE_EVENT:
                return new GreyhoundsSingleEventItem.GreyhoundsSingleEventHolder(inflate(context, parent, R.layout.list_item_greyhounds_single_event_holder), type);
            case GREYHOUNDS_SUMMARY_SEV_ITEM:
                return new GreyhoundsSummaryItem.GreyhoundsSummaryViewHolder(inflate(context, parent, R.layout.list_item_greyhounds_summary_view_holder), type);
            case GREYHOUNDS_UNNAMED_FAVORITE_ITEM:
                return new GreyhoundsUnnamedFavouriteItem.GreyhoundsUnnamedFavouriteHolder(inflate(context, parent, R.layout.list_item_greyhounds_unnamed_favourite_holder), type);
            case GREYHOUND_HOME_NEXT_RACING_ITEM:
                // Both next racing types build RacetrackListItem.RacetrackViewHolder on the same
                // ViewGroup-rooted layout. The third argument names the summary type of the
                // matching sport, here GREYHOUNDS_HOME_EVENT_SUMMARY, which this switch builds as
                // GreyhoundSummaryHolder.
                return new RacetrackListItem.RacetrackViewHolder((ViewGroup) inflate(context, parent, R.layout.list_item_racetrack_list_item_racetrack_view_holder), type, ItemType.GREYHOUNDS_HOME_EVENT_SUMMARY);
            case GROUPS_FILTER:
                return new GroupsFilterItem.GroupsFilterHolder(inflate(context, parent, R.layout.list_item_groups_filter_holder));
            case HOME_WIDGETS_EVENTS_TITLE:
                return new WidgetHeaderItem.WidgetHeaderHolder(inflate(context, parent, R.layout.list_item_widget_header_holder), type);
            case HORSE_MARKET_SELECTOR:
                return new HorseMarketSelectorItem.HorseMarketSelectorHolder(inflate(context, parent, R.layout.list_item_horse_market_selector_holder), type);
            case HORSE_RACING_EW_CONDITION_ITEM:
                return new EachWayConditionItem.EachWayViewHolder(inflate(context, parent, R.layout.list_item_each_way_view_holder), type);
            case HORSE_RACING_EW_HEADER_ITEM:
                return new EwHeaderItem.EwHeaderHolder(inflate(context, parent, R.layout.list_item_ew_header_holder), type);
            case HORSE_RACING_FILTER_ITEM:
                // HORSE_RACING_FILTER_ITEM uses FilterItem with its own layout, separate from the
                // FilterItem2 holder that FILTER gets above.
                return new FilterItem.FilterViewHolder(inflate(context, parent, R.layout.list_item_filter_item_filter_view_holder), type);
            case HORSE_RACING_FORECAST_HEADER_ROW_ITEM:
                return new RaceCastHeaderItem.RaceCastHeaderHolder(inflate(context, parent, R.layout.list_item_race_cast_header_holder), type);
            case HORSE_RACING_HOME_EVENT_SUMMARY:
                return new EventSummaryItem.EventSummaryViewHolder(inflate(context, parent, R.layout.list_item_event_summary_view_holder), type);
            case HORSE_RACING_HOME_NEXT_RACING_ITEM:
                // Same holder and layout as the greyhound next racing row, with
                // HORSE_RACING_HOME_EVENT_SUMMARY as the third argument. This switch builds that
                // type as EventSummaryItem.EventSummaryViewHolder.
                return new RacetrackListItem.RacetrackViewHolder((ViewGroup) inflate(context, parent, R.layout.list_item_racetrack_list_item_racetrack_view_holder), type, ItemType.HORSE_RACING_HOME_EVENT_SUMMARY);
            case HORSE_RACING_HOME_RACETRACK_ITEM:
                return new RacetrackItem.RacetrackViewHolder(inflate(context, parent, R.layout.list_item_racetrack_item_racetrack_view_holder), type);
            case HORSE_RACING_HOME_RACE_ITEM:
                return new AnimalRacingRaceItem.AnimalRacingRaceViewHolder(inflate(context, parent, R.layout.list_item_animal_racing_race_view_holder), type);
            case HORSE_RACING_MARQUEE_EVENT_SUMMARY:
                return new RacingMarqueeItem.RacingMarqueeViewHolder(inflate(context, parent, R.layout.list_item_racing_marquee_view_holder), type);
            case HORSE_RACING_MEETINGS_DESCRIPTION:
                // The meetings description holder here and the section header holder below both
                // take a LinearLayout, so the roots of both layouts must be LinearLayouts.
                return new HorseRacingMeetingsDescriptionItem.DescriptionViewHolder((LinearLayout) inflate(context, parent, R.layout.list_item_horse_racing_meetings_description_item_description_view_holder), type);
            case HORSE_RACING_MEETINGS_RECYCLER_ITEM:
                return new MeetingsListItemRow.MeetingsViewHolder(inflate(context, parent, R.layout.list_item_meetings_view_holder), type);
            case HORSE_RACING_MEETINGS_SECTION_HEADER:
                return new MeetingsHeaderItem.MeetingsHeaderViewHolder((LinearLayout) inflate(context, parent, R.layout.list_item_meetings_header_view_holder), type);
            case HORSE_RACING_MEETINGS_TIME_ITEM:
                return new MeetingsTimeItem.MeetingsTimeViewHolder(inflate(context, parent, R.layout.list_item_meetings_time_view_holder), type);
            case HORSE_RACING_SELECTION_PARTICIPANT_ITEM:
                return new HorseRacingParticipantItem.HorseRacingSelectionHolder(inflate(context, parent, R.layout.list_item_horse_racing_selection_holder));
            case HORSE_RACING_SELECTION_WITH_DESCRIPTION_ITEM:
                return new RacingSelectionWithDescriptionItem.DescriptionViewHolder(inflate(context, parent, R.layout.list_item_racing_selection_with_description_item_description_view_holder));
            case HORSE_RACING_SEV_LIST_FORECAST_TRICAST_ITEM:
                return new ForecastTricastItem.ForecastViewHolder(inflate(context, parent, R.layout.list_item_forecast_view_holder), type);
            case HORSE_RACING_SEV_LIST_NON_RUNNERS_ITEM:
                return new NonRunnersItem.NonRunnersViewHolder(inflate(context, parent, R.layout.list_item_non_runners_view_holder), type);
            case HORSE_RACING_SINGLE_EVENT:
                return new HorseRacingSingleEventItem.HorseRacingSingleEventHolder(inflate(context, parent, R.layout.list_item_horse_racing_single_event_holder), type);
            case HORSE_RACING_SUMMARY_SEV_ITEM:
                return new AnimalRacingSummaryItem.AnimalRacingSummaryViewHolder(inflate(context, parent, R.layout.list_item_animal_racing_summary_view_holder), type);
            case HORSE_RACING_UNNAMED_FAVORITE_ITEM:
                return new UnnamedFavouriteItem.UnnamedFavouriteViewHolder(inflate(context, parent, R.layout.list_item_unnamed_favourite_view_holder), type);
            case INBOX_MESSAGE:
                return new InboxMessageItem.InboxMessageViewHolder(inflate(context, parent, R.layout.list_item_inbox_message_view_holder), type);
            // All seven in-play types share one holder and layout. scoreboardSection gives each
            // the same section class as the matching non-live type: IN_PLAY_EVENT_VOLLEYBALL and
            // EVENT_VOLLEYBALL both get SetsScoresSimple, and IN_PLAY_EVENT_COMMON gets the
            // default.
            case IN_PLAY_EVENT_BASEBALL:
            case IN_PLAY_EVENT_COMMON:
            case IN_PLAY_EVENT_H2H:
            case IN_PLAY_EVENT_SNOOKER:
            case IN_PLAY_EVENT_TABLE_TENNIS:
            case IN_PLAY_EVENT_TENNIS:
            case IN_PLAY_EVENT_VOLLEYBALL:
                return new InPlayEventItem.InPlayEventViewHolder(inflate(context, parent, R.layout.list_item_in_play_event_view_holder), type, scoreboardSection(type));
            case IN_PLAY_LEAGUE_FILTER:
                return new InPlayLeagueFilterItem.LeagueFilterViewHolder(inflate(context, parent, R.layout.list_item_league_filter_view_holder), type);
            case JACKPOT_WIDGET_ITEM:
                return new JackpotGameItem.JackpotGameViewHolder(inflate(context, parent, R.layout.list_item_jackpot_game_view_holder), type);
            case JALVEDOR:
            case JALVEDOR_QUICK:
                // JALVEDOR and JALVEDOR_QUICK share JalvedorQuickItem's holder and layout, while
                // JALVEDOR_SYSTEM below has its own.
                return new JalvedorQuickItem.JalvedorQuickViewHolder(inflate(context, parent, R.layout.list_item_jalvedor_quick_view_holder), type);
            case JALVEDOR_SYSTEM:
                return new JalveDorSystemItem.SystemBetHolder(inflate(context, parent, R.layout.list_item_system_bet_holder), type);
            case LEAGUE_HEADER_COLLAPSED:
                return new LeagueHeaderItem.LeagueHeaderViewHolder(inflate(context, parent, R.layout.list_item_league_header_item_league_header_view_holder), type);
            case LEAGUE_HEADER_FUTURE_RACING:
                return new FutureRacesLeagueItem.FutureRacesLeagueHolder(inflate(context, parent, R.layout.list_item_future_races_league_holder), type);
            case LEAGUE_HEADER_WITH_FLAG:
                return new LeagueHeaderFlagItem.LeagueHeaderFlagViewHolder(inflate(context, parent, R.layout.list_item_league_header_flag_view_holder), type);
            case LOBBY_LEAGUE_HEADER:
                return new LeagueHeaderItem3.LeagueHeaderViewHolder(inflate(context, parent, R.layout.list_item_league_header_item3_league_header_view_holder), type);
            case MARKETBOARD_TABS:
                // MARKETBOARD_TABS inflates the same tabs layout as TABS but wraps it in
                // MarketboardTabs.TabsHolder.
                return new MarketboardTabs.TabsHolder((ViewGroup) inflate(context, parent, R.layout.list_item_tabs_holder), type);
            case MARKET_MOVERS_DISCLAIMER:
                return new MarketMoversDisclaimerItem.MarketMoversDisclaimerHolder(inflate(context, parent, R.layout.list_item_market_movers_disclaimer_holder));
            case MEV_SELECTION:
                // MEV_SELECTION and MEV_SELECTION_HORSE use the same generic holder class, with
                // its type argument inferred by the diamond. They inflate different layouts, one
                // from ViewResources and the other from R.layout.
                return new MevSelectionItem.SelectionHolder<>(inflate(context, parent, ViewResources.item_market_selection), type);
            case MEV_SELECTION_HORSE:
                return new MevSelectionItem.SelectionHolder<>(inflate(context, parent, R.layout.list_item_selection_holder), type);
            case MORE_DASHBOARD_ITEM:
                return new MoreDashboardItem.MoreDashboardHolder(inflate(context, parent, R.layout.list_item_more_dashboard_holder), type);
            case MULTI_SPECIALS:
                return new MultiSpecialsItem.MultiSpecialsViewHolder(inflate(context, parent, R.layout.list_item_multi_specials_view_holder), type);
            case MY_BETS_EMPTY_ITEM:
                return new EvtaVioEmptyItem.EvtaVioEmptyViewHolder(inflate(context, parent, R.layout.list_item_evta_vio_empty_view_holder), type);
            case MY_BETS_SPORT_ITEM:
                return new SportListItem.ViewHolder(inflate(context, parent, R.layout.list_item_sport_list_item_view_holder), type);
            case MY_DASHBOARD_DETAILS_SYSTEM_TABLE:
                return new SystemBetTableItem.SystemBetTableViewHolder(inflate(context, parent, R.layout.list_item_system_bet_table_view_holder), type);
            case PINNED_MARKETS:
                return new PinnedMarketsDividerItem.PinnedMarketsViewHolder(inflate(context, parent, R.layout.list_item_pinned_markets_view_holder), type);
            case PRICE_BOOST_NEW:
            case PRICE_BOOST_NEW_WIDGET:
                // Both price boost types share one holder and layout, told apart only by the type
                // passed in.
                return new PriceBoostItem.PriceBoostViewHolder(inflate(context, parent, R.layout.list_item_price_boost_view_holder), type);
            case PROGRESS_VIEW:
                return new ProgressItem.ProgressHolder(inflate(context, parent, R.layout.list_item_progress_holder), type);
            case RACING_EW_EXTRA_PAGE_ITEM:
                return new RacingEwExtraItem.EwExtraHolder(inflate(context, parent, R.layout.list_item_ew_extra_holder), type);
            // The fourteen RECYCLER_ widget types listed here share one branch; at creation they
            // differ only in the type handed to the holder.
            case RECYCLER_BET_BUILDER_ACCA_WIDGET:
            case RECYCLER_LOBBY_CASINO_WIDGET_ITEMS:
            case RECYCLER_LOBBY_FOOTBALL_TOP_EVENTS:
            case RECYCLER_LOBBY_INPLAY_EVENTS:
            case RECYCLER_LOBBY_JACKPOT_WIDGET_ITEMS:
            case RECYCLER_LOBBY_MARQUEE_EVENTS:
            case RECYCLER_LOBBY_POPULAR_SELECTION:
            case RECYCLER_LOBBY_SPORTS:
            case RECYCLER_LOBBY_TOP_EVENTS:
            case RECYCLER_NEXT_OFF:
            case RECYCLER_PRICE_BOOST_NEW_WIDGET:
            case RECYCLER_SEV_HORIZONTAL_MARKETS:
            case RECYCLER_SEV_POPULAR_SELECTION:
            case RECYCLER_SPECIALS_HORIZONTAL_WIDGET:
                {
                    // The root of the widget layout must be a RecyclerView; it becomes this row's
                    // nested horizontal list.
                    RecyclerView recyclerView = (RecyclerView) inflate(context, parent, R.layout.list_item_widget_view_holder);
                    // Each call creates its own MultiItemAdapter and
                    // CustomHorizontalLinearLayoutManager, so no two widget rows share them; a
                    // layout manager may be attached to only one RecyclerView at a time. The
                    // holder gets the controller that bundles the list, adapter and manager
                    // instead of a bare view.
                    return new RecyclerWidgetItem.WidgetViewHolder(new RecyclerController(recyclerView, new MultiItemAdapter(recyclerView, true), new CustomHorizontalLinearLayoutManager(context)), type);
                }
            case RECYCLER_EMPTY_STUB:
                // RECYCLER_EMPTY_STUB and RECYCLER_QUICK_LINKS_GRID stay out of the shared widget
                // branch. Each has its own holder and layout, and the quick links one requires a
                // LinearLayout root.
                return new EmptyStubItem.EmptyStubViewHolder(inflate(context, parent, R.layout.list_item_empty_stub_view_holder), type);
            case RECYCLER_QUICK_LINKS_GRID:
                return new QuickLinks.QuickLinksHolder((LinearLayout) inflate(context, parent, R.layout.list_item_quick_links_holder), type);
            case REGULATORY_ITEM_LIVE:
                return new RegulationInplayItem.RegulationInplayViewHolder(inflate(context, parent, R.layout.list_item_regulation_inplay_view_holder), type);
            case REGULATORY_ITEM_LOBBY:
                // REGULATORY_ITEM_LOBBY inflates nothing: the holder is built from the current
                // theme's style sheet, taken from ConfigHolder for this context, so parent is not
                // used.
                return new RegulationFooterItem.RegulationFooterViewHolder(ConfigHolder.getTheme().getStyleSheet(context), type);
            case SCORE_STEPPER:
                return new ScoreStepperItem.ScoreStepperViewHolder(inflate(context, parent, R.layout.list_item_score_stepper_view_holder), type);
            case SCORE_STEPPER_GROUPS_FILTER:
                // The groups filter holder and the search suggestion holder below take only the
                // view.
                return new ItemGroupsFilterItem.ItemGroupsViewHolder(inflate(context, parent, R.layout.list_item_item_groups_view_holder));
            case SEARCH_SUGGESTION:
                return new SearchSuggestionItem.SearchSuggestionViewHolder(inflate(context, parent, R.layout.list_item_search_suggestion_view_holder));
            case SEV_EVENT_SWITCHER:
                return new EventSwitcherItem.EventSwitcherHolder(inflate(context, parent, R.layout.list_item_event_switcher_holder), type);
            case SINGLE_EVENT_BB_HEADER:
                return new BaseMarketHeaderAdapter.MarketHeaderViewHolder(inflate(context, parent, R.layout.list_item_market_header_view_holder), type);
            case SINGLE_EVENT_HEADER:
                return new SingleEventHeaderAdapter.HeaderHolder(inflate(context, parent, R.layout.list_item_header_holder), type);
            case SINGLE_EVENT_MARKETS_FILTER:
                return new SingleEventMarketsFilterAdapter.MarketsFilterHolder(inflate(context, parent, R.layout.list_item_markets_filter_holder), type);
            case SINGLE_EVENT_PARTICIPANTS_SELECTOR_EMPTY:
                return new EmptyParticipantsItem.EmptyParticipantsHolder(inflate(context, parent, R.layout.list_item_empty_participants_holder), type);
            case SINGLE_EVENT_SELECTIONS_GRID:
                // The selections grid layout id comes from ViewResources.sevGridScrollable rather
                // than R.layout, like the outright header and MEV selection layouts.
                return new SevGridSelectionsDelegate.SevGridViewHolder(inflate(context, parent, ViewResources.sevGridScrollable), type);
            case SINGLE_EVENT_SELECTIONS_ROW:
                return new SelectionsRowAdapter.SelectionsViewHolder(inflate(context, parent, R.layout.list_item_selections_view_holder), type);
            case SINGLE_EVENT_TITLES_ROW:
                return new TitlesRowAdapter.TitlesViewHolder(inflate(context, parent, R.layout.list_item_titles_view_holder), type);
            case SPECIAL_MARKET_SEV:
                return new SpecialMarketItem.SpecialMarketViewHolder(inflate(context, parent, R.layout.list_item_special_market_view_holder), type);
            case SPORT_HEADER_PRICE_BOOST:
                return new PriceBoostHeaderItem.PriceBoostHeaderHolder(inflate(context, parent, R.layout.list_item_price_boost_header_holder), type);
            case SPORT_RIBBON_ITEM:
                return new SportsRibbonItem.RibbonViewHolder(inflate(context, parent, R.layout.list_item_ribbon_view_holder), type);
            case SPORT_RIBBON_ITEM_GRID:
                // SPORT_RIBBON_ITEM_GRID's holder is nested two levels deep, in
                // QuickLinks.SportRibbonItem. It is a different class from the RibbonViewHolder
                // used for SPORT_RIBBON_ITEM just above.
                return new QuickLinks.SportRibbonItem.SportRibbonHolder(inflate(context, parent, R.layout.list_item_sport_ribbon_holder), type);
            case SUB_PAYOUT_MEV_BANNER:
                return new SubPayoutBanner.BannerHolder(inflate(context, parent, R.layout.list_item_banner_holder), type);
            case SUMMARY_BET_FOOTER:
                return new SummaryFooterItem.SummaryFooterHolder(inflate(context, parent, R.layout.list_item_summary_footer_holder), type);
            case SUMMARY_BET_MY_BETS_HEADER:
                // EvtaVioHeaderHolder, like BetSummaryHolder, receives the context and type but no
                // view, so it must create its own item view.
                return new EvtaVioHeaderItem.EvtaVioHeaderHolder(context, type);
            case SUMMARY_SECTION_HEADER_FAIL_WARNING_ITEM:
                return new SummaryWarningHeaderItem.SummaryWarningViewHolder(inflate(context, parent, R.layout.list_item_summary_warning_view_holder), type);
            case SUMMARY_UPSELL_BET_ACCA_ITEM:
                return new SummaryUpsellBetAccaItem.SummaryUpsellBetAccaHolder(inflate(context, parent, R.layout.list_item_summary_upsell_bet_acca_holder), type);
            case SUMMARY_UPSELL_BET_BB_ACCA_ITEM:
                return new SummaryUpsellBetBBAccaItem.SummaryUpsellBetBBAccaViewHolder(inflate(context, parent, R.layout.list_item_summary_upsell_bet_bb_acca_view_holder), type);
            case SUMMARY_UPSELL_BET_HORSE_ITEM:
                return new SummaryUpsellBetHorseItem.UpsellBetHorseViewHolder(inflate(context, parent, R.layout.list_item_upsell_bet_horse_view_holder), type);
            case SUMMARY_UPSELL_BET_SINGLE_ITEM:
                return new SummaryUpsellBetSingleViewItem.SummaryUpsellBetSingleViewHolder(inflate(context, parent, R.layout.list_item_summary_upsell_bet_single_view_holder), type);
            case SUMMARY_UPSELL_WIDGET_ITEM:
                return new SummaryUpsellItem.SummaryUpsellHolder(inflate(context, parent, R.layout.list_item_summary_upsell_holder), type);
            case TAX_SCRATCH_BET_DETAILS:
                return new TaxScratchListItem.TaxScratchViewHolder(inflate(context, parent, R.layout.list_item_tax_scratch_view_holder), type);
            case TEASERS:
                return new TeasersItem.TeasersViewHolder(inflate(context, parent, R.layout.list_item_teasers_view_holder), type);
            case TORTATRA:
                {
                    // TORTATRA is built like BONUS_ACTIVATED_BANNER: a bare ComposeView from the
                    // context, passed twice to the holder, with no type.
                    ComposeView composeView = new ComposeView(context);
                    return new BetPromotionsItem.BetPromotionsHolder(composeView, composeView);
                }
            case TOTAL_CASHOUT_TO_RETURN:
                return new TotalCashoutToReturnItem.TotalCashoutViewHolder(inflate(context, parent, R.layout.list_item_total_cashout_view_holder), type);
            case USER_MENU:
                return new UserMenuItem.UserMenuViewHolder(inflate(context, parent, R.layout.list_item_user_menu_view_holder), type);
            case VAR_MEV_BANNER:
                return new VarMevBannerItem.VarMevBannerHolder(inflate(context, parent, R.layout.list_item_var_mev_banner_holder), type);
            case VAR_SEV_BANNER:
                return new VarSevAdvertItem.VarSevAdvertHolder(inflate(context, parent, R.layout.list_item_var_sev_advert_holder), type);
            case VIRTUAL_GREYHOUNDS:
                return new VirtualGreyhoundsItem.VirtualGreyhoundsHolder(inflate(context, parent, R.layout.list_item_virtual_greyhounds_holder), type);
            case VIRTUAL_GREYHOUNDS_SELECTION_WITH_DESCRIPTION_ITEM:
                // The two virtual selection-with-description holders take only the view, while the
                // virtual race holders next to them also get the type.
                return new VirtualGreyhoundsSelectionItem.VirtualGreyhoundsSelectionViewHolder(inflate(context, parent, R.layout.list_item_virtual_greyhounds_selection_view_holder));
            case VIRTUAL_HORSE_RACING:
                return new VirtualHorseRacingItem.VirtualHorseRacingHolder(inflate(context, parent, R.layout.list_item_virtual_horse_racing_holder), type);
            case VIRTUAL_HORSE_RACING_SELECTION_WITH_DESCRIPTION_ITEM:
                return new VirtualHorseSelectionItem.DescriptionItemHolder(inflate(context, parent, R.layout.list_item_description_item_holder));
            default:
                // A type with no case lands here, and the exception's message names the type
                // through its toString, for example "No view holder for item type SPACE" if SPACE
                // had no case.
                throw new IllegalArgumentException("No view holder for item type " + type);
        }
    }

    /**
     * The scores section that an event row shows in its scoreboard slot: set scores for the set
     * sports, head-to-head scores for the other two-sided events (compact in the lobby), and for
     * the common rows a section that never renders.
     */
    private static ScoreboardSection scoreboardSection(ItemType type) {
        // Every call returns a new instance, so each event holder owns its section. The plain,
        // in-play and lobby variants of each set sport share one class: tennis gets
        // SetsScoresFinishedAware, volleyball SetsScoresSimple, table tennis SetsScoresBasic,
        // baseball SetsScoresPreGameAware and snooker SetsScoresDetailed.
        switch (type) {
            case EVENT_TENNIS:
            case IN_PLAY_EVENT_TENNIS:
            case LOBBY_EVENT_TENNIS:
                return new SetsScoresFinishedAware();
            case EVENT_VOLLEYBALL:
            case IN_PLAY_EVENT_VOLLEYBALL:
            case LOBBY_EVENT_VOLLEYBALL:
                return new SetsScoresSimple();
            case EVENT_TABLE_TENNIS:
            case IN_PLAY_EVENT_TABLE_TENNIS:
            case LOBBY_EVENT_TABLE_TENNIS:
                return new SetsScoresBasic();
            case EVENT_BASEBALL:
            case IN_PLAY_EVENT_BASEBALL:
            case LOBBY_EVENT_BASEBALL:
                return new SetsScoresPreGameAware();
            case EVENT_SNOOKER:
            case IN_PLAY_EVENT_SNOOKER:
            case LOBBY_EVENT_SNOOKER:
                return new SetsScoresDetailed();
            // Head-to-head is the only group split by screen: EVENT_H2H and IN_PLAY_EVENT_H2H
            // share HeadToHeadSection, while LOBBY_EVENT_H2H gets HeadToHeadCompactSection.
            case EVENT_H2H:
            case IN_PLAY_EVENT_H2H:
                return new HeadToHeadSection();
            case LOBBY_EVENT_H2H:
                return new HeadToHeadCompactSection();
            default:
                // The default is reached from create by the four event types that have no sport
                // case: TOP_EVENT, EVENT_COMMON, IN_PLAY_EVENT_COMMON and EVENT_MULTI_SELECTIONS.
                // Any other type passed in would also land here rather than throw.
                return new ScoreboardSectionBase();
        }
    }

    /**
     * Uses the given context's LayoutInflater, so the layout resolves theme attributes against
     * that context rather than against parent's.
     */
    private static View inflate(Context context, ViewGroup parent, int layout) {
        // attachToRoot is false because RecyclerView adds the holder's view itself and rejects
        // holder views that are already attached when created. Parent is still passed so that the
        // root's layout_width, layout_height and margin attributes become layout parameters suited
        // to it. With a null parent those root attributes would be dropped.
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }
}
