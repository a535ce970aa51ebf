/*
 * Records where a bet selection came from: the widget type and page it was added on, plus optional
 * codes and ids for the bet, tip, coupon, prepack and source entity. Both constructors fix the
 * widget type and page, and the three-argument one also takes a bet code. Every other field starts
 * null and is filled afterwards through setters. Most setters return this so several can be
 * chained after construction, while the setters for the widget type, page and bet builder feed
 * return void and end a chain. The nested SelectionPage enum pairs each page with an id and a
 * display name.
 */
package velnedex.corp.velderio.core.betting;

import java.io.Serializable;

public class BetSelection2 implements Serializable {

	/**
	 * Each page carries an id and a readable name, both fixed at declaration and exposed only
	 * through getId and getName.
	 */
	public enum SelectionPage {
		NONE("", ""),
		SPORTS_HOME("sports_home", "Sports Home"),
		CASINO_HOME("casino_home", "Casino Home"),
		LIVECASINO_HOME("livecasino_home", "Live Casino Home"),
		PROMOTIONS("promotions", "Promotions"),
		PROMOTION("promotion", "Promotion"),
		AZ_FIND("az_find", "AZ Find"),
		SPORT_AZ_HORSES("sport_az_horses", "Sport A-Z Horses"),
		SPORT_HOME("sport_home", "Sport Home"),
		SPORT_MEETINGS("sport_meetings", "Sport Meetings"),
		/**
		 * Shares the id sport_home with SPORT_HOME and VIRTUAL_SPORTS_HOME, so the id alone does
		 * not tell these three pages apart; only the constant and its name differ.
		 */
		PRICE_BOOST_HOME("sport_home", "Price Boosts Home"),
		VIRTUAL_SPORTS_HOME("sport_home", "Virtual Sports"),
		SPORT_VIRTUALS("sport_virtuals", "Sport Virtuals"),
		SPORT_FUTURE_RACES("sport_future_races", "Sport Future Races"),
		SPORT_COMPETITIONS("sport_competitions", "Sport Competitions"),
		SPORT_OUTRIGHT_SPECIALS("sport_outright_specials", "Sport Outright&Specials"),
		SPORT_OUTRIGHTS("sport_outrights", "Sport Outright"),
		SPORT_SPECIALS("sport_specials", "Sport Specials"),
		SPORT_POPULAR("sport_popular", "Sport Popular"),
		SPORT_LEAGUES_COMPETITIONS("sport_leagues_competitions", "Sport Leagues & Competitions"),
		SPORT_SEARCH("sport_search", "Sport Search"),
		LEAGUE_MATCHES("league_matches", "League Matches"),
		LEAGUE_OUTRIGHT_SPECIALS("league_outright_specials", "League Outright & Specials"),
		SEV_HOME("sev_home", "SEV Home"),
		MATCH_INFO("matchinfo", "Match Info"),
		JALVEDOR_EMPTY("jalvedor_empty", "Bet Slip Empty"),
		JALVEDOR_QUICK("jalvedor_quick", "Bet Slip Quick"),
		JALVEDOR("jalvedor", "Jalvedor"),
		JALVEDOR_CONFIRMATION("jalvedor_confirmation", "Bet Confirmation"),
		MORE("more", "More"),
		LOGIN("login", "Login"),
		REGISTRATION("registration", "Registration"),
		FORGOT_PASSWORD("forgot_password", "Forgot Password"),
		INPLAY("inplay", "InPlay"),
		EVTAVIO_OPEN("evtavio_open", "My Bets Open"),
		EVTAVIO_HISTORY("evtavio_history", "My Bets History"),
		EVTAVIO_CASHOUT("evtavio_cashout", "My Bets Cash Out"),
		EVTAVIO_BONUSES("evtavio_bonuses", "My Bets Bonuses"),
		EVTAVIO_BETDETAILS("evtavio_betdetails", "My Bets Bet Details"),
		DEPOSIT("deposit", "Deposit"),
		WITHDRAWAL("withdrawal", "Withdrawal"),
		SETTINGS("settings", "Settings"),
		COUPON("coupon", "Coupon"),
		SETTINGS_DEFAULT_STAKE("settings_default_stake", "Settings Default Stake"),
		SETTINGS_DEFAULT_BSTAB("settings_default_bstab", "Settings Default Jalvedor tab"),
		SETTINGS_ODDS_FORMAT("settings_odds_format", "Settings Odds Format"),
		SETTINGS_AUTO_VIDEO("settings_auto_video", "Settings Autostart videos/visualization"),
		SETTINGS_AUTO_SOUND("settings_auto_sound", "Settings Autoplay sounds on video"),
		SETTINGS_DEFAULT_TIMEFRAME_INPLAY("settings_default_timeframe_inplay", "Settings Default timeframe for in-play events"),
		SETTINGS_ACCEPT_ODDS("settings_accept_odds", "Settings Accept odds changes during in-play bet placement"),
		SETTINGS_ACCEPT_CASHOUT("settings_accept_cashout", "Settings Accept value changes during cash out"),
		TRANSACTION_HISTORY("transaction_history", "Transaction History"),

