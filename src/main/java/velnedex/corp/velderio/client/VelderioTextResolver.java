/*
 * Maps enum constants from many parts of the app to Android resource ids, then turns them into
 * display strings, drawables, colors and accumulator labels through a Context. A static
 * initializer fills two registries once, during class initialization. The first,
 * labelResIdsByEnum, is read by getLabelResId and the methods built on it: getLabel,
 * getIconDrawable and getIconDrawableOrDefault. The second, statusIconResIdsByEnum, is read by
 * getStatusIconResId and getColor. Each registry maps an enum type to an EnumMap from constant to
 * id, so a lookup is two map reads and yields null when either level has no entry. The instance
 * methods implement TextProvider by binding the stored Context to these static helpers, and
 * getString and getTextFor add a fold-count suffix for accumulators.
 */
package velnedex.corp.velderio.client;

import android.content.Context;
import android.graphics.drawable.Drawable;

import velnedex.corp.velderio.core.BoostType;
import velnedex.corp.velderio.core.ScoreboardElement;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.MatchStatus;
import velnedex.corp.velderio.core.bean.SortOrder;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenSection;
import velnedex.corp.velderio.core.bet_browser_new.coupons.CouponList;
import velnedex.corp.velderio.core.betting.BetError;
import velnedex.corp.velderio.core.betting.BetErrorReason;
import velnedex.corp.velderio.core.betting.BetRestriction;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.betting.BetType2;
import velnedex.corp.velderio.core.data.Country;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.data.user.SettingsView;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.data.view_config.StatConfig;
import velnedex.corp.velderio.core.data.view_config.ViewConfig;
import velnedex.corp.velderio.core.live_alerts.AlertsTab;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.my_bets.BetFilter;
import velnedex.corp.velderio.core.my_bets.BetFilter2;
import velnedex.corp.velderio.core.my_bets.BetIdClipboardAction;
import velnedex.corp.velderio.core.my_bets.CashOutManager;
import velnedex.corp.velderio.core.my_bets.MyBetTab;
import velnedex.corp.velderio.core.my_bets.data.BetStatus;
import velnedex.corp.velderio.core.my_bets.data.MyBetDetailsHeaderData;
import velnedex.corp.velderio.core.navigation.DeepLink;
import velnedex.corp.velderio.core.single_event.data.SelectionType;
import velnedex.corp.velderio.core.user_menu.UserMenuItemId;
import velnedex.corp.velderio.core.user_menu.UserMenuPage;
import velnedex.corp.velderio.core.web.WebPage2;

import events.AcaQuery;
import events.DayFilter;
import statistics.DefaultTab;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance carries only a Context. Every table is static, so all instances see the same ids,
 * and creating more resolvers adds no table memory. The TextProvider methods near the end are thin
 * adapters that pass the stored context into the static helpers.
 */
public class VelderioTextResolver implements TextProvider {
    /**
     * Read only by the instance methods getString, getEnumId, getEnumText and getTextFor; the
     * static helpers take their Context as a parameter instead. The constructor stores ctx without
     * a null check. On most paths the context is touched only after a lookup has found an id, but
     * getString's cases 2 and 3 call getResources on it directly.
     */
    public final Context context;
    /**
     * Registry of display tables. The key is an enum type as returned by getDeclaringClass, and
     * the value is an EnumMap from each constant to an int resource id. getLabelResId reads it, so
     * text lookups and icon lookups share this one table. It is public, static and mutable, and a
     * second put for a type already present replaces that type's whole table, not single entries.
     */
    public static Map<Class<? extends Enum<? extends Enum<?>>>, Map<? extends Enum<?>, Integer>> labelResIdsByEnum = new HashMap<>();
    /**
     * Second registry. Within this class it is read only through getStatusIconResId, and so by
     * getColor and getEnumId, which hand the id to ContextCompat.getColor. The initializer puts
     * two tables here, for BetStatus and ScoreboardElement. BetStatus also has its own table in
     * labelResIdsByEnum, so one constant can resolve to a label there and a color here, and
     * editing one table leaves the other alone.
     */
    public static Map<Class<? extends Enum<? extends Enum<?>>>, Map<? extends Enum<?>, Integer>> statusIconResIdsByEnum = new HashMap<>();