		PROFILE("profile", "Profile"),
		ACCOUNT_DETAILS("account_details", "Account Details"),
		ACCOUNT_VERIFICATION("account_verification", "Account Verification"),
		HELP_AND_INFO("help_and_info", "Help and Info"),

		TERM_AND_CONDITIONS("term_and_conditions", "Terms And Conditions"),
		PRIVACY_POLICY("privacy_policy", "Privacy Policy"),
		COOKIES_POLICY("cookies_policy", "Cookies policy"),
		BONUS_RULES("bonus_rules", "Bonus rules"),
		INBOX("inbox", "Inbox"),
		INBOX_DETAILS("inbox_details", "Inbox Details"),
		BET_RESPONSIBLY("bet_responsibly", "Bet Responsibly"),
		RESPONSIBLE_GAMBLING("responsible_gambling", "Responsible Gambling"),
		SQUADS("squads", "Squads"),
		BETTING_RULES("betting_rules", "Betting rules"),
		WINNER_SPINNER("winner_spinner", "Winner Spinner"),
		MODERN_SLAVERY_POLICY("modern_slavery_policy", "Modern Slavery Policy"),
		DOWNLOAD_APP("download_app", "Download App"),

		RESET_PSWD("reset_pswd", "Reset Password"),
		UPDATE_PSWD("update_pswd", "Update Password"),

		PICK6("pick6", "Pick6"),
		GOLDEN_RACE("golden_race", "Golden Race"),
		LSM_FAVOURITES("lsm_favourites", "LSM Favourites"),
		MEGABOX("megabox", "Mega Box"),
		SEARCH("search", "Search"),
		SPORT_MATCHES("sport_matches", "Sport Matches"),
		EASY_PICK_COUPON("easy_pick_coupon", "Easy Pick Coupon"),
		MARKET_MOVER_COUPON("market_mover_coupon", "Market Mover Coupon");

		private final String id;
		private final String name;

		SelectionPage(String id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Builds a new array on every call, so a caller may reorder or overwrite it without
		 * affecting other callers. It lists all 79 constants in their declaration order, the same
		 * order values() gives. A constant added to the enum but not to this list is missing from
		 * the result.
		 */
		public static SelectionPage[] allPages() {
			return new SelectionPage[] {
					NONE,
					SPORTS_HOME,
					CASINO_HOME,
					LIVECASINO_HOME,
					PROMOTIONS,
					PROMOTION,
					AZ_FIND,
					SPORT_AZ_HORSES,
					SPORT_HOME,
					SPORT_MEETINGS,
					PRICE_BOOST_HOME,
					VIRTUAL_SPORTS_HOME,
					SPORT_VIRTUALS,
					SPORT_FUTURE_RACES,
					SPORT_COMPETITIONS,
					SPORT_OUTRIGHT_SPECIALS,
					SPORT_OUTRIGHTS,
					SPORT_SPECIALS,
					SPORT_POPULAR,
					SPORT_LEAGUES_COMPETITIONS,
					SPORT_SEARCH,
					LEAGUE_MATCHES,
					LEAGUE_OUTRIGHT_SPECIALS,
					SEV_HOME,
					MATCH_INFO,
					JALVEDOR_EMPTY,
					JALVEDOR_QUICK,
					JALVEDOR,
					JALVEDOR_CONFIRMATION,
					MORE,
					LOGIN,
					REGISTRATION,
					FORGOT_PASSWORD,
					INPLAY,
					EVTAVIO_OPEN,
					EVTAVIO_HISTORY,
					EVTAVIO_CASHOUT,
					EVTAVIO_BONUSES,
					EVTAVIO_BETDETAILS,
					DEPOSIT,
					WITHDRAWAL,
					SETTINGS,
					COUPON,
					SETTINGS_DEFAULT_STAKE,
					SETTINGS_DEFAULT_BSTAB,
					SETTINGS_ODDS_FORMAT,
					SETTINGS_AUTO_VIDEO,
					SETTINGS_AUTO_SOUND,
					SETTINGS_DEFAULT_TIMEFRAME_INPLAY,
					SETTINGS_ACCEPT_ODDS,
					SETTINGS_ACCEPT_CASHOUT,
					TRANSACTION_HISTORY,
					PROFILE,
					ACCOUNT_DETAILS,
					ACCOUNT_VERIFICATION,
					HELP_AND_INFO,
					TERM_AND_CONDITIONS,
					PRIVACY_POLICY,
					COOKIES_POLICY,
					BONUS_RULES,
					INBOX,
					INBOX_DETAILS,
					BET_RESPONSIBLY,
					RESPONSIBLE_GAMBLING,
					SQUADS,
					BETTING_RULES,
					WINNER_SPINNER,
					MODERN_SLAVERY_POLICY,
					DOWNLOAD_APP,
					RESET_PSWD,
					UPDATE_PSWD,
					PICK6,
					GOLDEN_RACE,
					LSM_FAVOURITES,
					MEGABOX,
					SEARCH,
					SPORT_MATCHES,
					EASY_PICK_COUPON,
					MARKET_MOVER_COUPON
			};
		}

		/**
		 * Returns the readable name, for example "Sport A-Z Horses" for SPORT_AZ_HORSES.
		 */
		public String getName() {
			return this.name;
		}

		/**
		 * Returns the id, for example "sport_az_horses" for SPORT_AZ_HORSES; see PRICE_BOOST_HOME
		 * for ids that repeat.
		 */
		public String getId() {
			return this.id;
		}
	}

	/**
	 * Set by the constructors, but both can be replaced later through setBetSource and setPage.
	 */
	private WidgetType betSource;
	private SelectionPage page;

	/**
	 * Optional details that stay null until their setters run; betCode is the exception when the
	 * three-argument constructor supplies it.
	 */
	private String betCode;
	private String betTipId;
	private String couponId;
	private String couponName;
	private String prepackId;
	private String sourceEntityId;
	private String sourceEntityName;
	private String betBuilderAccaFeed;

	/**
	 * Delegates to the three-argument constructor with a null bet code, so a bet code can only be
	 * added afterwards through setBetCode.
	 */
	public BetSelection2(WidgetType betSource, SelectionPage page) {
		this(betSource, page, null);
	}

	public String getBetCode() {
		return betCode;
	}

	public WidgetType getBetSource() {
		return betSource;
	}

	public String getBetTipId() {
		return betTipId;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public String getBetBuilderAccaFeed() {
		return null;
	}

	public SelectionPage getPage() {
		return page;
	}

	public String getPrepackId() {
		return prepackId;
	}

	public String getSourceEntityId() {
		return sourceEntityId;
	}

	public String getSourceEntityName() {
		return sourceEntityName;
	}

	public void setBetBuilderAccaFeed(String betBuilderAccaFeed) {
		this.betBuilderAccaFeed = betBuilderAccaFeed;
	}

	/**
	 * Returns this so calls chain, for example new BetSelection2(source,
	 * page).setBetCode(code).setCouponId(id).
	 */
	public BetSelection2 setBetCode(String betCode) {
		this.betCode = betCode;
		return this;
	}

	/**
	 * Returns void, unlike the chaining string setters, so it cannot sit in the middle of a chain.
	 */
	public void setBetSource(WidgetType betSource) {
		this.betSource = betSource;
	}

	/**
	 * Returns this, like setBetCode, so it can follow other chaining setters.
	 */
	public BetSelection2 setBetTipId(String betTipId) {
		this.betTipId = betTipId;
		return this;
	}

	public BetSelection2 setCouponId(String couponId) {
		this.couponId = couponId;
		return this;
	}

	public BetSelection2 setCouponName(String couponName) {
		this.couponName = couponName;
		return this;
	}

	public void setPage(SelectionPage page) {
		this.page = page;
	}

	public BetSelection2 setPrepackId(String prepackId) {
		this.prepackId = prepackId;
		return this;
	}

	/**
	 * Sets id and name together in one call; there is no setter for only one of them, so changing
	 * one means passing the other again.
	 */
	public BetSelection2 setSourceEntity(String sourceEntityId, String sourceEntityName) {
		this.sourceEntityId = sourceEntityId;
		this.sourceEntityName = sourceEntityName;
		return this;
	}

	/**
	 * Stores the arguments as given, with no null checks, so a null source, page or bet code is
	 * kept and handed back by the getters.
	 */
	public BetSelection2(WidgetType betSource, SelectionPage page, String betCode) {
		this.betSource = betSource;
		this.page = page;
		this.betCode = betCode;
	}
}