    static {
        // Typed EnumMap. A UiStringKey with no put below resolves to null, and getLabel returns ""
        // for it. Several keys share one id, e.g. SUMMARY_GENERAL_ERROR and JALVEDOR_ERROR_GENERAL
        // both use A3. Changing such a resource changes every key that points at it.
        Map<UiStringKey, Integer> tmp = new EnumMap<>(UiStringKey.class);
        // The order of these puts matters only when the same key is put twice: EnumMap.put then
        // keeps the later id. Two keys that point at one id are allowed and simply resolve to the
        // same resource, so editing that resource changes both texts.
        tmp.put(UiStringKey.STAKE, StringRes.j6);
        // g4 is also the id for MyBetDetailsHeaderData.HeaderField.FREE_BET, so the bet-slip
        // free-bet stake text and the my-bets header field read one resource.
        tmp.put(UiStringKey.STAKE_FREE_BET, StringRes.g4);
        tmp.put(UiStringKey.TO_RETURN, StringRes.G6);
        // rk is shared with MyBetDetailsHeaderData.HeaderField.MAX_RETURN, so both max-return
        // labels change together.
        tmp.put(UiStringKey.MAX_RETURN, StringRes.rk);
        tmp.put(UiStringKey.SUMMARY_SECTION_HEADER_GENERAL_ERROR, StringRes.B3);
        tmp.put(UiStringKey.SUMMARY_SECTION_HEADER_ONE_BET_ONE_ERROR, StringRes.C3);
        tmp.put(UiStringKey.SUMMARY_SECTION_HEADER_SEVERAL_BETS_ONE_ERROR, StringRes.E3);
        tmp.put(UiStringKey.SUMMARY_SECTION_HEADER_SPENDING_CONTROL_ERROR, StringRes.z3);
        tmp.put(UiStringKey.SUMMARY_HEADER_GENERAL_MESSAGE_FOR_ONE_ERROR, StringRes.D3);
        tmp.put(UiStringKey.SUMMARY_HEADER_GENERAL_MESSAGE_FOR_SEVERAL_ERRORS, StringRes.F3);
        tmp.put(UiStringKey.SUMMARY_GENERAL_ERROR, StringRes.A3);
        tmp.put(UiStringKey.CASHED_OUT_FOR, StringRes.gk);
        // jr and kr are reused by DayFilter.TODAY and DayFilter.TOMORROW further down.
        // getLabel(UiStringKey.TODAY) and getLabel(DayFilter.TODAY) therefore both go through jr
        // and return the same text.
        tmp.put(UiStringKey.TODAY, StringRes.jr);
        tmp.put(UiStringKey.TOMORROW, StringRes.kr);
        tmp.put(UiStringKey.JALVEDOR_STARTING_PRICE_TITLE, StringRes.Lf);
        tmp.put(UiStringKey.JALVEDOR_SYSTEM_MAX_RETURN, StringRes.Dm);
        tmp.put(UiStringKey.JALVEDOR_SYSTEM_COMBINATION_COUNT, StringRes.J3);
        tmp.put(UiStringKey.JALVEDOR_ERROR_GENERAL, StringRes.A3);
        tmp.put(UiStringKey.BETLSIP_ERROR_GENERAL_CHECK_MY_BETS, StringRes.V3);
        // l0 is also the id for BetType.YOUR_BET and for the my_bets BetType.YOURBET, so this key
        // and those two bet-type labels are one resource.
        tmp.put(UiStringKey.BET_BUILDER, StringRes.l0);
        // i4 is shared with BetError.INVALID_MINIMUM_STAKE, so the bet-slip minimum message and
        // that error text read the same resource.
        tmp.put(UiStringKey.MINIMUM_BET_NOT_REACHED, StringRes.i4);
        tmp.put(UiStringKey.EACH_WAY, StringRes.b4);
        tmp.put(UiStringKey.EACH_WAY_TERMS, StringRes.c4);
        tmp.put(UiStringKey.BOTTOM_MENU_AZ, StringRes.c);
        tmp.put(UiStringKey.BOTTOM_MENU_IN_PLAY, StringRes.gg);
        // BOTTOM_MENU_JALVEDOR shares Vo with SETTINGS_TITLE_BET_SLIP further down.
        tmp.put(UiStringKey.BOTTOM_MENU_JALVEDOR, StringRes.Vo);
        tmp.put(UiStringKey.ITEM_NOT_AVAILABLE, StringRes.sg);
        tmp.put(UiStringKey.BRAND_NAME, StringRes.B2);
        tmp.put(UiStringKey.MATCH_SPECIALS, StringRes.Hp);
        tmp.put(UiStringKey.OUTCOME_DRAW, StringRes.Sl);
        tmp.put(UiStringKey.BALANCE, StringRes.k0);
        tmp.put(UiStringKey.CASH_BALANCE, StringRes.S6);
        tmp.put(UiStringKey.BONUS_BALANCE, StringRes.x1);
        tmp.put(UiStringKey.HORSE_TRICAST_1ST, StringRes.B9);
        tmp.put(UiStringKey.HORSE_TRICAST_2ND, StringRes.Ho);
        tmp.put(UiStringKey.HORSE_TRICAST_3RD, StringRes.fr);
        tmp.put(UiStringKey.HORSE_STRAIGHT_FORECAST, StringRes.Mf);
        tmp.put(UiStringKey.HORSE_STRAIGHT_TRICAST, StringRes.Nf);
        // The reverse and combination cast keys here use xf, Re and Te. The matching constants in
        // the my_bets BetType table use yf, Qe and Se, so editing one set leaves the other
        // untouched. Only the straight forecast and tricast ids, Mf and Nf, are shared by both
        // tables.
        tmp.put(UiStringKey.HORSE_REVERSE_FORECAST, StringRes.xf);
        tmp.put(UiStringKey.HORSE_COMBINATION_FORECAST, StringRes.Re);
        tmp.put(UiStringKey.HORSE_COMBINATION_TRICAST, StringRes.Te);
        tmp.put(UiStringKey.HORSE_BETTING_WO_1, StringRes.ke);
        tmp.put(UiStringKey.HORSE_BETTING_WO_2, StringRes.le);
        tmp.put(UiStringKey.ALL_RACES, StringRes.ce);
        // Each statistic widget variant, with the _S and _F suffixes and the _NEW twin, has its
        // own id here. No variant falls back to another, so a missing translation for one shows
        // only in that key.
        tmp.put(UiStringKey.STATISTIC_WIDGET_H2H_S, StringRes.Xp);
        tmp.put(UiStringKey.STATISTIC_WIDGET_IP_STATS_S, StringRes.Yp);
        tmp.put(UiStringKey.STATISTIC_WIDGET_LAST_MATCHES_S, StringRes.Zp);
        tmp.put(UiStringKey.STATISTIC_WIDGET_IP_COMMENTARY_F, StringRes.Up);
        tmp.put(UiStringKey.STATISTIC_WIDGET_IP_STATS_F, StringRes.fq);
        tmp.put(UiStringKey.STATISTIC_WIDGET_IP_LINEUP_F, StringRes.bq);
        tmp.put(UiStringKey.STATISTIC_WIDGET_H2H_F, StringRes.Vp);
        tmp.put(UiStringKey.STATISTIC_WIDGET_H2H_F_NEW, StringRes.Wp);
        tmp.put(UiStringKey.STATISTIC_WIDGET_LEAGUE_TABLE_F, StringRes.aq);
        tmp.put(UiStringKey.LSM_STATS_COMPETITION_POP_UP_TITLE, StringRes.zi);
        tmp.put(UiStringKey.LSM_STATS_COMPETITION_POP_UP_SUBTITLE, StringRes.yi);
        tmp.put(UiStringKey.LSM_STATS_TEAM_MATCHES_POP_UP_TITLE, StringRes.Bi);
        tmp.put(UiStringKey.LSM_STATS_TEAM_MATCHES_POP_UP_SUBTITLE, StringRes.Ai);
        tmp.put(UiStringKey.LSM_STATS_TEAM_OVERVIEW_POP_UP_TITLE, StringRes.Di);
        tmp.put(UiStringKey.LSM_STATS_TEAM_OVERVIEW_POP_UP_SUBTITLE, StringRes.Ci);
        tmp.put(UiStringKey.LOG_OUT_AUTO_LOGIN, StringRes.Rh);
        tmp.put(UiStringKey.LOG_OUT_FINGERPRINT, StringRes.Sh);
        tmp.put(UiStringKey.LOGIN_WARNING_DIALOG_TITLE, StringRes.ti);
        tmp.put(UiStringKey.LOGIN_WARNING_DIALOG_DESCRIPTION, StringRes.ui);
        // Qh is also UserMenuItemId.LOGOUT's label, so the logout dialog title and the menu entry
        // read the same resource.
        tmp.put(UiStringKey.LOGOUT_DIALOG_TITLE, StringRes.Qh);
        tmp.put(UiStringKey.LOGOUT_DIALOG_DESCRIPTION, StringRes.Uh);
        tmp.put(UiStringKey.LOGOUT_DIALOG_DECLINE_BUTTON_TEXT, StringRes.Vh);
        tmp.put(UiStringKey.LOGOUT_DIALOG_ACCEPT_BUTTON_TEXT, StringRes.Th);
        tmp.put(UiStringKey.REALITY_CHECK_TITLE, StringRes.Sn);
        tmp.put(UiStringKey.REALITY_CHECK_SESSION_EXPIRATION, StringRes.Wn);
        tmp.put(UiStringKey.REALITY_CHECK_CURRENT_TIME, StringRes.Rn);
        tmp.put(UiStringKey.REALITY_CHECK_LOG_OUT, StringRes.Un);
        tmp.put(UiStringKey.REALITY_CHECK_CONTINUE, StringRes.Qn);
        tmp.put(UiStringKey.REALITY_CHECK_COMPLIANCE_SAFER_GAMBLING, StringRes.Vn);
        tmp.put(UiStringKey.REALITY_CHECK_COMPLIANCE_ACCOUNT_HISTORY, StringRes.Pn);
        tmp.put(UiStringKey.INTERVENTION_REALITY_CHECK_TEXT, StringRes.Tn);
        tmp.put(UiStringKey.CANCEL, StringRes.R6);
        tmp.put(UiStringKey.VERIFY, StringRes.ls);
        tmp.put(UiStringKey.VERIFY_ACCOUNT, StringRes.co);
        tmp.put(UiStringKey.GENERAL_ERROR_TITLE, StringRes.dg);
        tmp.put(UiStringKey.GENERAL_ERROR_DESCRIPTION, StringRes.cg);
        tmp.put(UiStringKey.KYC_UNVERIFIED_ERROR_TITLE, StringRes.fg);
        tmp.put(UiStringKey.KYC_UNVERIFIED_ERROR_DESCRIPTION, StringRes.eg);
        tmp.put(UiStringKey.DEPOSIT_DISABLE_ERROR_TITLE, StringRes.no);
        // DEPOSIT_KYC_UNVERIFIED_ERROR_DESCRIPTION and WITHDRAW_KYC_UNVERIFIED_ERROR_DESCRIPTION,
        // two puts below, both resolve to eo. One resource serves the deposit and withdraw cases,
        // and there is no per-flow wording unless one of them is given its own id.
        tmp.put(UiStringKey.DEPOSIT_KYC_UNVERIFIED_ERROR_DESCRIPTION, StringRes.eo);
        tmp.put(UiStringKey.CONTACT_US, StringRes.ho);
        tmp.put(UiStringKey.WITHDRAW_KYC_UNVERIFIED_ERROR_DESCRIPTION, StringRes.eo);
        tmp.put(UiStringKey.WITHDRAW_DISABLE_ERROR_TITLE, StringRes.po);
        tmp.put(UiStringKey.CASINO_DISABLE_ERROR_TITLE, StringRes.go);
        tmp.put(UiStringKey.CASINO_DISABLE_BUTTON_TEXT, StringRes.fo);
        // Keys whose names end in ICON sit in the same table as the text keys. Calling getLabel on
        // one sends its id to Resources.getString, while getIconDrawable sends the same id to
        // ContextCompat.getDrawable, so which helper a caller uses decides which resource call the
        // id reaches.
        tmp.put(UiStringKey.LIVE_ALERTS_DISABLED_ICON, StringRes.ra);
        tmp.put(UiStringKey.LIVE_ALERTS_DISABLED_TITLE, StringRes.Wg);
        tmp.put(UiStringKey.LIVE_ALERTS_DISABLED_DESC, StringRes.Xg);
        tmp.put(UiStringKey.LIVE_ALERTS_DISABLED_GO_TO_SETTINGS, StringRes.Vg);
        tmp.put(UiStringKey.BET_ALERTS_DISABLED_ICON, StringRes.ob);
        tmp.put(UiStringKey.BET_ALERTS_DISABLED_TITLE, StringRes.il);
        tmp.put(UiStringKey.BET_ALERTS_DISABLED_DESC, StringRes.hl);
        tmp.put(UiStringKey.BET_ALERTS_DISABLED_GO_TO_SETTINGS, StringRes.jl);
        tmp.put(UiStringKey.PIP_DISABLED_ICON, StringRes.wd);
        tmp.put(UiStringKey.PIP_DISABLED_TITLE, StringRes.rm);
        tmp.put(UiStringKey.PIP_DISABLED_DESC, StringRes.pm);
        tmp.put(UiStringKey.PIP_DISABLED_GO_TO_SETTINGS, StringRes.qm);
        // ACCA_BOOST and ACCA_BOOST_BOOST have separate ids, d and p. The acca-boost status and
        // blocked-reason texts live in their own BetRestriction tables further down, not under
        // UiStringKey.
        tmp.put(UiStringKey.ACCA_BOOST, StringRes.d);
        tmp.put(UiStringKey.ACCA_BOOST_BOOST, StringRes.p);
        tmp.put(UiStringKey.MY_BETS_BONUS_INCLUDED, StringRes.q);
        tmp.put(UiStringKey.MY_BETS_TO_RETURN_BONUS_INCLUDED, StringRes.v);
        tmp.put(UiStringKey.MY_BETS_TO_WIN, StringRes.r);
        tmp.put(UiStringKey.MY_BETS_BOG_APPLIED, StringRes.Oj);
        // je is also BoostType.BOG's label, so the my-bets guarantee text and the boost-type name
        // come from one resource.
        tmp.put(UiStringKey.MY_BETS_BOG_GUARANTEED, StringRes.je);
        tmp.put(UiStringKey.MY_BETS_EP, StringRes.bf);
        tmp.put(UiStringKey.DOCUMENT_UPLOAD_ACCOUNT_VERIFICATION, StringRes.k7);
        tmp.put(UiStringKey.DOCUMENT_UPLOAD_ACCOUNT_VERIFIED, StringRes.b8);
        tmp.put(UiStringKey.DOCUMENT_UPLOAD_ID_CAPTURE, StringRes.w7);
        tmp.put(UiStringKey.DOCUMENT_UPLOAD_ID_VERIFICATION, StringRes.z7);
        tmp.put(UiStringKey.DOCUMENT_UPLOAD_STATEMENT_OF_WEALTH_TITLE, StringRes.S7);
        tmp.put(UiStringKey.SCOREBOARD_FULL_TIME_SHORT, StringRes.to);
        tmp.put(UiStringKey.SCOREBOARD_POINT_SHORT, StringRes.xo);
        tmp.put(UiStringKey.SCOREBOARD_RUN_SHORT, StringRes.zo);
        tmp.put(UiStringKey.SCOREBOARD_SET, StringRes.Ao);
        tmp.put(UiStringKey.SCOREBOARD_SET_SHORT, StringRes.Bo);
        tmp.put(UiStringKey.SCOREBOARD_TIEBREAK_SHORT, StringRes.Fo);
        tmp.put(UiStringKey.SCOREBOARD_GAME_SEV_SHORT, StringRes.uo);
        tmp.put(UiStringKey.SCOREBOARD_GAME_MEV_SHORT, StringRes.vo);
        tmp.put(UiStringKey.SCOREBOARD_STARTING_IN, StringRes.Do);
        tmp.put(UiStringKey.SCOREBOARD_STARTING_NOW, StringRes.K9);
        // JALVEDOR_BET_X and JALVEDOR_BETS_X below are separate keys with separate ids, H3 and I3.
        // Nothing in this class picks between the singular and plural form, so a count-dependent
        // choice has to be made where the key is chosen.
        tmp.put(UiStringKey.JALVEDOR, StringRes.K3);
        tmp.put(UiStringKey.ADD_TO_JALVEDOR, StringRes.ae);
        tmp.put(UiStringKey.JALVEDOR_BET_X, StringRes.H3);
        tmp.put(UiStringKey.JALVEDOR_BETS_X, StringRes.I3);
        tmp.put(UiStringKey.BET_CODE, StringRes.r0);
        tmp.put(UiStringKey.ENTER_BET_CODE, StringRes.v0);
        tmp.put(UiStringKey.COPY_CODE, StringRes.u0);
        tmp.put(UiStringKey.COPIED_TO_CLIPBOARD, StringRes.t0);
        tmp.put(UiStringKey.BET_CODE_ADD_SUCCESS, StringRes.s0);
        tmp.put(UiStringKey.BET_CODE_ADD_FAIL, StringRes.w0);
        tmp.put(UiStringKey.BET_CODE_RETRIEVE_ERROR, StringRes.x0);
        // TOTAL_ODDS and NO_TOTAL_ODDS are independent ids, H6 and B. Neither is derived from the
        // other, so showing the no-odds text depends on which key is requested, not on a value
        // passed here.
        tmp.put(UiStringKey.TOTAL_ODDS, StringRes.H6);
        tmp.put(UiStringKey.NO_TOTAL_ODDS, StringRes.B);
        tmp.put(UiStringKey.N_SELECTIONS, StringRes.C);
        tmp.put(UiStringKey.EMPTY_EVENTS, StringRes.Zk);
        tmp.put(UiStringKey.EMPTY_EVENTS_SUBTITLE, StringRes.Yk);
        tmp.put(UiStringKey.EMPTY_SELECTIONS, StringRes.cl);
        tmp.put(UiStringKey.EMPTY_OPEN_BETS, StringRes.Kk);
        tmp.put(UiStringKey.EMPTY_CASH_OUT, StringRes.Jk);
        // These settings title and subtitle keys take their ids from StringRes.
        // SettingsView.SettingGroup and SettingsView.PageId near the end of this block take theirs
        // from ResourceIds3, so the two paths resolve independently even where the names match.
        tmp.put(UiStringKey.SETTINGS_TITLE_GENERAL, StringRes.kp);
        tmp.put(UiStringKey.SETTINGS_TITLE_IN_PLAY, StringRes.rg);
        tmp.put(UiStringKey.SETTINGS_TITLE_BET_SLIP, StringRes.Vo);
        tmp.put(UiStringKey.SETTINGS_TITLE_CASH_OUT, StringRes.Wo);
        tmp.put(UiStringKey.SETTINGS_TITLE_LOGIN, StringRes.ep);
        tmp.put(UiStringKey.SETTINGS_TITLE_PUSH_NOTIFICATIONS, StringRes.mp);
        tmp.put(UiStringKey.SETTINGS_TITLE_DISCLAIMER_LOGIN, StringRes.fp);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_ODDS_FORMAT, StringRes.ip);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_AUTO_START_SOUND_ON_VIDEO, StringRes.Qo);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_IN_PLAY_CASINO, StringRes.dp);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_IN_PLAY_DEFAULT_TIME_FILTER, StringRes.og);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_BET_SLIP_ODDS_ACCEPTANCE, StringRes.Ko);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_BET_SLIP_DEFAULT_STAKE, StringRes.ap);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_BET_SLIP_DEFAULT_TAB, StringRes.Yo);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_QUICK_BET_AUTO_OPEN, StringRes.No);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_SHOW_CASH_OUT, StringRes.op);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_ACCEPT_VALUE_CHANGE_DURING_CASH_OUT, StringRes.Lo);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_AUTO_LOGIN, StringRes.Mo);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_TOUCH_ID, StringRes.bp);
        tmp.put(UiStringKey.SETTINGS_SUB_TITLE_ALERTS_SETTINGS, StringRes.Zo);
        tmp.put(UiStringKey.SETTINGS_VALUE_SPORTS, StringRes.Uo);
        tmp.put(UiStringKey.SETTINGS_VALUE_HORSE_RACING, StringRes.So);
        tmp.put(UiStringKey.SETTINGS_VALUE_SPORTS_AND_HORSE_RACING, StringRes.To);
        tmp.put(UiStringKey.SETTINGS_VALUE_NONE, StringRes.hp);
        tmp.put(UiStringKey.BET_BROWSER_AZ, StringRes.d0);
        // Each weekday is its own key with its own id. No code here turns a calendar day into a
        // key, and there is no fallback between days, so a day without a translation only affects
        // that one key.
        tmp.put(UiStringKey.MONDAY, StringRes.qf);
        tmp.put(UiStringKey.TUESDAY, StringRes.Uf);
        tmp.put(UiStringKey.WEDNESDAY, StringRes.Zf);
        tmp.put(UiStringKey.THURSDAY, StringRes.Tf);
        tmp.put(UiStringKey.FRIDAY, StringRes.cf);
        tmp.put(UiStringKey.SATURDAY, StringRes.Af);
        tmp.put(UiStringKey.SUNDAY, StringRes.Of);
        tmp.put(UiStringKey.VIDEO_ICON_SELECTED, StringRes.pb);
        tmp.put(UiStringKey.AUDIO_ICON, StringRes.la);
        tmp.put(UiStringKey.AUDIO_ICON_SELECTED, StringRes.ja);
        tmp.put(UiStringKey.SLIDER_GAME_BLACKJACK, StringRes.Bp);
        tmp.put(UiStringKey.SLIDER_GAME_EUROROULETTE, StringRes.Cp);
        tmp.put(UiStringKey.SLIDER_GAME_PHOENIX, StringRes.Dp);
        tmp.put(UiStringKey.SPORT_SEARCH_TITLE, StringRes.L0);
        tmp.put(UiStringKey.SPORT_SEARCH_NO_MATHCES, StringRes.D0);
        tmp.put(UiStringKey.SPORT_SEARCH_DISCLAIMER, StringRes.C0);
        tmp.put(UiStringKey.ANIMAL_RACE_SEARCH_DISCLAIMER, StringRes.Q);
        tmp.put(UiStringKey.SPORT_SEARCH_HINT_RACES, StringRes.Bf);
        // Each search-hint variant has its own id; none falls back to SPORT_SEARCH_TITLE or
        // another hint. A hint key that was never put here would come back from getLabel as an
        // empty string.
        tmp.put(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_PLAYER_TEAM_OR_EVENT, StringRes.H0);
        tmp.put(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_TEAM_OR_COMPETITION, StringRes.J0);
        tmp.put(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_PLAYER_OR_TOURNAMENT, StringRes.G0);
        tmp.put(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_FIGHTER_OR_EVENT, StringRes.F0);
        tmp.put(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_BOXER_OR_FIGHT, StringRes.E0);
        tmp.put(UiStringKey.BET_FINDER_SEARCH_INPUT_HINT_PLAYER_TEAM_OR_TOURNAMENT, StringRes.I0);
        tmp.put(UiStringKey.SPORT_SEARCH_RESULT, StringRes.K0);
        // The live-alert event keys live in this UiStringKey table. The AlertsTab tab names and
        // DeepLink.LIVE_ALERT_EVENT have their own tables and ids further down, so changing one of
        // these ids touches only this key.
        tmp.put(UiStringKey.LIVE_ALERTS, StringRes.Kg);
        tmp.put(UiStringKey.LIVE_ALERTS_CORNER_KICK, StringRes.wg);
        tmp.put(UiStringKey.LIVE_ALERTS_END_OF_GAME, StringRes.Ag);
        tmp.put(UiStringKey.LIVE_ALERTS_END_OF_HALF, StringRes.Bg);
        tmp.put(UiStringKey.LIVE_ALERTS_END_OF_SET, StringRes.Cg);
        tmp.put(UiStringKey.LIVE_ALERTS_FALL_OF_WICKET, StringRes.Eg);
        tmp.put(UiStringKey.LIVE_ALERTS_GAME_END, StringRes.Gg);
        tmp.put(UiStringKey.LIVE_ALERTS_GAME_START, StringRes.Hg);
        tmp.put(UiStringKey.LIVE_ALERTS_GOAL, StringRes.Ig);
        tmp.put(UiStringKey.LIVE_ALERTS_GOALSCORER, StringRes.Jg);
        tmp.put(UiStringKey.LIVE_ALERTS_ASSIST, StringRes.vg);
        tmp.put(UiStringKey.LIVE_ALERTS_MATCH_END, StringRes.Ng);
        tmp.put(UiStringKey.LIVE_ALERTS_MATCH_REMINDER, StringRes.Og);
        tmp.put(UiStringKey.LIVE_ALERTS_MATCH_REMINDER_HORSE_RACING, StringRes.Pg);
        tmp.put(UiStringKey.LIVE_ALERTS_MATCH_START, StringRes.Qg);
        tmp.put(UiStringKey.LIVE_ALERTS_PENALTY_AWARDED, StringRes.Yg);
        tmp.put(UiStringKey.LIVE_ALERTS_PENALTY_MISSED, StringRes.Zg);
        tmp.put(UiStringKey.LIVE_ALERTS_PERIOD_END, StringRes.ah);
        tmp.put(UiStringKey.LIVE_ALERTS_PERIOD_START, StringRes.bh);
        tmp.put(UiStringKey.LIVE_ALERTS_QUARTER_END, StringRes.dh);
        tmp.put(UiStringKey.LIVE_ALERTS_QUARTER_START, StringRes.eh);
        tmp.put(UiStringKey.LIVE_ALERTS_RACING_RESULTS, StringRes.ih);
        tmp.put(UiStringKey.LIVE_ALERTS_RED_CARD, StringRes.hh);
        tmp.put(UiStringKey.LIVE_ALERTS_SCORE_UPDATE, StringRes.jh);
        tmp.put(UiStringKey.LIVE_ALERTS_SESSION_END, StringRes.kh);
        tmp.put(UiStringKey.LIVE_ALERTS_START_OF_HALF, StringRes.lh);
        tmp.put(UiStringKey.LIVE_ALERTS_SUBSTITUTION, StringRes.mh);
        tmp.put(UiStringKey.LIVE_ALERTS_TEAMS_CONFIRMED, StringRes.nh);
        tmp.put(UiStringKey.LIVE_ALERTS_TOSS_RESULT, StringRes.qh);
        tmp.put(UiStringKey.LIVE_ALERTS_YELLOW_CARD, StringRes.sh);
        tmp.put(UiStringKey.LIVE_ALERTS_GET_FOR_EVENT, StringRes.Fg);
        // Mp and Np are shared with ValtaRenSection.SPORT_SEARCH and
        // ValtaRenSection.RACING_AZ_SEARCH, so the football and horse-racing alert labels and
        // those two section titles read the same resources.
        tmp.put(UiStringKey.LIVE_ALERTS_SPORT_FOOTBALL, StringRes.Mp);
        tmp.put(UiStringKey.LIVE_ALERTS_SPORT_TENNIS, StringRes.Pp);
        tmp.put(UiStringKey.LIVE_ALERTS_SPORT_BASKETBALL, StringRes.Kp);
        tmp.put(UiStringKey.LIVE_ALERTS_SPORT_ICE_HOCKEY, StringRes.Op);
        tmp.put(UiStringKey.LIVE_ALERTS_SPORT_CRICKET, StringRes.Lp);
        tmp.put(UiStringKey.LIVE_ALERTS_SPORT_HORSE_RACING, StringRes.Np);
        tmp.put(UiStringKey.LIVE_ALERTS_SPORT_AMERICAN_FOOTBALL, StringRes.Jp);
        tmp.put(UiStringKey.LIVE_ALERTS_EVENT, StringRes.Dg);
        tmp.put(UiStringKey.LIVE_ALERTS_MATCH, StringRes.Lg);
        tmp.put(UiStringKey.LIVE_ALERTS_RACE, StringRes.fh);
        tmp.put(UiStringKey.CALENDAR_CHOOSE_DATE, StringRes.M6);
        tmp.put(UiStringKey.CALENDAR_LAST_DAYS, StringRes.O6);
        tmp.put(UiStringKey.CALENDAR_LAST_24_HOURS, StringRes.N6);
        tmp.put(UiStringKey.CASINO_HISTORY_NO_RESULTS, StringRes.W6);
        tmp.put(UiStringKey.TOP_COMPETITIONS, StringRes.Ep);
        tmp.put(UiStringKey.NEXT_UP, StringRes.Fp);
        tmp.put(UiStringKey.BET_BUILDER_ALL_MATCH_SPECIALS, StringRes.m0);
        tmp.put(UiStringKey.BET_BUILDER_ALL_QUICK_BETS, StringRes.n0);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_IDENTITY_VERIFICATION_TITLE, StringRes.L7);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_IDENTITY_VERIFICATION_MESSAGE, StringRes.K7);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_IDENTITY_VERIFICATION_BUTTON_TEXT, StringRes.J7);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_TITLE, StringRes.I7);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_MESSAGE, StringRes.H7);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_BUTTON_TEXT, StringRes.E7);
        // The _IE key gets its own id, e8, rather than reusing E7. The same pattern applies to
        // BET_PLACEMENT_DISABLED_KYC and its _IE twin further down, which use jo and ko.
        tmp.put(UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_BUTTON_TEXT_IE, StringRes.e8);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_DEPOSIT_MESSAGE, StringRes.G7);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_ACCOUNT_VERIFICATION_DEPOSIT_BUTTON_TEXT, StringRes.F7);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BADGE_NEXT_STEP, StringRes.Jq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BADGE_FAIL, StringRes.Gq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BADGE_IMPORTANT, StringRes.Hq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BADGE_IN_REVIEW, StringRes.Iq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BADGE_SUCCESS, StringRes.Kq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BADGE_ACTION_NEEDED, StringRes.Fq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_TITLE_CONFIRM_IDENTITY, StringRes.Qq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_TITLE_CHECKING_IDENTITY, StringRes.Pq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_TITLE_IDENTITY_CHECK_FAILED, StringRes.Rq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_TITLE_IDENTITY_CONFIRMED, StringRes.Sq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_MESSAGE_TEXT_CONFIRM_IDENTITY, StringRes.Mq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_MESSAGE_TEXT_CHECKING_IDENTITY, StringRes.Lq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_MESSAGE_TEXT_IDENTITY_CHECK_FAILED, StringRes.Nq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_MESSAGE_TEXT_IDENTITY_CONFIRMED, StringRes.Oq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_ACTION_START, StringRes.Eq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_BIOMETRIC_ACTION_CONTACT_SUPPORT, StringRes.Dq);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_QUESTIONNAIRE_ACTION_GO_TO_QUESTIONNAIRE, StringRes.wn);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_QUESTIONNAIRE_ACTION_NL_GO_TO_QUESTIONNAIRE, StringRes.yn);
        tmp.put(UiStringKey.SYSTEM_MESSAGE_QUESTIONNAIRE_ACTION_VIEW_LIMITS, StringRes.xn);
        tmp.put(UiStringKey.NEXT_OFF, StringRes.rf);
        tmp.put(UiStringKey.BET_REQUEST, StringRes.f1);
        tmp.put(UiStringKey.BET_REQUEST_DETAILS, StringRes.g1);
        tmp.put(UiStringKey.BET_REQUEST_FAQ, StringRes.j1);
        tmp.put(UiStringKey.BET_REQUEST_SERVER_ERROR_MESSAGE, StringRes.i1);
        tmp.put(UiStringKey.BET_REQUEST_ERROR_MESSAGE, StringRes.h1);
        tmp.put(UiStringKey.SPECIALS_HEADER_ICON, StringRes.ua);
        tmp.put(UiStringKey.NEXT_MATCHES, StringRes.Os);
        tmp.put(UiStringKey.BONUS_FREE_BETS, StringRes.C1);
        tmp.put(UiStringKey.BONUS_FREE_SPINS, StringRes.D1);
        tmp.put(UiStringKey.BONUS_CASH, StringRes.y1);
        // These lobby ids are reused: gn, in, jn, hn and kn by the matching WebPage2 constants,
        // and gn and mn by BetFilter2.HISTORY_CASINO and HISTORY_VIRTUALS. Editing one of these
        // resources changes the lobby tile, the page title and, for two of them, the history
        // filter label.
        tmp.put(UiStringKey.LOBBY_SPORTS, StringRes.ln);
        tmp.put(UiStringKey.LOBBY_CASINO, StringRes.gn);
        tmp.put(UiStringKey.LOBBY_LIVE_CASINO, StringRes.in);
        tmp.put(UiStringKey.LOBBY_LOTTO, StringRes.jn);
        tmp.put(UiStringKey.LOBBY_GOLDEN_RACE, StringRes.hn);
        tmp.put(UiStringKey.LOBBY_PROMOTIONS, StringRes.kn);
        tmp.put(UiStringKey.LOBBY_VIRTUALS, StringRes.mn);
        tmp.put(UiStringKey.TAC_ACCEPTANCE_DIALOG_TITLE, StringRes.Xq);
        tmp.put(UiStringKey.TAC_ACCEPTANCE_DIALOG_TEXT, StringRes.Wq);
        tmp.put(UiStringKey.TAC_ACCEPTANCE_DIALOG_DECLINE_AND_LOG_OUT, StringRes.Vq);
        tmp.put(UiStringKey.TAC_ACCEPTANCE_DIALOG_ACCEPT_TERMS_AND_CONDITIONS, StringRes.Uq);
        tmp.put(UiStringKey.QUESTIONNAIRE_CONFIRMATION_POP_UP_TITLE, StringRes.tn);
        tmp.put(UiStringKey.QUESTIONNAIRE_CONFIRMATION_POP_UP_BUTTON_DO_IT_LATER, StringRes.qn);
        tmp.put(UiStringKey.QUESTIONNAIRE_CONFIRMATION_POP_UP_BUTTON_FINISH_NOW, StringRes.rn);
        tmp.put(UiStringKey.QUESTIONNAIRE_CONFIRMATION_POP_UP_LOSS_LIMIT_BUTTON_FINISH_NOW, StringRes.sn);
        tmp.put(UiStringKey.QUESTIONNAIRE_CONFIRMATION_POP_UP_BUTTON_START_QUESTIONNAIRE, StringRes.Kn);
        tmp.put(UiStringKey.BONUS_CASH_CONFIRMATION_POP_UP_FROM_WIDGET_TITLE, StringRes.i2);
        tmp.put(UiStringKey.BONUS_CASH_CONFIRMATION_POP_UP_FROM_WIDGET_DESCRIPTION, StringRes.h2);
        tmp.put(UiStringKey.BONUS_CASH_CONFIRMATION_POP_UP_FROM_BONUS_OFFER_TITLE, StringRes.j2);
        tmp.put(UiStringKey.BONUS_CASH_CONFIRMATION_POP_UP_BUTTON_COLLECT_BONUS, StringRes.c2);
        tmp.put(UiStringKey.BONUS_CASH_CONFIRMATION_POP_UP_BUTTON_DONT_WANT_BONUS, StringRes.e2);
        tmp.put(UiStringKey.BONUS_CASH_CONFIRMATION_POP_UP_BUTTON_CANCEL_BONUS, StringRes.g2);
        tmp.put(UiStringKey.BONUS_CASH_CONFIRMATION_POP_UP_BUTTON_KEEP_BONUS, StringRes.k2);
        tmp.put(UiStringKey.CASINO_BONUS_CASH_COMPLETE_TITLE, StringRes.o2);
        tmp.put(UiStringKey.CASINO_BONUS_CASH_COMPLETE_MESSAGE, StringRes.n2);
        tmp.put(UiStringKey.CASINO_BONUS_INSUFFICIENT_FUNDS_TITLE, StringRes.V6);
        tmp.put(UiStringKey.CASINO_BONUS_DEPOSIT_ACTION_BUTTON, StringRes.T6);
        tmp.put(UiStringKey.CASINO_WAGERING_CONTRIBUTION_WARNING_TITLE, StringRes.Y6);
        tmp.put(UiStringKey.CASINO_WAGERING_GOT_IT_ACTION_BUTTON, StringRes.L9);
        tmp.put(UiStringKey.LOGICAL_RESTRICTIONS_WAGER_BLOCK_ERROR, StringRes.oo);
        tmp.put(UiStringKey.ADD_SHORTCUTS, StringRes.Rp);
        tmp.put(UiStringKey.MEGA_BOX_TITLE, StringRes.d2);
        tmp.put(UiStringKey.MEGA_BOX_MESSAGE, StringRes.f2);
        tmp.put(UiStringKey.YOUR_SHORTCUTS, StringRes.Sp);
        tmp.put(UiStringKey.SCORE_STEPPER_DEFAULT, StringRes.wp);
        tmp.put(UiStringKey.SCORE_STEPPER_ALL, StringRes.vp);
        tmp.put(UiStringKey.BADGE_NEW, StringRes.j0);
        tmp.put(UiStringKey.BET_BUILDER_MARKET_GROUP_NAME, StringRes.q0);
        // Each easy-pick key has its own id, and none shares with the BET_PROGRESS_* or
        // StatConfig.StatKind ids further down. Similar wording in those places still comes from
        // separate resources.
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_TO_SCORE, StringRes.Z8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_SHOTS, StringRes.W8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_SHOTS_ON_TARGET, StringRes.X8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_CARDS, StringRes.U8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_FOULS_CONCEDED, StringRes.V8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_SCORE_OR_ASSIST, StringRes.a9);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_PLAYER_ASSIST, StringRes.Y8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_BOTH_TEAMS_COMBINED, StringRes.H8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_FIRST_HALF, StringRes.F8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_SECOND_HALF, StringRes.G8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_FULL_TIME, StringRes.K8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_GOALSCORER, StringRes.O8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_MULTI_SCORERS, StringRes.Q8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_GOAL_METHOD, StringRes.L8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_RECEIVE_A_CARD, StringRes.b9);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_RECEIVE_A_RED_CARD, StringRes.c9);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_2_OR_MORE, StringRes.R8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_3_OR_MORE, StringRes.S8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_HEADER, StringRes.M8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_OUTSIDE_THE_BOX, StringRes.N8);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_GOALS, StringRes.j9);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_CORNERS, StringRes.h9);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_CARDS, StringRes.g9);
        tmp.put(UiStringKey.BET_BUILDER_EASY_PICK_MATCH, StringRes.k9);
        // The market-layout period keys each have their own id. The period and quarter keys are
        // separate constants, so a caller that computes a period number must map it to a key
        // itself; no numeric lookup exists here.
        tmp.put(UiStringKey.MARKET_LAYOUT_1ST_HALF, StringRes.P9);
        tmp.put(UiStringKey.MARKET_LAYOUT_2ND_HALF, StringRes.R9);
        tmp.put(UiStringKey.MARKET_LAYOUT_FULL_TIME, StringRes.W9);
        tmp.put(UiStringKey.MARKET_LAYOUT_1ST_QUARTER, StringRes.Q9);
        tmp.put(UiStringKey.MARKET_LAYOUT_2ND_QUARTER, StringRes.S9);
        tmp.put(UiStringKey.MARKET_LAYOUT_3RD_QUARTER, StringRes.T9);
        tmp.put(UiStringKey.MARKET_LAYOUT_4TH_QUARTER, StringRes.U9);
        tmp.put(UiStringKey.MARKET_LAYOUT_PERIOD_1, StringRes.Y9);
        tmp.put(UiStringKey.MARKET_LAYOUT_PERIOD_2, StringRes.Z9);
        tmp.put(UiStringKey.MARKET_LAYOUT_PERIOD_3, StringRes.aa);
        tmp.put(UiStringKey.MARKET_LAYOUT_EITHER, StringRes.O9);
        tmp.put(UiStringKey.MARKET_LAYOUT_MATCH, StringRes.X9);
        tmp.put(UiStringKey.MARKET_LAYOUT_BOTH_TEAMS_COMBINED, StringRes.V9);
        // Each numbered position key maps to its own id. The table has no fallback from a numbered
        // key to LOCALIZED_POSITION_DEFAULT, so that default is returned only when that exact key
        // is requested.
        tmp.put(UiStringKey.LOCALIZED_POSITION_DEFAULT, StringRes.i7);
        tmp.put(UiStringKey.LOCALIZED_POSITION_1, StringRes.Ah);
        tmp.put(UiStringKey.LOCALIZED_POSITION_2, StringRes.Bh);
        tmp.put(UiStringKey.LOCALIZED_POSITION_21, StringRes.Ch);
        tmp.put(UiStringKey.LOCALIZED_POSITION_22, StringRes.Dh);
        tmp.put(UiStringKey.LOCALIZED_POSITION_23, StringRes.Eh);
        tmp.put(UiStringKey.LOCALIZED_POSITION_27, StringRes.Fh);
        tmp.put(UiStringKey.LOCALIZED_POSITION_28, StringRes.Gh);
        tmp.put(UiStringKey.LOCALIZED_POSITION_3, StringRes.Hh);
        tmp.put(UiStringKey.LOCALIZED_POSITION_31, StringRes.Ih);
        tmp.put(UiStringKey.LOCALIZED_POSITION_32, StringRes.Jh);
        tmp.put(UiStringKey.LOCALIZED_POSITION_33, StringRes.Kh);
        tmp.put(UiStringKey.LOCALIZED_POSITION_37, StringRes.Lh);
        tmp.put(UiStringKey.LOCALIZED_POSITION_38, StringRes.Mh);
        tmp.put(UiStringKey.LOCALIZED_POSITION_7, StringRes.Nh);
        tmp.put(UiStringKey.LOCALIZED_POSITION_8, StringRes.Oh);
        // The BET_PROGRESS_* keys use ids such as W0, Q0 and a1. StatConfig.StatKind further down
        // uses X0, R0 and d1 for goals, cards and shots, so the two sets of labels are separate
        // resources.
        tmp.put(UiStringKey.BET_PROGRESS_PLAYER_ASSIST, StringRes.O0);
        tmp.put(UiStringKey.BET_PROGRESS_GOAL, StringRes.W0);
        tmp.put(UiStringKey.BET_PROGRESS_CARD, StringRes.Q0);
        tmp.put(UiStringKey.BET_PROGRESS_SHOT, StringRes.a1);
        tmp.put(UiStringKey.BET_PROGRESS_SHOT_ON_TARGET, StringRes.b1);
        tmp.put(UiStringKey.BET_PROGRESS_SHOT_ON_TARGET_SHORT, StringRes.c1);
        tmp.put(UiStringKey.BET_PROGRESS_SCORE_OR_ASSIST, StringRes.Y0);
        tmp.put(UiStringKey.BET_PROGRESS_CORNER, StringRes.S0);
        tmp.put(UiStringKey.BET_PROGRESS_FOUL, StringRes.U0);
        tmp.put(UiStringKey.RACING_GRADE, StringRes.ef);
        tmp.put(UiStringKey.RACING_RUNNERS, StringRes.zf);
        tmp.put(UiStringKey.MATCH_INFO_TEXT, StringRes.lq);
        tmp.put(UiStringKey.EVENT_INFO_TEXT, StringRes.hq);
        // fn also serves PRICE_MATCH_MY_BET_SUBTITLE_TEXT_OPEN_BET, and Wm serves both
        // PRICE_MATCH_MY_BET_TITLE_TEXT and the lost-or-cancelled title. Those pairs always show
        // identical text.
        tmp.put(UiStringKey.PRICE_MATCH_SUMMARY_SUBTITLE_TEXT, StringRes.fn);
        tmp.put(UiStringKey.PRICE_MATCH_MY_BET_TITLE_TEXT, StringRes.Wm);
        tmp.put(UiStringKey.PRICE_MATCH_MY_BET_TITLE_TEXT_OPEN_BET, StringRes.Vm);
        tmp.put(UiStringKey.PRICE_MATCH_MY_BET_SUBTITLE_TEXT_OPEN_BET, StringRes.fn);
        tmp.put(UiStringKey.PRICE_MATCH_MY_BET_TITLE_TEXT_LOST_OR_CANCELLED_BET, StringRes.Wm);
        tmp.put(UiStringKey.PRICE_MATCH_MY_BET_SUBTITLE_TEXT_LOST_OR_CANCELLED_BET, StringRes.Xm);
        tmp.put(UiStringKey.PRICE_MATCH_WON_TITLE_TEXT, StringRes.en);
        tmp.put(UiStringKey.BET_PLACEMENT_DISABLED_KYC, StringRes.jo);
        tmp.put(UiStringKey.BET_PLACEMENT_DISABLED_KYC_IE, StringRes.ko);
        tmp.put(UiStringKey.ODDS_CHANGED_NOT_LOGGED_IN, StringRes.w4);
        // The table is registered under UiStringKey.class, which is the key getLabelResId computes
        // from getDeclaringClass. Registering under any other class would make every UiStringKey
        // lookup return null and every label an empty string.
        labelResIdsByEnum.put(UiStringKey.class, tmp);
        // The raw Map declarations from here on skip compile-time checks on keys and values.
        // EnumMap still checks each key's type at run time, so putting a constant of a different
        // enum throws ClassCastException during class initialization, which fails the whole class.
        Map tmp1 = new EnumMap<>(CategoryHeaderListItemData.CategoryHeaderType.class);
        tmp1.put(CategoryHeaderListItemData.CategoryHeaderType.FAVORITED, StringRes.Ed);
        tmp1.put(CategoryHeaderListItemData.CategoryHeaderType.FEATURED, StringRes.Fd);
        tmp1.put(CategoryHeaderListItemData.CategoryHeaderType.ALL_SPORTS, StringRes.Dd);
        tmp1.put(CategoryHeaderListItemData.CategoryHeaderType.ALL_COMPETITIONS, StringRes.Cd);
        labelResIdsByEnum.put(CategoryHeaderListItemData.CategoryHeaderType.class, tmp1);
        // This is the betting BetType. Its ACCA id, r4, is what getString uses for any fold count
        // of 0, 1 or 4 and above.
        Map tmp2 = new EnumMap<>(BetType.class);
        tmp2.put(BetType.SINGLE, StringRes.s4);
        tmp2.put(BetType.ACCA, StringRes.r4);
        // t4 is shared with the my_bets BetType.SYSTEM, while SINGLE here uses s4 and the my_bets
        // SINGLE uses A6. The two SINGLE labels can therefore differ while the two SYSTEM labels
        // cannot.
        tmp2.put(BetType.SYSTEM, StringRes.t4);
        tmp2.put(BetType.YOUR_BET, StringRes.l0);
        labelResIdsByEnum.put(BetType.class, tmp2);
        // BetType2 has fixed-fold labels m6 through s6. getString does not use these: for counts 2
        // and 3 it uses l6 and n6. So getLabel(BetType2.TWO_FOLDS) and getTextFor(BetType2.ACCA,
        // 2) read different resources.
        Map tmp3 = new EnumMap<>(BetType2.class);
        tmp3.put(BetType2.SINGLE, StringRes.A6);
        tmp3.put(BetType2.TWO_FOLDS, StringRes.m6);
        tmp3.put(BetType2.THREE_FOLDS, StringRes.o6);
        tmp3.put(BetType2.FOUR_FOLDS, StringRes.p6);
        tmp3.put(BetType2.FIVE_FOLDS, StringRes.q6);
        tmp3.put(BetType2.SIX_FOLDS, StringRes.r6);
        tmp3.put(BetType2.SEVEN_FOLDS, StringRes.s6);
        // For the named system types from TRIXIE through GOLIATH, getTextFor takes the default
        // branch, so its count argument is ignored. getTextFor(BetType2.YANKEE, 11) returns just
        // the D6 text with no suffix.
        tmp3.put(BetType2.TRIXIE, StringRes.C6);
        tmp3.put(BetType2.YANKEE, StringRes.D6);
        tmp3.put(BetType2.HEINZ, StringRes.v6);
        tmp3.put(BetType2.PATENT, StringRes.z6);
        tmp3.put(BetType2.CANADIAN, StringRes.t6);
        tmp3.put(BetType2.LUCKY_15, StringRes.w6);
        tmp3.put(BetType2.LUCKY_31, StringRes.x6);
        tmp3.put(BetType2.LUCKY_63, StringRes.y6);
        tmp3.put(BetType2.SUPER_HEINZ, StringRes.B6);
        tmp3.put(BetType2.GOLIATH, StringRes.u6);
        // Only reached when getLabel or getEnumText is called directly with BetType2.ACCA.
        // getTextFor sends ACCA to getString(int) instead, which uses BetType.ACCA's entry plus a fold
        // count.
        tmp3.put(BetType2.ACCA, StringRes.r4);
        labelResIdsByEnum.put(BetType2.class, tmp3);
        // This is a different enum with the same simple name as the imported betting BetType,
        // hence the full qualification. Because the registry is keyed by class, the two BetType
        // tables never collide.
        Map tmp4 = new EnumMap<>(velnedex.corp.velderio.core.my_bets.data.BetType.class);
        // A6 matches BetType2.SINGLE, and ACCA's r4 matches the betting BetType.ACCA, so those
        // labels stay in step across the three bet-type enums.
        tmp4.put(velnedex.corp.velderio.core.my_bets.data.BetType.SINGLE, StringRes.A6);
        tmp4.put(velnedex.corp.velderio.core.my_bets.data.BetType.ACCA, StringRes.r4);
        tmp4.put(velnedex.corp.velderio.core.my_bets.data.BetType.SYSTEM, StringRes.t4);
        tmp4.put(velnedex.corp.velderio.core.my_bets.data.BetType.YOURBET, StringRes.l0);
        tmp4.put(velnedex.corp.velderio.core.my_bets.data.BetType.STRAIGHTFORECAST, StringRes.Mf);
        tmp4.put(velnedex.corp.velderio.core.my_bets.data.BetType.STRAIGHTTRICAST, StringRes.Nf);
        tmp4.put(velnedex.corp.velderio.core.my_bets.data.BetType.REVERSEFORECAST, StringRes.yf);
        tmp4.put(velnedex.corp.velderio.core.my_bets.data.BetType.COMBINATIONFORECAST, StringRes.Qe);
        tmp4.put(velnedex.corp.velderio.core.my_bets.data.BetType.COMBINATIONTRICAST, StringRes.Se);
        labelResIdsByEnum.put(velnedex.corp.velderio.core.my_bets.data.BetType.class, tmp4);
        // The variable has the raw EnumMap type, unlike the raw Map above, but puts behave the
        // same: keys are still type-checked at run time and values are not.
        EnumMap tmp5 = new EnumMap<>(MyBetDetailsHeaderData.HeaderField.class);
        // r9 is also DeepLink.DeepLinkGroup.NONE's label, so the bet-type header field and that
        // group name read one resource.
        tmp5.put(MyBetDetailsHeaderData.HeaderField.BET_TYPE, StringRes.r9);
        tmp5.put(MyBetDetailsHeaderData.HeaderField.FREE_BET, StringRes.g4);
        tmp5.put(MyBetDetailsHeaderData.HeaderField.STAKE, StringRes.vk);
        tmp5.put(MyBetDetailsHeaderData.HeaderField.UNIT_STAKE, StringRes.yk);
        tmp5.put(MyBetDetailsHeaderData.HeaderField.TOTAL_STAKE, StringRes.xk);
        tmp5.put(MyBetDetailsHeaderData.HeaderField.RESULT, StringRes.sk);
        tmp5.put(MyBetDetailsHeaderData.HeaderField.TO_RETURN, StringRes.wk);
        tmp5.put(MyBetDetailsHeaderData.HeaderField.MAX_RETURN, StringRes.rk);
        tmp5.put(MyBetDetailsHeaderData.HeaderField.RETURNS, StringRes.tk);
        tmp5.put(MyBetDetailsHeaderData.HeaderField.BET_PLACED, StringRes.H2);
        tmp5.put(MyBetDetailsHeaderData.HeaderField.BET_SETTLED, StringRes.Qj);
        tmp5.put(MyBetDetailsHeaderData.HeaderField.BET_ID, StringRes.ik);
        labelResIdsByEnum.put(MyBetDetailsHeaderData.HeaderField.class, tmp5);
        // This is the BetStatus label table. The BetStatus color ids near the end of this block go
        // into statusIconResIdsByEnum, so the same constant resolves here for getLabel and there
        // for getColor.
        EnumMap tmp6 = new EnumMap<>(BetStatus.class);
        tmp6.put(BetStatus.WON, StringRes.Uk);
        tmp6.put(BetStatus.LOST, StringRes.Ik);
        tmp6.put(BetStatus.CANCELED, StringRes.Rk);
        tmp6.put(BetStatus.CASHED_OUT, StringRes.fk);
        // PLACED and UNDEFINED both use Ok. A bet whose status is undefined is labelled exactly
        // like a placed one.
        tmp6.put(BetStatus.PLACED, StringRes.Ok);
        tmp6.put(BetStatus.HALF_WON, StringRes.Hk);
        tmp6.put(BetStatus.HALF_LOST, StringRes.Gk);
        tmp6.put(BetStatus.UNDEFINED, StringRes.Ok);
        tmp6.put(BetStatus.DRAW, StringRes.zk);
        tmp6.put(BetStatus.NON_RUNNER, StringRes.Tk);
        tmp6.put(BetStatus.WON_DEAD_HEAT, StringRes.Vk);
        tmp6.put(BetStatus.PLACE_DEAD_HEAT, StringRes.Pk);
        labelResIdsByEnum.put(BetStatus.class, tmp6);
        // Only ANY and HIGHER are put. Any other OddsAcceptance constant would give getLabel an
        // empty string, because the table has no default.
        Map tmp7 = new EnumMap<>(UserSettings.OddsAcceptance.class);
        tmp7.put(UserSettings.OddsAcceptance.ANY, StringRes.Tj);
        tmp7.put(UserSettings.OddsAcceptance.HIGHER, StringRes.Uj);
        labelResIdsByEnum.put(UserSettings.OddsAcceptance.class, tmp7);
        // BetErrorReason and BetError, further down, are separate tables with separate ids even
        // for similar names. ODDS_CHANGED is i3 here but v4 there, and STAKE_TOO_HIGH is t3 here
        // but m4 there, so the text shown depends on which enum the caller passes.
        Map tmp8 = new EnumMap<>(BetErrorReason.class);
        tmp8.put(BetErrorReason.INVALID_SELECTION, StringRes.a3);
        tmp8.put(BetErrorReason.BET_SELECTION_MAPPING_NOT_VALID, StringRes.I2);
        tmp8.put(BetErrorReason.STAKE_TOO_LOW, StringRes.u3);
        tmp8.put(BetErrorReason.STAKE_TOO_HIGH, StringRes.t3);
        tmp8.put(BetErrorReason.ODDS_NOT_MATCH, StringRes.j3);
        tmp8.put(BetErrorReason.SELECTION_NOT_ALLOWED_IN_BET_TYPE, StringRes.q3);
        tmp8.put(BetErrorReason.COMBO_NOT_ALLOWED, StringRes.K2);
        tmp8.put(BetErrorReason.POINTS_CHANGED, StringRes.k3);
        tmp8.put(BetErrorReason.SELECTION_CLOSED, StringRes.p3);
        tmp8.put(BetErrorReason.RACING_CAST_NOT_AVAILABLE, StringRes.m3);
        tmp8.put(BetErrorReason.INVALID_CAST_BET_POSITION, StringRes.Y2);
        tmp8.put(BetErrorReason.LEAGUE_NOT_CLIENT_SIDE, StringRes.b3);
        tmp8.put(BetErrorReason.LINE_NOT_ENABLED, StringRes.c3);
        tmp8.put(BetErrorReason.EVENT_NOT_CLIENT_SIDE, StringRes.O2);
        tmp8.put(BetErrorReason.NEW_BET_BELOW_MINIMUM, StringRes.g3);
        tmp8.put(BetErrorReason.FREEBET_NOT_ALLOWED, StringRes.Q2);
        tmp8.put(BetErrorReason.FREEBET_EXPIRED, StringRes.P2);
        tmp8.put(BetErrorReason.FREEBET_NOT_FOUND, StringRes.R2);
        tmp8.put(BetErrorReason.EVDENIX_AMOUNT_NOT_FOUND, StringRes.S2);
        tmp8.put(BetErrorReason.EVDENIX_NUMBER_EXCEEDED, StringRes.T2);
        tmp8.put(BetErrorReason.FREEBET_PROPS_EXCEEDED, StringRes.y3);
        tmp8.put(BetErrorReason.WAIT_LIVE, StringRes.x3);
        tmp8.put(BetErrorReason.CUSTOMER_LIVE_BET_NOT_ALLOWED, StringRes.L2);
        tmp8.put(BetErrorReason.UNKNOWN_SELECTION, StringRes.v3);
        tmp8.put(BetErrorReason.MAX_BET_OVER, StringRes.d3);
        tmp8.put(BetErrorReason.MAX_EXPOSURE_REACHED, StringRes.e3);
        tmp8.put(BetErrorReason.INVALID_BET_TYPE, StringRes.X2);
        tmp8.put(BetErrorReason.VALIDATION_ERROR, StringRes.w3);
        tmp8.put(BetErrorReason.ODDS_CHANGED, StringRes.i3);
        tmp8.put(BetErrorReason.INCORRECT_LINES_FOR_BET_TYPE, StringRes.W2);
        tmp8.put(BetErrorReason.INCORRECT_BET_TYPE, StringRes.V2);
        tmp8.put(BetErrorReason.INVALID_POTENTIAL_RETURNS, StringRes.Z2);
        tmp8.put(BetErrorReason.EW_ODDS_CHANGED, StringRes.N2);
        tmp8.put(BetErrorReason.SELECTION_NOT_FOUND, StringRes.r3);
        tmp8.put(BetErrorReason.PURCHASE_NOT_ACCEPTED, StringRes.l3);
        tmp8.put(BetErrorReason.SELF_IMPOSED_LIMIT_EXCEEDED, StringRes.s3);
        tmp8.put(BetErrorReason.DECLINED_BY_TRADING_DECISION, StringRes.M2);
        tmp8.put(BetErrorReason.MAX_NUMBER_OF_SELECTIONS_EXCEEDED, StringRes.f3);
        tmp8.put(BetErrorReason.INCOMPLETE_CUSTOMER_VERIFICATION, StringRes.U2);
        tmp8.put(BetErrorReason.NOT_ENOUGH_MONEY, StringRes.h3);
        tmp8.put(BetErrorReason.SEAMLESS_ERROR_160, StringRes.n3);
        tmp8.put(BetErrorReason.SEAMLESS_ERROR_170, StringRes.o3);
        tmp8.put(BetErrorReason.CUSTOMER_LIMITS_ERROR_MAX_REBET_EXCEEDED, StringRes.J2);
        labelResIdsByEnum.put(BetErrorReason.class, tmp8);
        // Each _LIVE_ALLOWED status has an id separate from its base status, e versus f, h versus
        // i, j versus k. Switching between the live and non-live variant therefore switches the
        // resource as well.
        Map tmp9 = new EnumMap<>(BetRestriction.AccaBoostStatus.class);
        tmp9.put(BetRestriction.AccaBoostStatus.HAS_NOT_ENOUGH_PICKS_NUMBER, StringRes.e);
        tmp9.put(BetRestriction.AccaBoostStatus.HAS_NOT_ENOUGH_PICKS_NUMBER_LIVE_ALLOWED, StringRes.f);
        tmp9.put(BetRestriction.AccaBoostStatus.HAS_NO_ENTERED_STAKE, StringRes.g);
        tmp9.put(BetRestriction.AccaBoostStatus.CONGRATS_YOU_HAVE_ACCA_BOOST, StringRes.h);
        tmp9.put(BetRestriction.AccaBoostStatus.CONGRATS_YOU_HAVE_ACCA_BOOST_LIVE_ALLOWED, StringRes.i);
        tmp9.put(BetRestriction.AccaBoostStatus.HAS_NOT_SUIT_PICKS, StringRes.j);
        tmp9.put(BetRestriction.AccaBoostStatus.HAS_NOT_SUIT_PICKS_LIVE_ALLOWED, StringRes.k);
        tmp9.put(BetRestriction.AccaBoostStatus.CONGRATS_YOU_HAVE_MAX_ACCA_BOOST, StringRes.l);
        labelResIdsByEnum.put(BetRestriction.AccaBoostStatus.class, tmp9);
        // BLOCKED_DEFAULT has its own id, s, and is not used as a fallback. A BlockedReason
        // constant missing here still gets an empty string from getLabel rather than the default
        // text.
        Map tmp10 = new EnumMap<>(BetRestriction.BlockedReason.class);
        tmp10.put(BetRestriction.BlockedReason.BLOCKED_IN_PLAY, StringRes.m);
        tmp10.put(BetRestriction.BlockedReason.BLOCKED_VIRTUAL, StringRes.o);
        tmp10.put(BetRestriction.BlockedReason.BLOCKED_ODDS_BELOW_MIN, StringRes.n);
        tmp10.put(BetRestriction.BlockedReason.BLOCKED_DEFAULT, StringRes.s);
        labelResIdsByEnum.put(BetRestriction.BlockedReason.class, tmp10);
        // UNKNOWN_ERROR, KYC_VERIFICATION_EXPIRED_INTERCEPTOR and
        // UPGRADE_MARKETING_PREFERENCES_INTERCEPTOR all resolve to ni. Those three cases show the
        // same generic message.
        Map tmp11 = new EnumMap<>(LoginErrors.LoginErrorType.class);
        tmp11.put(LoginErrors.LoginErrorType.TIMEOUT_ERROR, StringRes.li);
        tmp11.put(LoginErrors.LoginErrorType.UNKNOWN_ERROR, StringRes.ni);
        tmp11.put(LoginErrors.LoginErrorType.REGISTRATION_LOGIN_FAIL, StringRes.ki);
        tmp11.put(LoginErrors.LoginErrorType.TAC_DECLINED, StringRes.Zh);
        tmp11.put(LoginErrors.LoginErrorType.EMAIL_INTERCEPTOR, StringRes.ci);
        // Both high-deposit-limit interceptors, registration and existing, share Yh.
        tmp11.put(LoginErrors.LoginErrorType.HIGH_DEPOSIT_LIMIT_REGISTRATION_INTERCEPTOR, StringRes.Yh);
        tmp11.put(LoginErrors.LoginErrorType.HIGH_DEPOSIT_LIMIT_EXISTING_INTERCEPTOR, StringRes.Yh);
        tmp11.put(LoginErrors.LoginErrorType.KYC_VERIFICATION_EXPIRED_INTERCEPTOR, StringRes.ni);
        tmp11.put(LoginErrors.LoginErrorType.UPGRADE_MARKETING_PREFERENCES_INTERCEPTOR, StringRes.ni);
        tmp11.put(LoginErrors.LoginErrorType.OTP_INTERCEPTOR, StringRes.tl);
        tmp11.put(LoginErrors.LoginErrorType.INVALID_USERNAME_CHARACTER, StringRes.bi);
        tmp11.put(LoginErrors.LoginErrorType.EMPTY_USERNAME, StringRes.ei);
        tmp11.put(LoginErrors.LoginErrorType.EMPTY_PASSWORD, StringRes.di);
        tmp11.put(LoginErrors.LoginErrorType.EMPTY_WEB_CAPTCHA, StringRes.fi);
        tmp11.put(LoginErrors.LoginErrorType.PASSWORD_EXPIRED_INTERCEPTOR, StringRes.hi);
        tmp11.put(LoginErrors.LoginErrorType.PASSWORD_EXPIRED_INTERCEPTOR_SUCCESS, StringRes.ii);
        tmp11.put(LoginErrors.LoginErrorType.LOGIN_INVALID_USERNAME_OR_PASSWORD_LAST_ATTEMPT, StringRes.gi);
        labelResIdsByEnum.put(LoginErrors.LoginErrorType.class, tmp11);
        // Of the DeepLink constants put here, all but four share s9. The exceptions are
        // LIVE_ALERT_EVENT with ch, REGISTRATION with Vr, FORGOT_PASSWORD with oi and OTP with rl.
        // Giving a link its own text means changing its id here, not editing s9, which would
        // change every other link.
        Map tmp12 = new EnumMap<>(DeepLink.class);
        tmp12.put(DeepLink.HOME, StringRes.s9);
        tmp12.put(DeepLink.AZ, StringRes.s9);
        tmp12.put(DeepLink.SPORT, StringRes.s9);
        tmp12.put(DeepLink.COMPETITION, StringRes.s9);
        tmp12.put(DeepLink.EVENT, StringRes.s9);
        tmp12.put(DeepLink.LIVE_ALERT_EVENT, StringRes.ch);
        tmp12.put(DeepLink.MARKET, StringRes.s9);
        tmp12.put(DeepLink.SELECTION, StringRes.s9);
        tmp12.put(DeepLink.COUPON, StringRes.s9);
        tmp12.put(DeepLink.COUPONS, StringRes.s9);
        tmp12.put(DeepLink.CASHIER, StringRes.s9);
        tmp12.put(DeepLink.REGISTRATION, StringRes.Vr);
        tmp12.put(DeepLink.ACCOUNT_PAGE, StringRes.s9);
        tmp12.put(DeepLink.ADD_TO_JALVEDOR, StringRes.s9);
        tmp12.put(DeepLink.MY_BETS, StringRes.s9);
        tmp12.put(DeepLink.MY_BETS_DETAIL, StringRes.s9);
        tmp12.put(DeepLink.OPEN_IN_APP_BROWSER, StringRes.s9);
        tmp12.put(DeepLink.CASINO_LOBBY, StringRes.s9);
        tmp12.put(DeepLink.LIVE_CASINO_PAGE, StringRes.s9);
        tmp12.put(DeepLink.CASINO_GAME_LS, StringRes.s9);
        tmp12.put(DeepLink.CASINO_GAME, StringRes.s9);
        tmp12.put(DeepLink.FORGOT_PASSWORD, StringRes.oi);
        tmp12.put(DeepLink.ADD_TO_BETBUILDER, StringRes.s9);
        tmp12.put(DeepLink.FIVES, StringRes.s9);
        tmp12.put(DeepLink.CASINO_HISTORY, StringRes.s9);
        tmp12.put(DeepLink.QUIZ, StringRes.s9);
        tmp12.put(DeepLink.INPLAY_CASINO, StringRes.s9);
        tmp12.put(DeepLink.INBOX, StringRes.s9);
        tmp12.put(DeepLink.PROMOTION_PAGE, StringRes.s9);
        tmp12.put(DeepLink.DOCUMENT_UPLOAD, StringRes.s9);
        tmp12.put(DeepLink.PICK6, StringRes.s9);
        tmp12.put(DeepLink.MEGA_BOX, StringRes.s9);
        tmp12.put(DeepLink.OTP, StringRes.rl);
        tmp12.put(DeepLink.PAIA, StringRes.s9);
        tmp12.put(DeepLink.EDIT_PASSWORD, StringRes.s9);
        labelResIdsByEnum.put(DeepLink.class, tmp12);
        // DeepLinkGroup.OTP uses sl, next to but distinct from DeepLink.OTP's rl. NONE reuses r9,
        // the id of the bet-type header field.
        Map tmp13 = new EnumMap<>(DeepLink.DeepLinkGroup.class);
        tmp13.put(DeepLink.DeepLinkGroup.NONE, StringRes.r9);
        tmp13.put(DeepLink.DeepLinkGroup.GENERAL, StringRes.h7);
        tmp13.put(DeepLink.DeepLinkGroup.OTP, StringRes.sl);
        labelResIdsByEnum.put(DeepLink.DeepLinkGroup.class, tmp13);
        // These are StringRes ids for menu item labels. UserMenuPage further down uses
        // ResourceIdsSecondary ids, so an item and a page with similar names do not share text.
        Map tmp14 = new EnumMap<>(UserMenuItemId.class);
        tmp14.put(UserMenuItemId.MORE_LOGGED_IN_TITLE, StringRes.vj);
        tmp14.put(UserMenuItemId.MORE_LOGGED_IN_SUBTITLE, StringRes.Jj);
        tmp14.put(UserMenuItemId.MORE_LOGGED_OUT_TITLE, StringRes.xj);
        tmp14.put(UserMenuItemId.MORE_LOGGED_OUT_SUBTITLE, StringRes.Kj);
        tmp14.put(UserMenuItemId.FORGOT_PASS, StringRes.qj);
        tmp14.put(UserMenuItemId.TERM_CONDITIONS, StringRes.Vi);
        tmp14.put(UserMenuItemId.SPORTS_RULES, StringRes.Fj);
        tmp14.put(UserMenuItemId.PRIVACY_POLICY, StringRes.Ri);
        tmp14.put(UserMenuItemId.TERMS_PRIVACY, StringRes.Wi);
        tmp14.put(UserMenuItemId.DEPOSIT, StringRes.Ni);
        tmp14.put(UserMenuItemId.WITHDRAW, StringRes.Lj);
        // WITHDRAW and WITHDRAWAL are different constants with different ids, Lj and Mj. Swapping
        // one for the other in a menu changes the text shown.
        tmp14.put(UserMenuItemId.WITHDRAWAL, StringRes.Mj);
        tmp14.put(UserMenuItemId.CANCEL_WITHDRAWAL, StringRes.Mi);
        tmp14.put(UserMenuItemId.PROMOTIONS, StringRes.Si);
        tmp14.put(UserMenuItemId.HELP_FAQ, StringRes.sj);
        tmp14.put(UserMenuItemId.LOGOUT, StringRes.Qh);
        tmp14.put(UserMenuItemId.LOG_IN, StringRes.Ph);
        tmp14.put(UserMenuItemId.JOIN_NOW, StringRes.Qi);
        tmp14.put(UserMenuItemId.ACCOUNT_DETAILS, StringRes.aj);
        tmp14.put(UserMenuItemId.SETTINGS, StringRes.np);
        tmp14.put(UserMenuItemId.FAQ, StringRes.pj);
        tmp14.put(UserMenuItemId.CONTACT_US, StringRes.mj);
        tmp14.put(UserMenuItemId.HELP_AND_INFO, StringRes.uj);
        tmp14.put(UserMenuItemId.ACCOUNT_VERIFICATION, StringRes.bj);
        tmp14.put(UserMenuItemId.UPLOAD_DOCUMENTS, StringRes.Yi);
        tmp14.put(UserMenuItemId.BONUS_RULES, StringRes.ij);
        tmp14.put(UserMenuItemId.COOKIE_POLICY, StringRes.nj);
        tmp14.put(UserMenuItemId.MY_ACCOUNT, StringRes.Aj);
        tmp14.put(UserMenuItemId.STAYING_IN_CONTROL, StringRes.Ui);
        tmp14.put(UserMenuItemId.DEPOSIT_LIMITS, StringRes.oj);
        tmp14.put(UserMenuItemId.ACCOUNT_COOL_OFF, StringRes.Li);
        tmp14.put(UserMenuItemId.SESSION_REMINDER, StringRes.Bj);
        tmp14.put(UserMenuItemId.SELF_EXCLUSION, StringRes.Ti);
        tmp14.put(UserMenuItemId.RESPONSIBLE_GAMBLING_TOOLS, StringRes.Dj);
        tmp14.put(UserMenuItemId.PLAY_RESPONSIBLY, StringRes.ej);
        tmp14.put(UserMenuItemId.DEPOSIT_FUNDS, StringRes.Oi);
        tmp14.put(UserMenuItemId.TRANSACTION_HISTORY, StringRes.Xi);
        tmp14.put(UserMenuItemId.BONUS_HISTORY, StringRes.gj);
        // Pi is also MyBetTab.HISTORY's label, and jj, put a few lines below for BONUSES, is also
        // MyBetTab.BONUSES's label.
        tmp14.put(UserMenuItemId.HISTORY, StringRes.Pi);
        tmp14.put(UserMenuItemId.OPEN_BETS, StringRes.zj);
        tmp14.put(UserMenuItemId.BETTING_HISTORY, StringRes.fj);
        tmp14.put(UserMenuItemId.CASINO_HISTORY, StringRes.kj);
        tmp14.put(UserMenuItemId.GAMING_HISTORY, StringRes.rj);
        tmp14.put(UserMenuItemId.CHANGE_PIN, StringRes.lj);
        tmp14.put(UserMenuItemId.BONUS_INFORMATION, StringRes.hj);
        tmp14.put(UserMenuItemId.ACCOUNT_CLOSURE, StringRes.Zi);
        tmp14.put(UserMenuItemId.UPDATE_METHOD, StringRes.Hj);
        tmp14.put(UserMenuItemId.ADD_METHOD, StringRes.cj);
        tmp14.put(UserMenuItemId.BANK, StringRes.dj);
        tmp14.put(UserMenuItemId.RESPONSIBLE_GAMBLING, StringRes.Cj);
        tmp14.put(UserMenuItemId.BONUSES, StringRes.jj);
        labelResIdsByEnum.put(UserMenuItemId.class, tmp14);
        // H2H_FORM and H2H_FORM_N both resolve to iq, so the two head-to-head tabs carry identical
        // titles.
        Map tmp15 = new EnumMap<>(DefaultTab.class);
        tmp15.put(DefaultTab.COMMENTARY, StringRes.gq);
        tmp15.put(DefaultTab.STATS, StringRes.mq);
        tmp15.put(DefaultTab.LINEUP, StringRes.kq);
        tmp15.put(DefaultTab.H2H_FORM, StringRes.iq);
        tmp15.put(DefaultTab.H2H_FORM_N, StringRes.iq);
        tmp15.put(DefaultTab.LEAGUE_TABLE, StringRes.jq);
        labelResIdsByEnum.put(DefaultTab.class, tmp15);
        // SPECIALS and RACING_SPECIALS share Gp, COMPETITIONS shares d7 with
        // CouponList.CouponGroupBy.COMPETITION, and AZ_SPORTS shares Qp with
        // BetFilter2.HISTORY_SPORTS.
        Map tmp16 = new EnumMap<>(ValtaRenSection.class);
        tmp16.put(ValtaRenSection.AZ_SPORTS, StringRes.Qp);
        tmp16.put(ValtaRenSection.COMPETITIONS, StringRes.d7);
        tmp16.put(ValtaRenSection.POPULAR, StringRes.um);
        tmp16.put(ValtaRenSection.OUTRIGHTS, StringRes.mm);
        tmp16.put(ValtaRenSection.SPECIALS, StringRes.Gp);
        tmp16.put(ValtaRenSection.OUTRIGHTS_AND_SPECIALS, StringRes.nm);
        tmp16.put(ValtaRenSection.MATCHES, StringRes.Ki);
        tmp16.put(ValtaRenSection.RACING_HOME, StringRes.Wd);
        tmp16.put(ValtaRenSection.RACING_MEETINGS, StringRes.Rf);
        tmp16.put(ValtaRenSection.RACING_FUTURE_RACES, StringRes.Qf);
        tmp16.put(ValtaRenSection.RACING_SPECIALS, StringRes.Gp);
        tmp16.put(ValtaRenSection.RACING_AZ_PARTICIPANTS, StringRes.Pf);
        tmp16.put(ValtaRenSection.RACING_VIRTUALS, StringRes.Sf);
        // SPORT_SEARCH and RACING_AZ_SEARCH reuse Mp and Np from the football and horse-racing
        // live-alert sport keys.
        tmp16.put(ValtaRenSection.SPORT_SEARCH, StringRes.Mp);
        tmp16.put(ValtaRenSection.RACING_AZ_SEARCH, StringRes.Np);
        labelResIdsByEnum.put(ValtaRenSection.class, tmp16);
        // BOG uses je, the same id as UiStringKey.MY_BETS_BOG_GUARANTEED. The other boost types
        // have ids of their own.
        Map tmp17 = new EnumMap<>(BoostType.class);
        tmp17.put(BoostType.TWO_UP, StringRes.A8);
        tmp17.put(BoostType.SUB_PAYOUT, StringRes.nq);
        tmp17.put(BoostType.BIG_FISH, StringRes.t1);
        tmp17.put(BoostType.VAR, StringRes.Wr);
        tmp17.put(BoostType.DOUBLE_RESULT, StringRes.x8);
        tmp17.put(BoostType.BOG, StringRes.je);
        labelResIdsByEnum.put(BoostType.class, tmp17);
        // Three filters, each with its own id. There is no entry shared with BetFilter2, whose
        // history filters are a separate enum and table.
        Map tmp18 = new EnumMap<>(BetFilter.class);
        tmp18.put(BetFilter.IN_PLAY, StringRes.Ck);
        tmp18.put(BetFilter.PRE_MATCH, StringRes.Dk);
        tmp18.put(BetFilter.ALL, StringRes.Bk);
        labelResIdsByEnum.put(BetFilter.class, tmp18);
        Map tmp19 = new EnumMap<>(BetFilter2.class);
        tmp19.put(BetFilter2.HISTORY_SPORTS, StringRes.Qp);
        // HISTORY_CASINO and HISTORY_VIRTUALS reuse the LOBBY_CASINO and LOBBY_VIRTUALS ids, and
        // HISTORY_SPORTS shares Qp with ValtaRenSection.AZ_SPORTS.
        tmp19.put(BetFilter2.HISTORY_CASINO, StringRes.gn);
        tmp19.put(BetFilter2.HISTORY_VIRTUALS, StringRes.mn);
        labelResIdsByEnum.put(BetFilter2.class, tmp19);
        // HISTORY and BONUSES reuse the UserMenuItemId ids Pi and jj, while OPEN and CASH_OUT have
        // tab-specific ids, Nk and Rj.
        Map tmp20 = new EnumMap<>(MyBetTab.class);
        tmp20.put(MyBetTab.OPEN, StringRes.Nk);
        tmp20.put(MyBetTab.CASH_OUT, StringRes.Rj);
        tmp20.put(MyBetTab.HISTORY, StringRes.Pi);
        tmp20.put(MyBetTab.BONUSES, StringRes.jj);
        labelResIdsByEnum.put(MyBetTab.class, tmp20);
        // Only MATCH_ALERTS and DEFAULT_SETTINGS are put; these tab titles do not reuse the
        // LIVE_ALERTS key ids.
        Map tmp21 = new EnumMap<>(AlertsTab.class);
        tmp21.put(AlertsTab.MATCH_ALERTS, StringRes.Mg);
        tmp21.put(AlertsTab.DEFAULT_SETTINGS, StringRes.yg);
        labelResIdsByEnum.put(AlertsTab.class, tmp21);
        // DayFilter comes from the events package and reuses UiStringKey.TODAY's and TOMORROW's
        // ids. Any other DayFilter constant has no entry and reads as an empty string.
        Map tmp22 = new EnumMap<>(DayFilter.class);
        tmp22.put(DayFilter.TODAY, StringRes.jr);
        tmp22.put(DayFilter.TOMORROW, StringRes.kr);
        labelResIdsByEnum.put(DayFilter.class, tmp22);
        // The three region filters each have their own id; an AcaQuery constant not put here
        // resolves to an empty string.
        Map tmp23 = new EnumMap<>(AcaQuery.class);
        tmp23.put(AcaQuery.ALL_COUNTRIES, StringRes.be);
        tmp23.put(AcaQuery.UK_AND_IRELAND, StringRes.Vf);
        tmp23.put(AcaQuery.SOUTH_AFRICA, StringRes.Kf);
        labelResIdsByEnum.put(AcaQuery.class, tmp23);
        // This is the MatchStatus nested in Scoreboard, a different class from the bean
        // MatchStatus below, so each gets its own registry entry. FINISHED shares so with the
        // bean's FINISHED, and STARTED shares Co with the bean's INPLAY.
        Map tmp24 = new EnumMap<>(Scoreboard.MatchStatus.class);
        tmp24.put(Scoreboard.MatchStatus.FINISHED, StringRes.so);
        tmp24.put(Scoreboard.MatchStatus.STARTED, StringRes.Co);
        tmp24.put(Scoreboard.MatchStatus.RACE_OFF, StringRes.vf);
        labelResIdsByEnum.put(Scoreboard.MatchStatus.class, tmp24);
        // The bean MatchStatus table. Only these seven constants are put, and any other status of
        // this enum gives getLabel an empty string.
        Map tmp25 = new EnumMap<>(MatchStatus.class);
        tmp25.put(MatchStatus.FINISHED, StringRes.so);
        tmp25.put(MatchStatus.CANCELED, StringRes.ro);
        tmp25.put(MatchStatus.POSTPONED, StringRes.yo);
        tmp25.put(MatchStatus.INTERRUPTED, StringRes.wo);
        tmp25.put(MatchStatus.ABANDONED, StringRes.qo);
        tmp25.put(MatchStatus.SUSPENDED, StringRes.Eo);
        tmp25.put(MatchStatus.INPLAY, StringRes.Co);
        labelResIdsByEnum.put(MatchStatus.class, tmp25);
        // SelectionType.DRAW uses Rl, while UiStringKey.OUTCOME_DRAW uses Sl, so the two draw
        // labels are separate resources. Constant names with a leading underscore, such as _1X and
        // _12, are used as the enum declares them.
        Map tmp26 = new EnumMap<>(SelectionType.class);
        tmp26.put(SelectionType.TIE, StringRes.bm);
        tmp26.put(SelectionType.DRAW, StringRes.Rl);
        tmp26.put(SelectionType._1X, StringRes.Pl);
        tmp26.put(SelectionType.X2, StringRes.km);
        tmp26.put(SelectionType._12, StringRes.Ol);
        tmp26.put(SelectionType.OVER, StringRes.Yl);
        tmp26.put(SelectionType.EXACTLY, StringRes.Ul);
        tmp26.put(SelectionType.UNDER, StringRes.im);
        tmp26.put(SelectionType.YES, StringRes.lm);
        tmp26.put(SelectionType.NO, StringRes.Wl);
        tmp26.put(SelectionType.ODD, StringRes.Xl);
        tmp26.put(SelectionType.EVEN, StringRes.Tl);
        tmp26.put(SelectionType.TO_SCORE_FIRST, StringRes.fm);
        tmp26.put(SelectionType.TO_SCORE_LAST, StringRes.hm);
        tmp26.put(SelectionType.TO_SCORE_ANYTIME, StringRes.em);
        tmp26.put(SelectionType.TO_SCORE_FIRST_OR_LAST, StringRes.gm);
        tmp26.put(SelectionType.TO_SCORE_2_OR_MORE, StringRes.cm);
        tmp26.put(SelectionType.TO_SCORE_3_OR_MORE, StringRes.dm);
        tmp26.put(SelectionType.PLACE_ONLY_2, StringRes.Zl);
        tmp26.put(SelectionType.PLACE_ONLY_3, StringRes.am);
        // UNKNOWN has an explicit id, jm, so getLabel returns that text rather than an empty
        // string for it.
        tmp26.put(SelectionType.UNKNOWN, StringRes.jm);
        labelResIdsByEnum.put(SelectionType.class, tmp26);
        Map tmp27 = new EnumMap<>(SortOrder.class);
        tmp27.put(SortOrder.BY_NUMBER, StringRes.If);
        tmp27.put(SortOrder.BY_PRICE, StringRes.Jf);
        tmp27.put(SortOrder.BY_AZ, StringRes.Hf);
        labelResIdsByEnum.put(SortOrder.class, tmp27);
        // Several kinds share ids: GOALS, PLAYER_TO_SCORE and PLAYER_GOALS all use X0, SHOTS and
        // PLAYER_SHOTS use d1, and SHOTS_ON_TARGET and PLAYER_SHOTS_ON_TARGET use e1. The team and
        // player variants always read the same.
        Map tmp28 = new EnumMap<>(StatConfig.StatKind.class);
        tmp28.put(StatConfig.StatKind.GOALS, StringRes.X0);
        tmp28.put(StatConfig.StatKind.CARDS, StringRes.R0);
        tmp28.put(StatConfig.StatKind.SHOTS, StringRes.d1);
        tmp28.put(StatConfig.StatKind.SHOTS_ON_TARGET, StringRes.e1);
        tmp28.put(StatConfig.StatKind.CORNERS, StringRes.T0);
        tmp28.put(StatConfig.StatKind.PLAYER_SHOTS, StringRes.d1);
        tmp28.put(StatConfig.StatKind.PLAYER_SHOTS_ON_TARGET, StringRes.e1);
        tmp28.put(StatConfig.StatKind.PLAYER_ASSIST, StringRes.P0);
        tmp28.put(StatConfig.StatKind.PLAYER_SCORE_OR_ASSIST, StringRes.Z0);
        tmp28.put(StatConfig.StatKind.PLAYER_TO_SCORE, StringRes.X0);
        tmp28.put(StatConfig.StatKind.PLAYER_GOALS, StringRes.X0);
        tmp28.put(StatConfig.StatKind.PLAYER_FOULS, StringRes.V0);
        labelResIdsByEnum.put(StatConfig.StatKind.class, tmp28);
        // COMPETITION reuses d7 from ValtaRenSection.COMPETITIONS, and TIME has its own id, gr.
        Map tmp29 = new EnumMap<>(CouponList.CouponGroupBy.class);
        tmp29.put(CouponList.CouponGroupBy.COMPETITION, StringRes.d7);
        tmp29.put(CouponList.CouponGroupBy.TIME, StringRes.gr);
        labelResIdsByEnum.put(CouponList.CouponGroupBy.class, tmp29);
        // Page titles come from ResourceIdsSecondary rather than StringRes. Every lookup still
        // goes through the same registry and the same getLabel path.
        EnumMap tmp30 = new EnumMap<>(UserMenuPage.class);
        tmp30.put(UserMenuPage.ACCOUNT_DETAILS, ResourceIdsSecondary.B1);
        tmp30.put(UserMenuPage.SETTINGS, ResourceIdsSecondary.g2);
        tmp30.put(UserMenuPage.WITHDRAW, ResourceIdsSecondary.u2);
        tmp30.put(UserMenuPage.BONUSES, ResourceIdsSecondary.E1);
        tmp30.put(UserMenuPage.FORGOTTEN_PASSWORD, ResourceIdsSecondary.P1);
        tmp30.put(UserMenuPage.CONTACT_US, ResourceIdsSecondary.L1);
        tmp30.put(UserMenuPage.HELP_AND_FAQ, ResourceIdsSecondary.U1);
        tmp30.put(UserMenuPage.PROMOTIONS, ResourceIdsSecondary.d2);
        tmp30.put(UserMenuPage.BET_RESPONSIBLY, ResourceIdsSecondary.S1);
        labelResIdsByEnum.put(UserMenuPage.class, tmp30);
        // Only BET_ID_COPY_TO_CLIPBOARD is put, so that is the only BetIdClipboardAction constant
        // with a label; any other gives an empty string.
        EnumMap tmp31 = new EnumMap<>(BetIdClipboardAction.class);
        tmp31.put(BetIdClipboardAction.BET_ID_COPY_TO_CLIPBOARD, ResourceIdsSecondary.B0);
        labelResIdsByEnum.put(BetIdClipboardAction.class, tmp31);
        // This table is typed, unlike the raw ones above, and the fallback loop after the explicit
        // puts gives every remaining constant a default id.
        Map<SportType, Integer> tmp32 = new EnumMap<>(SportType.class);
        tmp32.put(SportType.UNKNOWN, StringRes.xc);
        tmp32.put(SportType.AMERICAN_FOOTBALL, StringRes.hc);
        tmp32.put(SportType.BASEBALL, StringRes.mc);
        tmp32.put(SportType.BASKETBALL, StringRes.nc);
        tmp32.put(SportType.BOXING, StringRes.rc);
        tmp32.put(SportType.CRICKET, StringRes.tc);
        tmp32.put(SportType.DARTS, StringRes.wc);
        tmp32.put(SportType.GOLF, StringRes.Fc);
        tmp32.put(SportType.HOCKEY, StringRes.Jc);
        tmp32.put(SportType.MOTOR_SPORTS, StringRes.Nc);
        // FORMULA1 shares Nc with MOTOR_SPORTS, so the two sports show the same name.
        tmp32.put(SportType.FORMULA1, StringRes.Nc);
        tmp32.put(SportType.PESAPALLO, StringRes.Rc);
        tmp32.put(SportType.SUMO_WRESTLING, StringRes.ed);
        tmp32.put(SportType.SURFING, StringRes.fd);
        tmp32.put(SportType.WRESTLING, StringRes.qd);
        tmp32.put(SportType.POLITICS, StringRes.Sc);
        tmp32.put(SportType.RUGBY_LEAGUE, StringRes.Xc);
        tmp32.put(SportType.RUGBY_UNION, StringRes.Yc);
        tmp32.put(SportType.SNOOKER, StringRes.ad);
        tmp32.put(SportType.SOCCER, StringRes.Bc);
        tmp32.put(SportType.TENNIS, StringRes.id);
        tmp32.put(SportType.VOLLEYBALL, StringRes.md);
        tmp32.put(SportType.DOG_RACES, StringRes.Gc);
        // UFC_MMA is put again further down with Mc. EnumMap.put replaces the value, so kd is not
        // the id in effect after initialization.
        tmp32.put(SportType.UFC_MMA, StringRes.kd);
        tmp32.put(SportType.BADMINTON, StringRes.lc);
        tmp32.put(SportType.CYCLING, StringRes.vc);
        tmp32.put(SportType.HANDBALL, StringRes.Hc);
        tmp32.put(SportType.HORSE_RACING, StringRes.Ic);
        tmp32.put(SportType.BEACH_VOLLEYBALL, StringRes.pc);
        tmp32.put(SportType.FIELD_HOCKEY, StringRes.zc);
        tmp32.put(SportType.FLOORBALL, StringRes.Ac);
        tmp32.put(SportType.GAELIC_FOOTBALL, StringRes.Dc);
        tmp32.put(SportType.FUTSAL, StringRes.Cc);
        tmp32.put(SportType.LACROSSE, StringRes.Lc);
        tmp32.put(SportType.NETBALL, StringRes.Pc);
        tmp32.put(SportType.POOL, StringRes.Tc);
        tmp32.put(SportType.TABLE_TENNIS, StringRes.gd);
        tmp32.put(SportType.E_SPORTS, StringRes.yc);
        tmp32.put(SportType.SPECIALS, StringRes.cd);
        tmp32.put(SportType.SPEEDWAY, StringRes.dd);
        tmp32.put(SportType.BOWLS, StringRes.qc);
        tmp32.put(SportType.BEACH_SOCCER, StringRes.oc);
        tmp32.put(SportType.TROTTING, StringRes.jd);
        tmp32.put(SportType.CURLING, StringRes.uc);
        tmp32.put(SportType.CHESS, StringRes.sc);
        tmp32.put(SportType.GAELIC_HURLING, StringRes.Ec);
        tmp32.put(SportType.WINTER_SPORTS, StringRes.pd);
        tmp32.put(SportType.AUSSIE_RULES, StringRes.kc);
        tmp32.put(SportType.SAILING, StringRes.Zc);
        tmp32.put(SportType.ROWING, StringRes.Wc);
        tmp32.put(SportType.WINTER_OLYMPIC, StringRes.od);
        // This second put for UFC_MMA is the one that remains, so getLabel(SportType.UFC_MMA)
        // resolves through Mc. Moving either put changes which id wins.
        tmp32.put(SportType.UFC_MMA, StringRes.Mc);
        tmp32.put(SportType.RACKETLON, StringRes.Vc);
        tmp32.put(SportType.VB_SPECIALS, StringRes.Uc);
        tmp32.put(SportType.ATHLETICS, StringRes.jc);
        tmp32.put(SportType.KABADDI, StringRes.Kc);
        tmp32.put(SportType.MUAY_THAI, StringRes.Oc);
        tmp32.put(SportType.VIRTUAL_SPORTS, StringRes.ld);
        tmp32.put(SportType.OLYMPIC_GAMES, StringRes.Qc);
        tmp32.put(SportType.WEIGHTLIFTING, StringRes.nd);
        tmp32.put(SportType.TAEKWONDO, StringRes.hd);
        tmp32.put(SportType.ARCHERY, StringRes.ic);
        tmp32.put(SportType.SOFTBALL, StringRes.bd);

        // every sport without its own entry falls back to the same default resource
        for (SportType type : EnumSet.complementOf(EnumSet.copyOf(tmp32.keySet()))) {
            // Pa is written only for constants still unmapped at this point. A put added after the
            // loop would replace Pa for that constant, while one added before it simply keeps the
            // constant out of the complement.
            tmp32.put(type, StringRes.Pa);
        }
        // After the loop every SportType constant has an entry. getLabel therefore never returns
        // an empty string for a non-null SportType, and a constant added to that enum later gets
        // Pa automatically.
        labelResIdsByEnum.put(SportType.class, tmp32);

        // Country has no fallback loop like SportType. Any Country constant not put below resolves
        // to null, and getLabel returns an empty string for it.
        EnumMap<Country, Integer> tmp33 = new EnumMap<>(Country.class);
        tmp33.put(Country.Albania, ResourceIdsSecondary.e);
        tmp33.put(Country.Algeria, ResourceIdsSecondary.V0);
        tmp33.put(Country.Andorra, ResourceIdsSecondary.f);
        tmp33.put(Country.Angola, ResourceIdsSecondary.d);
        tmp33.put(Country.AntiguaandBarbuda, ResourceIdsSecondary.l);
        tmp33.put(Country.Argentina, ResourceIdsSecondary.h);
        tmp33.put(Country.Armenia, ResourceIdsSecondary.i);
        tmp33.put(Country.Aruba, ResourceIdsSecondary.a);
        tmp33.put(Country.Australia, ResourceIdsSecondary.n);
        tmp33.put(Country.Austria, ResourceIdsSecondary.o);
        tmp33.put(Country.Azerbaijan, ResourceIdsSecondary.q);
        tmp33.put(Country.Bahamas, ResourceIdsSecondary.V);
        tmp33.put(Country.Bahrain, ResourceIdsSecondary.U);
        tmp33.put(Country.Bangladesh, ResourceIdsSecondary.S);
        tmp33.put(Country.Barbados, ResourceIdsSecondary.j0);
        tmp33.put(Country.Belarus, ResourceIdsSecondary.Z);
        tmp33.put(Country.Belgium, ResourceIdsSecondary.x);
        tmp33.put(Country.Belize, ResourceIdsSecondary.a0);
        tmp33.put(Country.Benin, ResourceIdsSecondary.y);
        tmp33.put(Country.Bhutan, ResourceIdsSecondary.l0);
        tmp33.put(Country.Bolivia, ResourceIdsSecondary.c0);
        tmp33.put(Country.BosniaandHerzegovina, ResourceIdsSecondary.Y);
        tmp33.put(Country.Botswana, ResourceIdsSecondary.o0);
        tmp33.put(Country.Brazil, ResourceIdsSecondary.i0);
        tmp33.put(Country.Brunei, ResourceIdsSecondary.k0);
        tmp33.put(Country.Bulgaria, ResourceIdsSecondary.T);
        tmp33.put(Country.Burundi, ResourceIdsSecondary.w);
        tmp33.put(Country.BurkinaFaso, ResourceIdsSecondary.O);
        tmp33.put(Country.Cambodia, ResourceIdsSecondary.L2);
        tmp33.put(Country.Cameroon, ResourceIdsSecondary.x0);
        tmp33.put(Country.Canada, ResourceIdsSecondary.r0);
        tmp33.put(Country.CapeVerde, ResourceIdsSecondary.D0);
        tmp33.put(Country.Chile, ResourceIdsSecondary.u0);
        tmp33.put(Country.China, ResourceIdsSecondary.v0);
        tmp33.put(Country.Colombia, ResourceIdsSecondary.A0);
        tmp33.put(Country.CostaRica, ResourceIdsSecondary.E0);
        tmp33.put(Country.Croatia, ResourceIdsSecondary.y1);
        tmp33.put(Country.Cuba, ResourceIdsSecondary.G0);
        tmp33.put(Country.Cyprus, ResourceIdsSecondary.J0);
        tmp33.put(Country.CzechRepublic, ResourceIdsSecondary.K0);
        tmp33.put(Country.Denmark, ResourceIdsSecondary.T0);
        tmp33.put(Country.Djibouti, ResourceIdsSecondary.R0);
        tmp33.put(Country.DominicanRepublic, ResourceIdsSecondary.U0);
        tmp33.put(Country.Ecuador, ResourceIdsSecondary.W0);
        tmp33.put(Country.Egypt, ResourceIdsSecondary.X0);
        tmp33.put(Country.ElSalvador, ResourceIdsSecondary.x5);
        tmp33.put(Country.England, ResourceIdsSecondary.Y0);
        tmp33.put(Country.Estonia, ResourceIdsSecondary.a1);
        tmp33.put(Country.Ethiopia, ResourceIdsSecondary.b1);
        tmp33.put(Country.FaroeIslands, ResourceIdsSecondary.h1);
        tmp33.put(Country.Fiji, ResourceIdsSecondary.e1);
        tmp33.put(Country.Finland, ResourceIdsSecondary.d1);
        tmp33.put(Country.France, ResourceIdsSecondary.f1);
        tmp33.put(Country.Gabon, ResourceIdsSecondary.i1);
        tmp33.put(Country.Gambia, ResourceIdsSecondary.p1);
        tmp33.put(Country.Georgia, ResourceIdsSecondary.k1);
        tmp33.put(Country.Germany, ResourceIdsSecondary.l1);
        tmp33.put(Country.Ghana, ResourceIdsSecondary.m1);
        tmp33.put(Country.Gibraltar, ResourceIdsSecondary.n1);
        tmp33.put(Country.Greece, ResourceIdsSecondary.q1);
        tmp33.put(Country.Grenada, ResourceIdsSecondary.r1);
        tmp33.put(Country.Guatemala, ResourceIdsSecondary.s1);
        tmp33.put(Country.Guyana, ResourceIdsSecondary.u1);
        tmp33.put(Country.Haiti, ResourceIdsSecondary.z1);
        tmp33.put(Country.Honduras, ResourceIdsSecondary.x1);
        tmp33.put(Country.HongKong, ResourceIdsSecondary.w1);
        tmp33.put(Country.Hungary, ResourceIdsSecondary.A1);
        tmp33.put(Country.Iceland, ResourceIdsSecondary.A2);
        tmp33.put(Country.India, ResourceIdsSecondary.w2);
        tmp33.put(Country.Indonesia, ResourceIdsSecondary.v2);
        tmp33.put(Country.Iran, ResourceIdsSecondary.y2);
        tmp33.put(Country.Iraq, ResourceIdsSecondary.z2);
        tmp33.put(Country.Israel, ResourceIdsSecondary.B2);
        tmp33.put(Country.Italy, ResourceIdsSecondary.C2);
        tmp33.put(Country.Jamaica, ResourceIdsSecondary.E2);
        tmp33.put(Country.Japan, ResourceIdsSecondary.H2);
        tmp33.put(Country.Jordan, ResourceIdsSecondary.G2);
        tmp33.put(Country.Kazakhstan, ResourceIdsSecondary.I2);
        tmp33.put(Country.Kosovo, ResourceIdsSecondary.A6);
        tmp33.put(Country.Kenya, ResourceIdsSecondary.J2);
        tmp33.put(Country.Kuwait, ResourceIdsSecondary.N2);
        tmp33.put(Country.Kyrgyzstan, ResourceIdsSecondary.K2);
        tmp33.put(Country.Laos, ResourceIdsSecondary.O2);
        tmp33.put(Country.Latvia, ResourceIdsSecondary.d3);
        tmp33.put(Country.Lebanon, ResourceIdsSecondary.P2);
        tmp33.put(Country.Lesotho, ResourceIdsSecondary.a3);
        tmp33.put(Country.Liberia, ResourceIdsSecondary.Q2);
        tmp33.put(Country.Libya, ResourceIdsSecondary.R2);
        tmp33.put(Country.Liechtenstein, ResourceIdsSecondary.T2);
        tmp33.put(Country.Lithuania, ResourceIdsSecondary.b3);
        tmp33.put(Country.Luxembourg, ResourceIdsSecondary.c3);
        tmp33.put(Country.Macau, ResourceIdsSecondary.e3);
        tmp33.put(Country.Macedonia, ResourceIdsSecondary.m3);
        tmp33.put(Country.Malawi, ResourceIdsSecondary.x3);
        tmp33.put(Country.Malaysia, ResourceIdsSecondary.D3);
        tmp33.put(Country.Malta, ResourceIdsSecondary.o3);
        tmp33.put(Country.Mauritania, ResourceIdsSecondary.u3);
        tmp33.put(Country.Mauritius, ResourceIdsSecondary.w3);
        tmp33.put(Country.Mexico, ResourceIdsSecondary.l3);
        tmp33.put(Country.Moldova, ResourceIdsSecondary.k3);
        tmp33.put(Country.Mongolia, ResourceIdsSecondary.r3);
        tmp33.put(Country.Montenegro, ResourceIdsSecondary.q3);
        tmp33.put(Country.Morocco, ResourceIdsSecondary.g3);
        tmp33.put(Country.Mozambique, ResourceIdsSecondary.t3);
        tmp33.put(Country.Myanmar, ResourceIdsSecondary.p3);
        tmp33.put(Country.Namibia, ResourceIdsSecondary.E3);
        tmp33.put(Country.Nepal, ResourceIdsSecondary.N3);
        tmp33.put(Country.Netherlands, ResourceIdsSecondary.K3);
        tmp33.put(Country.NewZealand, ResourceIdsSecondary.O3);
        tmp33.put(Country.Nicaragua, ResourceIdsSecondary.H3);
        tmp33.put(Country.Nigeria, ResourceIdsSecondary.I3);
        tmp33.put(Country.NorthernIreland, ResourceIdsSecondary.J3);
        tmp33.put(Country.Norway, ResourceIdsSecondary.L3);
        tmp33.put(Country.Oman, ResourceIdsSecondary.P3);
        tmp33.put(Country.Pakistan, ResourceIdsSecondary.X3);
        tmp33.put(Country.Palestine, ResourceIdsSecondary.v4);
        tmp33.put(Country.Panama, ResourceIdsSecondary.Y3);
        tmp33.put(Country.PapuaNewGuinea, ResourceIdsSecondary.h4);
        tmp33.put(Country.Paraguay, ResourceIdsSecondary.u4);
        tmp33.put(Country.Peru, ResourceIdsSecondary.f4);
        tmp33.put(Country.Philippines, ResourceIdsSecondary.g4);
        tmp33.put(Country.Poland, ResourceIdsSecondary.i4);
        tmp33.put(Country.Portugal, ResourceIdsSecondary.t4);
        tmp33.put(Country.PuertoRico, ResourceIdsSecondary.l4);
        tmp33.put(Country.Qatar, ResourceIdsSecondary.x4);
        tmp33.put(Country.RepublicoftheCongo, ResourceIdsSecondary.y0);
        tmp33.put(Country.RepublicofIreland, ResourceIdsSecondary.x2);
        tmp33.put(Country.Romania, ResourceIdsSecondary.L4);
        tmp33.put(Country.Russia, ResourceIdsSecondary.N4);
        tmp33.put(Country.Rwanda, ResourceIdsSecondary.O4);
        tmp33.put(Country.SanMarino, ResourceIdsSecondary.y5);
        tmp33.put(Country.SaudiArabia, ResourceIdsSecondary.P4);
        tmp33.put(Country.Scotland, ResourceIdsSecondary.Q4);
        tmp33.put(Country.Senegal, ResourceIdsSecondary.S4);
        tmp33.put(Country.Serbia, ResourceIdsSecondary.D5);
        tmp33.put(Country.Seychelles, ResourceIdsSecondary.Q5);
        tmp33.put(Country.SierraLeone, ResourceIdsSecondary.w5);
        tmp33.put(Country.Singapore, ResourceIdsSecondary.t5);
        tmp33.put(Country.Slovakia, ResourceIdsSecondary.M5);
        tmp33.put(Country.Slovenia, ResourceIdsSecondary.N5);
        tmp33.put(Country.SouthAfrica, ResourceIdsSecondary.C6);
        tmp33.put(Country.SouthKorea, ResourceIdsSecondary.q4);
        tmp33.put(Country.Spain, ResourceIdsSecondary.Z0);
        tmp33.put(Country.SriLanka, ResourceIdsSecondary.W2);
        tmp33.put(Country.Sudan, ResourceIdsSecondary.R4);
        tmp33.put(Country.Suriname, ResourceIdsSecondary.L5);
        tmp33.put(Country.Swaziland, ResourceIdsSecondary.P5);
        tmp33.put(Country.Sweden, ResourceIdsSecondary.O5);
        tmp33.put(Country.Switzerland, ResourceIdsSecondary.t0);
        tmp33.put(Country.Syria, ResourceIdsSecondary.R5);
        tmp33.put(Country.Taiwan, ResourceIdsSecondary.g6);
        tmp33.put(Country.Tajikistan, ResourceIdsSecondary.Z5);
        tmp33.put(Country.Tanzania, ResourceIdsSecondary.i6);
        tmp33.put(Country.Thailand, ResourceIdsSecondary.X5);
        tmp33.put(Country.Togo, ResourceIdsSecondary.W5);
        tmp33.put(Country.TrinidadandTobago, ResourceIdsSecondary.c6);
        tmp33.put(Country.Tunisia, ResourceIdsSecondary.d6);
        tmp33.put(Country.Turkey, ResourceIdsSecondary.e6);
        tmp33.put(Country.Turkmenistan, ResourceIdsSecondary.a6);
        tmp33.put(Country.Tuvalu, ResourceIdsSecondary.f6);
        tmp33.put(Country.Uganda, ResourceIdsSecondary.j6);
        tmp33.put(Country.Ukraine, ResourceIdsSecondary.k6);
        tmp33.put(Country.Uruguay, ResourceIdsSecondary.l6);
        tmp33.put(Country.UnitedArabEmirates, ResourceIdsSecondary.g);
        tmp33.put(Country.UnitedStates, ResourceIdsSecondary.m6);
        tmp33.put(Country.Uzbekistan, ResourceIdsSecondary.n6);
        tmp33.put(Country.Venezuela, ResourceIdsSecondary.s6);
        tmp33.put(Country.Vietnam, ResourceIdsSecondary.w6);
        tmp33.put(Country.Wales, ResourceIdsSecondary.x6);
        tmp33.put(Country.World, ResourceIdsSecondary.y6);
        tmp33.put(Country.Yemen, ResourceIdsSecondary.B6);
        tmp33.put(Country.Zambia, ResourceIdsSecondary.D6);
        tmp33.put(Country.Zimbabwe, ResourceIdsSecondary.E6);

        // Burma reuses p3, the same id as Myanmar. The entries that follow cover regions and
        // groupings such as continents and Friendly, which need ids just like countries do.
        tmp33.put(Country.Burma, ResourceIdsSecondary.p3);
        tmp33.put(Country.UnitedKingdom, ResourceIdsSecondary.j1);
        tmp33.put(Country.SaintKittsAndNevis, ResourceIdsSecondary.M2);
        tmp33.put(Country.Africa, ResourceIdsSecondary.c);
        tmp33.put(Country.Asia, ResourceIdsSecondary.j);
        tmp33.put(Country.Europe, ResourceIdsSecondary.c1);
        tmp33.put(Country.NorthAmerica, ResourceIdsSecondary.M3);
        tmp33.put(Country.SouthAmerica, ResourceIdsSecondary.z5);
        tmp33.put(Country.Friendly, ResourceIdsSecondary.g1);
        tmp33.put(Country.AmericanSamoa, ResourceIdsSecondary.k);
        tmp33.put(Country.Bermuda, ResourceIdsSecondary.b0);
        tmp33.put(Country.BritishVirginIslands, ResourceIdsSecondary.t6);
        tmp33.put(Country.CaymanIslands, ResourceIdsSecondary.I0);
        tmp33.put(Country.CookIslands, ResourceIdsSecondary.z0);
        tmp33.put(Country.Curacao, ResourceIdsSecondary.H0);
        tmp33.put(Country.Guadalupe, ResourceIdsSecondary.o1);
        tmp33.put(Country.Guam, ResourceIdsSecondary.t1);
        tmp33.put(Country.Martinique, ResourceIdsSecondary.v3);
        tmp33.put(Country.NewCaledonia, ResourceIdsSecondary.F3);
        tmp33.put(Country.Tahiti, ResourceIdsSecondary.w4);
        tmp33.put(Country.TurcsandCaicos, ResourceIdsSecondary.V5);
        tmp33.put(Country.Samoa, ResourceIdsSecondary.z6);
        tmp33.put(Country.Monaco, ResourceIdsSecondary.j3);
        tmp33.put(Country.SolomonIslands, ResourceIdsSecondary.v5);
        tmp33.put(Country.Mali, ResourceIdsSecondary.n3);
        tmp33.put(Country.Dominica, ResourceIdsSecondary.S0);
        tmp33.put(Country.IvoryCoast, ResourceIdsSecondary.w0);

        // Each numbered constant reuses its base country's id, so Albania1 reads exactly like
        // Albania. Adding another alias means putting it here with the base id, or it resolves to
        // an empty string.
        tmp33.put(Country.Albania1, ResourceIdsSecondary.e);
        tmp33.put(Country.Algeria1, ResourceIdsSecondary.V0);
        tmp33.put(Country.Andorra1, ResourceIdsSecondary.f);
        tmp33.put(Country.Croatia1, ResourceIdsSecondary.y1);
        tmp33.put(Country.Denmark1, ResourceIdsSecondary.T0);
        tmp33.put(Country.Germany1, ResourceIdsSecondary.l1);
        tmp33.put(Country.Greece1, ResourceIdsSecondary.q1);
        tmp33.put(Country.Netherlands1, ResourceIdsSecondary.K3);
        tmp33.put(Country.Nigeria1, ResourceIdsSecondary.I3);
        tmp33.put(Country.Paraguay1, ResourceIdsSecondary.u4);
        tmp33.put(Country.Portugal1, ResourceIdsSecondary.t4);
        tmp33.put(Country.RepublicofIreland1, ResourceIdsSecondary.x2);
        tmp33.put(Country.SouthAfrica1, ResourceIdsSecondary.C6);
        tmp33.put(Country.SouthKorea1, ResourceIdsSecondary.q4);
        tmp33.put(Country.Switzerland1, ResourceIdsSecondary.t0);
        // Switzerland2, like Switzerland1, maps to t0, so three Switzerland constants share one
        // label.
        tmp33.put(Country.Switzerland2, ResourceIdsSecondary.t0);
        tmp33.put(Country.UnitedArabEmirates1, ResourceIdsSecondary.g);
        tmp33.put(Country.Uruguay1, ResourceIdsSecondary.l6);
        tmp33.put(Country.World1, ResourceIdsSecondary.y6);
        labelResIdsByEnum.put(Country.class, tmp33);
        // BetError ids are separate from the BetErrorReason table. Several errors deliberately
        // collapse onto one message, listed in the comments below.
        EnumMap<BetError, Integer> tmp34 = new EnumMap<>(BetError.class);
        tmp34.put(BetError.ODDS_CHANGED, StringRes.v4);
        tmp34.put(BetError.SELECTION_REPLACED, StringRes.j4);
        tmp34.put(BetError.FORECAST_CANNOT_BE_COMBINED, StringRes.f4);
        tmp34.put(BetError.EW_EXTRA_CANNOT_BE_COMBINED, StringRes.N3);
        tmp34.put(BetError.WRONG_PICKS_MIN_NUMBER, StringRes.T3);
        tmp34.put(BetError.WRONG_PICKS_MAX_NUMBER, StringRes.R3);
        tmp34.put(BetError.WRONG_PICKS_MAX_NUMBER_SINGLE, StringRes.q4);
        // COMBO_PREVENTION uses N3, the same as EW_EXTRA_CANNOT_BE_COMBINED, so both errors show
        // one combination message.
        tmp34.put(BetError.COMBO_PREVENTION, StringRes.N3);
        tmp34.put(BetError.INSUFFICIENT_FUNDS, StringRes.L3);
        // MARKET_SUSPENDED, SELECTION_SUSPENDED and EVENT_SUSPENDED all map to l4, so the user
        // sees the same suspended text whichever level was suspended.
        tmp34.put(BetError.MARKET_SUSPENDED, StringRes.l4);
        tmp34.put(BetError.SELECTION_SUSPENDED, StringRes.l4);
        tmp34.put(BetError.EVENT_SUSPENDED, StringRes.l4);
        // E6 is shared by EVENT_EXPIRED, SELECTION_SP_NOT_ALLOWED, SELECTION_EW_NOT_ALLOWED,
        // SELECTION_EXPIRED and YOUR_BET_ERROR. Giving one of them specific text requires a new id
        // here.
        tmp34.put(BetError.EVENT_EXPIRED, StringRes.E6);
        tmp34.put(BetError.SELECTION_SP_NOT_ALLOWED, StringRes.E6);
        tmp34.put(BetError.SELECTION_EW_NOT_ALLOWED, StringRes.E6);
        tmp34.put(BetError.SELECTION_EXPIRED, StringRes.E6);
        tmp34.put(BetError.INVALID_MINIMUM_STAKE, StringRes.i4);
        tmp34.put(BetError.FREE_BET_REMOVED_ON_LOGOUT, StringRes.h4);
        // STAKE_TOO_HIGH and POSSIBLE_WINNINGS_EXCEEDS share m4, while the _EXTRA variant has n4.
        tmp34.put(BetError.STAKE_TOO_HIGH, StringRes.m4);
        tmp34.put(BetError.MAX_STAKE_EXCEEDED_ON_BETPLACEMENT, StringRes.Q3);
        tmp34.put(BetError.POSSIBLE_WINNINGS_EXCEEDS, StringRes.m4);
        tmp34.put(BetError.POSSIBLE_WINNINGS_EXCEEDS_EXTRA, StringRes.n4);
        tmp34.put(BetError.MAX_STAKE_LOWER_MINIMUM, StringRes.o4);
        tmp34.put(BetError.YOUR_BET_ERROR, StringRes.E6);
        tmp34.put(BetError.MAX_SELECTIONS_REACHED, StringRes.o0);
        // NO_STAKE and NO_STAKE_BLOCK_BET_PLACEMENT share d4. Whether placement is blocked is not
        // reflected in the text.
        tmp34.put(BetError.NO_STAKE, StringRes.d4);
        tmp34.put(BetError.NO_STAKE_BLOCK_BET_PLACEMENT, StringRes.d4);
        tmp34.put(BetError.BONUS_RESTRICTION_MIN_ODDS_SINGLE, StringRes.Y1);
        tmp34.put(BetError.BONUS_RESTRICTION_MAX_ODDS_SINGLE, StringRes.V1);
        tmp34.put(BetError.BONUS_RESTRICTION_MIN_ODDS_MULTI, StringRes.X1);
        tmp34.put(BetError.BONUS_RESTRICTION_MAX_ODDS_MULTI, StringRes.U1);
        tmp34.put(BetError.BONUS_FUNDS_USAGE, StringRes.m2);
        tmp34.put(BetError.PRICE_BOOST_DISABLED_WITH_FREE_BET, StringRes.C4);
        tmp34.put(BetError.BONUS_RESTRICTION_MAX_STAKE, StringRes.W1);
        tmp34.put(BetError.BONUS_RESTRICTION_MIN_STAKE, StringRes.Z1);
        labelResIdsByEnum.put(BetError.class, tmp34);
        // Only SINGLE and MULTIPLE are put; the id chosen depends solely on which of these two
        // constants the caller passes.
        EnumMap<Event.EventCategory.ExtraPlacesKind, Integer> tmp35 = new EnumMap<>(Event.EventCategory.ExtraPlacesKind.class);
        tmp35.put(Event.EventCategory.ExtraPlacesKind.SINGLE, StringRes.Ve);
        tmp35.put(Event.EventCategory.ExtraPlacesKind.MULTIPLE, StringRes.af);
        labelResIdsByEnum.put(Event.EventCategory.ExtraPlacesKind.class, tmp35);

        // Color table for bet statuses, read by getColor and getEnumId. It uses only three ids:
        // OPEN and LOST use Ha, CANCELED, UNDEFINED and NON_RUNNER use X7, and every other status
        // here uses U6. So WON and HALF_LOST render in the same color.
        EnumMap<BetStatus, Integer> tmp36 = new EnumMap<>(BetStatus.class);
        tmp36.put(BetStatus.OPEN, ResourceIds2.resourceIdLowerHa);
        tmp36.put(BetStatus.WON, ResourceIds2.resourceIdLowerU6);
        tmp36.put(BetStatus.CASHED_OUT, ResourceIds2.resourceIdLowerU6);
        tmp36.put(BetStatus.LOST, ResourceIds2.resourceIdLowerHa);
        tmp36.put(BetStatus.CANCELED, ResourceIds2.resourceIdX7);
        tmp36.put(BetStatus.PLACED, ResourceIds2.resourceIdLowerU6);
        tmp36.put(BetStatus.HALF_WON, ResourceIds2.resourceIdLowerU6);
        tmp36.put(BetStatus.HALF_LOST, ResourceIds2.resourceIdLowerU6);
        tmp36.put(BetStatus.UNDEFINED, ResourceIds2.resourceIdX7);
        tmp36.put(BetStatus.DRAW, ResourceIds2.resourceIdLowerU6);
        tmp36.put(BetStatus.NON_RUNNER, ResourceIds2.resourceIdX7);
        tmp36.put(BetStatus.WON_DEAD_HEAT, ResourceIds2.resourceIdLowerU6);
        tmp36.put(BetStatus.PLACE_DEAD_HEAT, ResourceIds2.resourceIdLowerU6);
        // This goes into statusIconResIdsByEnum under BetStatus.class. It sits beside, not on top
        // of, the BetStatus label table in labelResIdsByEnum.
        statusIconResIdsByEnum.put(BetStatus.class, tmp36);


        // Cash-out sort labels; each of the four orders has its own id.
        EnumMap<CashOutManager.CashOutSortOrder, Integer> tmp37 = new EnumMap<>(CashOutManager.CashOutSortOrder.class);

        tmp37.put(CashOutManager.CashOutSortOrder.BET_DATE, StringRes.Yj);
        tmp37.put(CashOutManager.CashOutSortOrder.HIGHEST_CASH_OUT, StringRes.Zj);
        tmp37.put(CashOutManager.CashOutSortOrder.LOWEST_CASH_OUT, StringRes.ak);
        tmp37.put(CashOutManager.CashOutSortOrder.START_TIME, StringRes.bk);
        labelResIdsByEnum.put(CashOutManager.CashOutSortOrder.class, tmp37);
        // ScoreboardElement ids go into the status table, so they are reached through getColor and
        // getEnumId, not getLabel. getLabel(ScoreboardElement.SET_COLOR, ctx) would return an
        // empty string because no label table exists for this enum.
        EnumMap<ScoreboardElement, Integer> tmp38 = new EnumMap<>(ScoreboardElement.class);
        tmp38.put(ScoreboardElement.VISUALIZATION_HOME, ResourceIds2.resourceIdLowerBa);
        tmp38.put(ScoreboardElement.VISUALIZATION_OUT, ResourceIds2.resourceIdLowerAa);
        tmp38.put(ScoreboardElement.VISUALIZATION_SUBSTITUTION_ON, ResourceIds2.resourceIdEa);
        tmp38.put(ScoreboardElement.VISUALIZATION_SUBSTITUTION_OFF, ResourceIds2.resourceIdDa);
        tmp38.put(ScoreboardElement.MEV_SCORE_HEADER_COLOR, ResourceIds2.resourceIdO5);
        tmp38.put(ScoreboardElement.SCORE_HEADER_COLOR, ResourceIds2.resourceIdV8);
        tmp38.put(ScoreboardElement.SET_COLOR, ResourceIds2.resourceIdLowerDa);
        tmp38.put(ScoreboardElement.SETS_COLOR, ResourceIds2.resourceIdLowerEa);
        // SETS_COLOR_MEV reuses SET_COLOR's id rather than SETS_COLOR's, so it follows the
        // single-set color.
        tmp38.put(ScoreboardElement.SETS_COLOR_MEV, ResourceIds2.resourceIdLowerDa);
        tmp38.put(ScoreboardElement.SETS_COLOR_FINISHED, ResourceIds2.resourceIdZ7);
        tmp38.put(ScoreboardElement.POINT_COLOR, ResourceIds2.resourceIdLowerCa);
        tmp38.put(ScoreboardElement.ACCA_INSIGHT_BADGE, ResourceIds2.resourceIdY8);
        statusIconResIdsByEnum.put(ScoreboardElement.class, tmp38);
        // Web page titles reuse many existing ids: the lobby ids for CASINO through PROMOTIONS,
        // lj, which UserMenuItemId.CHANGE_PIN also uses, for EDIT_PASSWORD, and kj for
        // CASINO_HISTORY. PLAY_RESPONSIBLY and PLAY_RESPONSIBLY_LOGGED_IN share Em.
        EnumMap<WebPage2, Integer> tmp39 = new EnumMap<>(WebPage2.class);
        tmp39.put(WebPage2.REGISTRATION, StringRes.Gm);
        tmp39.put(WebPage2.CASINO, StringRes.gn);
        tmp39.put(WebPage2.LIVE_CASINO, StringRes.in);
        tmp39.put(WebPage2.LOTTO, StringRes.jn);
        tmp39.put(WebPage2.GOLDEN_RACE, StringRes.hn);
        tmp39.put(WebPage2.PROMOTIONS, StringRes.kn);
        tmp39.put(WebPage2.WITHDRAWAL, StringRes.Nm);
        tmp39.put(WebPage2.PERSONAL_DETAILS, StringRes.Cm);
        tmp39.put(WebPage2.EDIT_PASSWORD, StringRes.lj);
        tmp39.put(WebPage2.UPLOAD_DOCUMENTS, StringRes.Mm);
        tmp39.put(WebPage2.DEPOSIT_FUNDS, StringRes.Am);
        tmp39.put(WebPage2.DEPOSIT_LIMITS, StringRes.zm);
        tmp39.put(WebPage2.TRANSACTION_HISTORY, StringRes.Lm);
        tmp39.put(WebPage2.BONUS_HISTORY, StringRes.wm);
        tmp39.put(WebPage2.STAY_IN_CONTROL, StringRes.Jm);
        tmp39.put(WebPage2.ACCOUNT_COOL_OFF, StringRes.vm);
        // REALITY_CHECK uses Bj, the same id as UserMenuItemId.SESSION_REMINDER, not any of the
        // REALITY_CHECK_* UiStringKey ids.
        tmp39.put(WebPage2.REALITY_CHECK, StringRes.Bj);
        tmp39.put(WebPage2.SELF_EXCLUSION, StringRes.Hm);
        tmp39.put(WebPage2.TERMS_CONDITIONS, StringRes.Km);
        tmp39.put(WebPage2.PLAY_RESPONSIBLY, StringRes.Em);
        tmp39.put(WebPage2.PLAY_RESPONSIBLY_LOGGED_IN, StringRes.Em);
        tmp39.put(WebPage2.PRIVACY_POLICY, StringRes.Fm);
        tmp39.put(WebPage2.COOKIE_POLICY, StringRes.ym);
        tmp39.put(WebPage2.BONUS_RULES, StringRes.xm);
        tmp39.put(WebPage2.BETTING_RULES, StringRes.Im);
        tmp39.put(WebPage2.FORGOT_PASSWORD, StringRes.Bm);
        tmp39.put(WebPage2.BETTING_HISTORY, StringRes.Nj);
        tmp39.put(WebPage2.CASINO_HISTORY, StringRes.kj);
        tmp39.put(WebPage2.OFFER_INFORMATION, StringRes.Zn);
        labelResIdsByEnum.put(WebPage2.class, tmp39);
        // Settings page ids come from ResourceIds3 and are looked up through the same label
        // registry as the StringRes entries.
        EnumMap<SettingsView.PageId, Integer> tmp40 = new EnumMap<>(SettingsView.PageId.class);
        tmp40.put(SettingsView.PageId.ODDS_FORMAT, ResourceIds3.pk);
        tmp40.put(SettingsView.PageId.AUTO_START_SOUND_ON_VIDEO, ResourceIds3.jk);
        tmp40.put(SettingsView.PageId.IN_PLAY_CASINO, ResourceIds3.nk);
        tmp40.put(SettingsView.PageId.IN_PLAY_DEFAULT_TIME_FILTER, ResourceIds3.ok);
        tmp40.put(SettingsView.PageId.BET_SLIP_ODDS_ACCEPTANCE, ResourceIds3.mk);
        tmp40.put(SettingsView.PageId.BET_SLIP_DEFAULT_STAKE, ResourceIds3.kk);
        tmp40.put(SettingsView.PageId.BET_SLIP_DEFAULT_TAB, ResourceIds3.lk);
        tmp40.put(SettingsView.PageId.QUICK_BET_AUTO_OPEN, ResourceIds3.qk);
        tmp40.put(SettingsView.PageId.SHOW_CASH_OUT, ResourceIds3.rk);
        tmp40.put(SettingsView.PageId.ACCEPT_VALUE_CHANGE_DURING_CASH_OUT, ResourceIds3.fk);
        tmp40.put(SettingsView.PageId.AUTO_LOGIN, ResourceIds3.ik);
        tmp40.put(SettingsView.PageId.FINGERPRINT, ResourceIds3.sk);
        tmp40.put(SettingsView.PageId.PUSH_NOTIFICATIONS_DISABLED, ResourceIds3.gk);
        tmp40.put(SettingsView.PageId.LIVE_ALERTS_DEFAULT_SETTINGS, ResourceIds3.hk);
        labelResIdsByEnum.put(SettingsView.PageId.class, tmp40);
        // Each widget stat has its own id. SCORE and SCORE_TWO_OR_MORE_GOALS are separate entries,
        // so neither falls back to the other.
        EnumMap<ViewConfig.WidgetStats.WidgetStat, Integer> tmp41 = new EnumMap<>(ViewConfig.WidgetStats.WidgetStat.class);
        tmp41.put(ViewConfig.WidgetStats.WidgetStat.SCORE, StringRes.l9);
        tmp41.put(ViewConfig.WidgetStats.WidgetStat.SCORE_TWO_OR_MORE_GOALS, StringRes.n9);
        tmp41.put(ViewConfig.WidgetStats.WidgetStat.SCORE_OR_ASSIST, StringRes.m9);
        tmp41.put(ViewConfig.WidgetStats.WidgetStat.ASSIST, StringRes.f9);
        tmp41.put(ViewConfig.WidgetStats.WidgetStat.GET_CARD, StringRes.i9);
        tmp41.put(ViewConfig.WidgetStats.WidgetStat.SHOTS_ON_TARGET, StringRes.p9);
        tmp41.put(ViewConfig.WidgetStats.WidgetStat.SHOTS, StringRes.o9);
        labelResIdsByEnum.put(ViewConfig.WidgetStats.WidgetStat.class, tmp41);
        // Settings group headings also use ResourceIds3, separate from the UiStringKey
        // SETTINGS_TITLE_* ids above.
        EnumMap<SettingsView.SettingGroup, Integer> tmp42 = new EnumMap<>(SettingsView.SettingGroup.class);
        tmp42.put(SettingsView.SettingGroup.GENERAL, ResourceIds3.Hj);
        tmp42.put(SettingsView.SettingGroup.IN_PLAY, ResourceIds3.Ij);
        tmp42.put(SettingsView.SettingGroup.BET_SLIP, ResourceIds3.Fj);
        tmp42.put(SettingsView.SettingGroup.CASH_OUT, ResourceIds3.Gj);
        tmp42.put(SettingsView.SettingGroup.LOGIN, ResourceIds3.Jj);
        tmp42.put(SettingsView.SettingGroup.PUSH_NOTIFICATIONS, ResourceIds3.Kj);
        labelResIdsByEnum.put(SettingsView.SettingGroup.class, tmp42);
    }

    /**
     * Class initialization, and so the whole static block, has finished before this constructor
     * can run, so every table is ready by the time an instance exists.
     */
    public VelderioTextResolver(Context ctx) {
        context = ctx;
    }

    /**
     * Looks up statusIconResIdsByEnum and passes the id with the context to ContextCompat.getColor. Returns 0
     * when e is null, when its class has no table there, or when the constant has no entry, so
     * callers must read 0 as "none".
     */
    public static int getColor(Enum e, Context context) {
        // Example: BetStatus.LOST finds ResourceIds2.resourceIdLowerHa in the status table, and
        // that id goes to ContextCompat.getColor. UiStringKey.STAKE finds no UiStringKey table in
        // statusIconResIdsByEnum, so the method returns 0 without touching the context.
        Integer resId = getStatusIconResId(e);
        if (resId == null) return 0;
        // ContextCompat.getColor returns a resolved color value, not an id, so callers get a
        // ready-to-use color and 0 on every miss.
        return androidx.core.content.ContextCompat.getColor(context, resId);
    }

    /**
     * Returns null for a null enum, for an enum type with no table in statusIconResIdsByEnum, or
     * for a constant absent from its table. getColor relies on that null to choose 0.
     */
    public static Integer getStatusIconResId(Enum e) {
        if (e == null) return null;
        // getClass, unlike getDeclaringClass in getLabelResId, returns an anonymous subclass for a
        // constant declared with its own body. Such a constant does not match the table key, and
        // this method returns null for it.
        Class<? extends Enum> clazz = e.getClass();
        Map<? extends Enum<?>, Integer> map = statusIconResIdsByEnum.get(clazz);
        if (map == null) {
            return null;
        }
        // EnumMap.get returns null for a constant with no entry, which is the third null case
        // callers must handle.
        return map.get(e);
    }

    /**
     * Resolves through the label table, not the status-icon table. Returns null without calling
     * ContextCompat.getDrawable when no id is found.
     */
    public static Drawable getIconDrawable(Enum e, Context context) {
        // A UiStringKey or any other enum registered for text also resolves here, so the id handed
        // to getDrawable is whatever the label table holds for that constant.
        Integer resId = getLabelResId(e);
        if (resId == null) return null;
        return androidx.core.content.ContextCompat.getDrawable(context, resId);
    }

    /**
     * Uses the same label table as getIconDrawable. It differs only in the missing-id case, where
     * that method returns null and this one resolves defaultResId instead.
     */
    public static Drawable getIconDrawableOrDefault(Enum e, Context context, int defaultResId) {
        Integer labelResId = getLabelResId(e);
        // Uses defaultResId for a null e or a missing entry. ContextCompat.getDrawable is called every time, with
        // whatever defaultResId the caller passes.
        return androidx.core.content.ContextCompat.getDrawable(context, labelResId != null ? labelResId : defaultResId
        );
    }

    /**
     * The lookup used by getLabel, getIconDrawable and getIconDrawableOrDefault. It returns null
     * for a null enum, an unregistered enum type, or a constant missing from its table.
     */
    public static Integer getLabelResId(Enum e) {
        if (e == null) return null;
        // getDeclaringClass gives the enum type itself even for a constant with its own class
        // body, so such constants still find the table registered under the enum's class literal.
        Class<? extends Enum> clazz = e.getDeclaringClass();
        // Example: DayFilter.TODAY gives DayFilter.class, which finds the DayFilter table, and
        // that table maps TODAY to jr. A constant of an enum never registered, for which get
        // returns null here, ends the lookup at the first level.
        Map<? extends Enum<?>, Integer> map = labelResIdsByEnum.get(clazz);
        if (map == null) {
            return null;
        }
        // A registered enum whose constant was never put returns null here as well; only SportType
        // is guaranteed to have an entry for every constant.
        return map.get(e);
    }

    /**
     * Every miss becomes an empty string, so callers cannot tell a missing mapping from a resource
     * whose text is empty.
     */
    public static String getLabel(Enum e, Context context) {
        Integer stringId = getLabelResId(e);
        // Returning an empty string here, never null, is what lets getString and getTextFor append
        // a suffix or return the result without null checks.
        if (stringId == null) return "";
        // Resources.getString throws Resources.NotFoundException if the id is not present in the
        // app's resources. A wrong id in the tables surfaces here, not at initialization.
        return context.getResources().getString(stringId);
    }

    // label for an accumulator with the given number of folds, e.g. "<label> (4)"; empty for negative counts
    @Override
    public String getString(int foldingCoeff) {
        // Null marks that no branch produced a label. It stays null only for negative counts,
        // which end up as an empty string below.
        String labelText = null;

        // Worked cases: 2 and 3 take fixed resources; 0, 1 and 4 or more fall to default; a
        // negative count such as -1 skips every assignment.
        switch (foldingCoeff) {
            case 2:
                // Case 2 uses l6, not BetType2.TWO_FOLDS's m6; likewise case 3 uses n6 rather than
                // THREE_FOLDS's o6.
                labelText = context.getResources().getString(StringRes.l6);
                break;
            case 3:
                labelText = context.getResources().getString(StringRes.n6);
                break;
            default:
                // The greater-than-minus-one test admits zero and one as well as four and up, so
                // getString(0) returns the r4 accumulator text followed by " (0)".
                if (foldingCoeff > -1) {
                    // getEnumText goes through getLabel with the betting BetType.ACCA, which the
                    // table maps to r4. The result is never null, so every non-negative count
                    // reaches the suffix branch.
                    labelText = getEnumText(BetType.ACCA);
                }
        }
        // Example: for 4 the result is the r4 text followed by " (4)", and for 2 the l6 text
        // followed by " (2)". The count is always appended, even for 2 and 3.
        if (labelText != null) {
            labelText = labelText + " (" + foldingCoeff + ")";
        } else {
            // Only a negative count reaches this branch, giving an empty string with no suffix, so
            // callers never receive null.
            labelText = "";
        }
        return labelText;
    }

    @Override
    public int getEnumId(Enum enum1) {
        // Despite the name, this returns the color value from getColor, or 0 when the enum has no
        // entry in statusIconResIdsByEnum; label-only enums such as UiStringKey always give 0.
        return getColor(enum1, context);
    }

    @Override
    public String getEnumText(Enum enum1) {
        // Binds the stored context to getLabel. A null enum or a missing entry yields an empty
        // string rather than null.
        return getLabel(enum1, context);
    }

    @Override
    public String getTextFor(BetType2 betType2, int i) {
        String typeText = null;

        // A switch on a null enum throws NullPointerException, so betType2 must be non-null,
        // unlike the static helpers, which accept null.
        switch (betType2) {
            case ACCA:
                // Example: getTextFor(BetType2.ACCA, 5) returns the r4 text followed by " (5)".
                // The BetType2.ACCA entry in the label table is never read on this path.
                typeText = getString(i);
                break;

            default:
                // Example: getTextFor(BetType2.TRIXIE, 3) returns the C6 text alone. A BetType2
                // constant missing from its table returns an empty string.
                typeText = getLabel(betType2, context);
                break;
        }

        // Both branches produce a non-null string, so the result is never null even when no label
        // exists.
        return typeText;
    }
}
