/*
 * Keeps the signed-in user's bonus state and decides when to show bonus popups. onUserInfoChanged
 * rebuilds a map of opened BonusInfo keyed by id (mEvdeNix) and four lists: free spins, bonus
 * cash, mega box and cash wheel bonuses. The BetDataManager getters expose these, and
 * BonusChangeListener instances are told of each change. Bonus offers go to BonusOfferListener one
 * at a time, skipping ids held in mShownBonusOfferId. Login start and login error clear the state,
 * while login success and authorization re-check offers. Popups are posted through
 * Navigator.post2, and mMegaBoxOpeningPending stops a second mega box open from being posted
 * before the first one runs.
 */
package velnedex.corp.velderio.core.data;

import auth.AuthResult;
import bonus.BonusCash;
import bonus.BonusInfo;
import bonus.FreeSpinsBonus;
import bonus.FreeSpin;
import bonus.MegaBoxBonus;
import bonus.UserBonuses;
import app.questionnaire.QuestionnaireTrigger;
import app.permission.CollectionUtils;
import app.permission.Tuples;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PhaseTimer;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.ApiResponse;
import velnedex.corp.velderio.core.bean.BonusList;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.data.user.MegaBoxData;
import velnedex.corp.velderio.core.data.user.bonus_offers.BonusOffer;
import velnedex.corp.velderio.core.login.LoginErrors;
import velnedex.corp.velderio.core.login.LoginHelper;
import velnedex.corp.velderio.core.login.LoginManager;
import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.login.base.LoginFormState;
import velnedex.corp.velderio.core.login.base.post_login.PostLoginAction;
import velnedex.corp.velderio.core.login.base.post_login.PostLoginUtil;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;
import velnedex.corp.velderio.core.tasks.AsyncTask;
import velnedex.corp.velderio.core.web.WebPage2;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * One instance acts as the bet data source and as a login, authorization and navigation listener.
 * The collections it holds are plain lists and sets with no locking here, except the
 * ConcurrentHashMap.
 */
public class ColumnSource implements BetDataManager, LoginManager.LoginListener, LoginManager.AuthorizationListener, Navigator.NavigationListener {
    private final ClientContext mClientContext;

    public ColumnSource(ClientContext context) {
        mClientContext = context;
    }

    @Override
    public void onPageResumed(Navigator navigationManager, NavigationEntry navigationEntry) {
        // Only a resumed home page triggers the mega box check. User info may not be loaded yet,
        // and a null result is skipped.
        if (PageType.isHomePage(navigationEntry)) {
            GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
            if (userInfo != null) {
                showMegaBoxIfEligible(userInfo);
            }
        }
    }

    /**
     * Returns early when there is no navigator, when an open is already posted, or when a
     * questionnaire, intervention message or mega box page is open. After that it needs an unshown
     * BOX_GAME_ENTRY_ALLOCATION inbox item with a non-empty game entry id. It also needs no
     * unshown BONUS_CASH_COMPLETE or INTERVENTION item and no active questionnaire.
     */
    public final void showMegaBoxIfEligible(GatewayUserInfo userInfo) {
        final Navigator navigation = mClientContext.getNavigation();
        if (navigation == null) {
            return;
        }
        if (mMegaBoxOpeningPending.get()) {
            return;
        }
        if (navigation.isPageOpened(PageType.QUESTIONNAIRE)
                || navigation.isPageOpen(WebPage2.QUESTIONNAIRE)
                || navigation.isPageOpened(PageType.INTERVENTION_MESSAGE)
                || navigation.isPageOpened(PageType.MEGA_BOX_POP_UP)) {
            return;
        }

        BonusList bonuses = userInfo.getInbox();
        // Types are compared by enum name ignoring case. findFirst takes the first match, so a
        // second allocation can only be shown by a later call.
        BonusList.Bonus bonus = CollectionUtils.<BonusList.Bonus>findFirst(bonuses, userBonus -> BonusList.BonusType.BOX_GAME_ENTRY_ALLOCATION.name().equalsIgnoreCase(userBonus.getType().name()) && !userBonus.isShown());
        boolean hasEntryAllocation = bonus != null && bonus.getGameEntry() != null && !StringUtils.isEmpty(bonus.getGameEntry().getId());
        boolean hasCashBonusComplete = CollectionUtils.findFirst(bonuses, b -> BonusList.BonusType.BONUS_CASH_COMPLETE.name().equalsIgnoreCase(b.getType().name()) && !b.isShown()) != null;
        boolean hasEntryOfferIntervention = CollectionUtils.findFirst(bonuses, b -> BonusList.BonusType.INTERVENTION.name().equalsIgnoreCase(b.getType().name()) && !b.isShown()) != null;
        boolean questionnaireInactive = !QuestionnaireTrigger.hasQuestionnaire(mClientContext);
        // Example: the inbox holds an unshown allocation with game entry id "g1" and an unshown
        // cash-complete item. hasCashBonusComplete is then true, so nothing is posted until the
        // cash-complete item is marked shown.
        if (hasEntryAllocation && !hasCashBonusComplete && questionnaireInactive && !hasEntryOfferIntervention) {
            // Only the caller that flips the flag from false to true posts the open, so two checks
            // before the posted task runs give one mega box. The flag goes back to false in
            // openMegaBox, load and save.
            if (mMegaBoxOpeningPending.compareAndSet(false, true)) {
                navigation.post2(() -> {
                    openMegaBox(navigation, bonus);
                });
            }
        }
    }

    public interface BonusChangeListener {
        /**
         * Receives the live mEvdeNix map itself, not a snapshot.
         */
        void onBonusesChanged(Map<String, BonusInfo> evdeNix);
    }

    /**
     * The chosen status decides what submitBet does once the server has answered.
     */
    public enum OfferStatus {
        ACCEPT_STATUS, DECLINE_STATUS, CANCEL_STATUS;
    }

    public interface BonusOfferListener {
        void onBonusOffer(BonusOffer bonusOffer);
    }


    /**
     * Opened bonuses keyed by id, plus free bets still used in the slip. onUserInfoChanged
     * replaces the whole map rather than editing it.
     */
    private ConcurrentHashMap<String, BonusInfo> mEvdeNix = new ConcurrentHashMap<>();
    private List<FreeSpin> mFreeSpins = new ArrayList<>();
    private List<MegaBoxBonus> megaBoxBonuses = new ArrayList<>();
    private List<FreeSpinsBonus> cashWheelBonuses = new ArrayList<>();
    private List<BonusCash> mBonusCash = new ArrayList<>();
    /**
     * Set in onUserInfoChanged and cleared only in clearAll. hasPendingBets reports it.
     */
    private boolean newBonusesAvailable = false;

    private final ArrayList<BonusChangeListener> mListeners = new ArrayList<>();
    /**
     * Ids kept in mEvdeNix only because the bet slip still uses them. cancelBet removes only
     * these.
     */
    private final Set<String> removedEvdeNix = new HashSet<>();
    private final AtomicBoolean mMegaBoxOpeningPending = new AtomicBoolean(false);
    private final List<BonusOfferListener> mBonusOffersListeners = new ArrayList<>();
    /**
     * Offer ids that showNextBonusOffer skips. removeBet adds ids, removeShownBonusOffer removes
     * one, and clearShownBonusOffers empties the set.
     */
    private final Set<String> mShownBonusOfferId = new HashSet<>();

    @Override
    public boolean hasPendingBets() {
        return newBonusesAvailable;
    }

    @Override
    public Collection<BonusInfo> getBets() {
        return mEvdeNix.values();
    }

    @Override
    public List<BonusInfo> getBetsForSelections(Collection<Bet2> jalveDor, String editingBonusId) {
        List<String> betIds = new ArrayList<>();
        CollectionUtils.forEachItem(jalveDor, bet -> betIds.add(bet.getCurrentId()));
        Collection<String> mapping = mClientContext.getJalvedor().getAvailableFreeBetIds(betIds);
        return CollectionUtils.filterInto(mEvdeNix.values(), new ArrayList<>(), bonus -> {
            String bonusId = bonus.getId();
            return mapping.contains(bonusId) || bonusId.equals(editingBonusId);
        });
    }

    @Override
    public List<BonusInfo> getBetsForSelection(Bet2 selection, String editingBonusId) {
        final List<String> blockedBonusIds = mClientContext.getJalvedor().getSelectedFreeBetIds();
        final boolean hasEditingBonus = !StringUtils.isEmpty(editingBonusId);
        if (hasEditingBonus) {
            blockedBonusIds.remove(editingBonusId);
        }
        final Collection<String> mapping = mClientContext.getJalvedor().getFreeBetIds(selection.getCurrentId());
        return CollectionUtils.filterInto(mEvdeNix.values(), new ArrayList<>(), bonus -> {
            String bonusId = bonus.getId();
            if (hasEditingBonus && bonusId.equals(editingBonusId)) {
                return true;
            }
            return mapping.contains(bonusId) && !blockedBonusIds.contains(bonusId);
        });

    }

    /**
     * Listeners are notified only if at least one collection held items. Shown offer ids are
     * cleared either way.
     */
    public final void clearBonuses() {
        boolean changed = false;
        if (!mEvdeNix.isEmpty()) {
            mEvdeNix.clear();
            changed = true;
        }
        if (!mFreeSpins.isEmpty()) {
            mFreeSpins.clear();
            changed = true;
        }
        if (!mBonusCash.isEmpty()) {
            mBonusCash.clear();
            changed = true;
        }
        if (!megaBoxBonuses.isEmpty()) {
            megaBoxBonuses.clear();
            changed = true;
        }
        if (!cashWheelBonuses.isEmpty()) {
            cashWheelBonuses.clear();
            changed = true;
        }
        if (changed) {
            notifyBonusListeners();
        }
        clearShownBonusOffers();
    }

    @Override
    public BonusInfo findBet(String id) {
        // Checked first because ConcurrentHashMap.get throws NullPointerException for a null key.
        if (id == null) {
            return null;
        }
        return mEvdeNix.get(id);
    }

    @Override
    public void cancelBet(String id) {
        BonusInfo bonusInfo = mEvdeNix.get(id);
        if (bonusInfo != null) {
            if (removedEvdeNix.contains(id)) {
                removedEvdeNix.remove(id);
                mEvdeNix.remove(id);
                notifyBonusListeners();
            }
        }
    }

    @Override
    public void onUserInfoChanged(GatewayUserInfo oldInfo, GatewayUserInfo userInfo) {
        final AppPreferences localSettings = mClientContext.getLocalSettings();
        Tuples.Triple2<Integer, Integer, Boolean> remembered = localSettings.getStoredRegionFilter();
        int profileId = userInfo.getUserProfile().getUserId();
        // The stored count only applies to the same profile. For another user it is 0, so any
        // bonus counts as new.
        int existingCount = (remembered != null && profileId == remembered.first) ? remembered.second : 0;

        Set<String> ids = new HashSet<>();
        // Slip ids are gathered before the map is replaced, so free bets missing from the new
        // response can still be copied from the old map.
        for (Bet2 slip : mClientContext.getJalvedor().getBets()) {
            if (slip.hasFreeBet()) {
                ids.add(slip.getFreeBetInfo().getFreeBetId());
            }
        }
        String betId = mClientContext.getJalvedor().getSelectionId();
        if (!StringUtils.isEmpty(betId)) {
            ids.add(betId);
        }
        ConcurrentHashMap<String, BonusInfo> evdeNix = new ConcurrentHashMap<>();
        UserBonuses userBonusesResponse = userInfo.getUserBonuses();
        // Only bonuses where isOpened is true are kept. A null UserBonuses gives an empty map.
        CollectionUtils.forEachMatching(userBonusesResponse != null ? userInfo.getUserBonuses().getEvdeNix() : Collections.<BonusInfo>emptyList(), BonusInfo::isOpened, bonus -> evdeNix.put(bonus.getId(), bonus));
        // free bets still used in the bet slip are kept and marked as removed
        for (String id : ids) {
            if (!evdeNix.containsKey(id)) {
                BonusInfo bonusInfo = mEvdeNix.get(id);
                if (bonusInfo != null) {
                    removedEvdeNix.add(bonusInfo.getId());
                    evdeNix.put(id, bonusInfo);
                }
            }
        }
        // The map is replaced, not cleared. Collections returned earlier by getBets keep
        // showing the previous set.
        mEvdeNix = evdeNix;
        mFreeSpins = userBonusesResponse != null ? userInfo.getUserBonuses().getFreeSpins() : Collections.<FreeSpin>emptyList();
        mBonusCash = userBonusesResponse != null ? userInfo.getUserBonuses().getBonusCash() : Collections.<BonusCash>emptyList();
        megaBoxBonuses = userBonusesResponse != null ? userInfo.getUserBonuses().getMegaBoxBonuses() : Collections.emptyList();
        cashWheelBonuses = userBonusesResponse != null ? userInfo.getUserBonuses().getCashWheelBonuses() : Collections.emptyList();

        // The count includes the free bets carried over from the slip. Example: stored triple (7,
        // 3, false) for profile 7, and now 2 free bets, 1 free spin and 1 bonus cash gives 4 > 3.
        // The flag becomes true and (7, 4, true) is stored.
        int currentCount = mEvdeNix.size() + mFreeSpins.size() +
                mBonusCash.size() + megaBoxBonuses.size() + cashWheelBonuses.size();

        // Once true is stored, the flag stays set on each update until clearAll writes false.
        if ((remembered != null && remembered.third) || (existingCount < currentCount)) {
            newBonusesAvailable = true;
        }
        // This runs before showMegaBoxIfEligible. While an unshown cash-complete item exists, the
        // mega box check itself declines.
        showCashBonusCompleteIfNeeded(userInfo);
        // Stores profile id, total count and flag, which the next call reads back as the
        // remembered triple.
        localSettings.setBonusWidgetIndicator(Tuples.triple(profileId, currentCount, newBonusesAvailable));
        showMegaBoxIfEligible(userInfo);
        notifyBonusListeners();
        showNextBonusOffer(userInfo.getBonusOffers());
    }

    public final void showCashBonusCompleteIfNeeded(GatewayUserInfo userInfo) {
        // The type is matched with exact-case equals, unlike the case-insensitive match in
        // showMegaBoxIfEligible.
        final BonusList.Bonus cashBonusCompleteBonus = CollectionUtils.findFirst(userInfo.getInbox(), b -> BonusList.BonusType.BONUS_CASH_COMPLETE.name().equals(b.getType().name()) && !b.isShown());
        if (cashBonusCompleteBonus != null) {
            final boolean interventionActive = mClientContext.getBrandConfig().getFeatures().isQuestionnaireEnabled();
            final boolean questionnaireInactive = !QuestionnaireTrigger.hasQuestionnaire(mClientContext);
            // Shows the dialog when the questionnaire feature is off, or when no questionnaire is
            // present.
            if (!interventionActive || questionnaireInactive) {
                final Navigator navigation = mClientContext.getNavigation();
                if (navigation == null) {
                    return;
                }
                // The bonus is marked read before the dialog is posted, not when it is shown.
                cashBonusCompleteBonus.setRead(true);
                navigation.post2(() -> {
                    showCashBonusCompleteDialog(navigation, cashBonusCompleteBonus);
                });
            }
        }
    }

    public final void showCashBonusCompleteDialog(Navigator navigation, BonusList.Bonus bonus) {
        // Title and message come from localized UI strings. Only the id is taken from the bonus.
        TextProvider textProvider = mClientContext.getTextProvider();
        String title = textProvider.getEnumText(UiStringKey.CASINO_BONUS_CASH_COMPLETE_TITLE);
        String message = textProvider.getEnumText(UiStringKey.CASINO_BONUS_CASH_COMPLETE_MESSAGE);

        BonusOffer offer = BonusOffer.create(bonus.getId(), title, message, true);
        navigation.showBonusOffer(offer);
    }

    public final void openMegaBox(Navigator navigator, BonusList.Bonus bonus) {
        // getGameEntry was checked for null and an empty id before this was posted.
        navigator.showMegaBox(MegaBoxData.create(bonus.getId(), bonus.getTitle(), bonus.getMessage(),
                bonus.getGameEntry().getId()));
        // Cleared after showMegaBox returns, so the next eligibility check can post again.
        mMegaBoxOpeningPending.set(false);
    }

    public final void clearShownBonusOffers() {
        mShownBonusOfferId.clear();
    }

    public final void notifyBonusOffer(BonusOffer bonusOffer) {
        // Listeners are called directly on the caller's thread in the order they were added.
        for (BonusOfferListener bonusOfferListener : mBonusOffersListeners) {
            bonusOfferListener.onBonusOffer(bonusOffer);
        }
    }

    public final void notifyBonusListeners() {
        for (BonusChangeListener listener : mListeners) {
            // Passes the live map, so listeners see later replacements only through the next
            // notification.
            listener.onBonusesChanged(mEvdeNix);
        }
    }

    public void removeShownBonusOffer(String bonusOfferId) {
        mShownBonusOfferId.remove(bonusOfferId);
    }

    @Override
    public void refresh() {
        GatewayUserInfo userInfo = mClientContext.getUserDataManager().getUserInfo();
        if (userInfo != null) {
            showNextBonusOffer(userInfo.getBonusOffers());
        }
    }

    @Override
    public void addListener(BonusChangeListener l) {
        mListeners.add(l);
    }

    @Override
    public void removeListener(BonusChangeListener l) {
        mListeners.remove(l);
    }

    public final void showNextBonusOffer(List<BonusOffer> bonusOffers) {
        // Null or empty lists do nothing.
        if (bonusOffers == null || bonusOffers.isEmpty()) {
            return;
        }
        BonusOffer offer = null;
        // Takes the first offer that is non-null, displayable and not already shown, then stops.
        // Example: [X not displayable, Y shown, Z] notifies Z only. The chosen id is not recorded
        // here; removeBet records it.
        for (BonusOffer bonusOffer : bonusOffers) {
            if (bonusOffer != null && bonusOffer.isDisplayable() && !mShownBonusOfferId.contains(bonusOffer.getBonusOfferId())) {
                offer = bonusOffer;
                break;
            }
        }

        if (offer != null) {
            notifyBonusOffer(offer);
        }
    }


    @Override
    public void placeBet(String offeredUserBonusId, String betId, boolean switchOffer, PhaseTimer phaseTimer) {
        mClientContext.getUserData().claimBonusOffer(offeredUserBonusId, betId, switchOffer, phaseTimer).withListener(new AsyncTask.TaskListener<ApiResponse<Boolean>>() {
            @Override
            public void onResult(AsyncTask.TaskStatus taskStatus, ApiResponse<Boolean> booleanApiResponse) {
                if (booleanApiResponse.resultCode == 0) {
                    ColumnSource.this.mClientContext.getUserDataManager().refreshUserInfo(true);
                    if (switchOffer) {
                        String key = mClientContext.getLocalSettings().getBrandName();
                        if (key != null) {
                            ColumnSource.this.mClientContext.getLocalSettings().putBooleanSetting(key, true);
                            ColumnSource.this.mClientContext.getLocalSettings().putBooleanPref(key, false);
                        }
                    }
                } else {
                    removeShownBonusOffer(offeredUserBonusId);
                    refresh();
                }
            }

            @Override
            public void onError(AsyncTask.TaskStatus taskStatus, Exception e) {
                removeShownBonusOffer(offeredUserBonusId);
                refresh();
            }
        }).start();
    }

    @Override
    public void addBonusOfferListener(BonusOfferListener callback) {
        mBonusOffersListeners.add(callback);
    }

    @Override
    public boolean removeBonusOfferListener(BonusOfferListener listener) {
        return mBonusOffersListeners.remove(listener);
    }

    @Override
    public void removeBet(String bonusId) {
        mShownBonusOfferId.add(bonusId);
    }

    @Override
    public void submitBet(String id, OfferStatus status, PhaseTimer phaseTimer) {
        final String responseTag = id;
        AsyncTask<Boolean> task = mClientContext.getUserData().sendBonusOfferResponse(responseTag, status, phaseTimer);

        task.withListener(new AsyncTask.TaskListener<Boolean>() {
            @Override
            public void onResult(AsyncTask.TaskStatus taskStatus, Boolean sentResponse) {
                switch (status) {
                    case ACCEPT_STATUS:
                        GatewayUserInfo gatewayUserInfo = ColumnSource.this.mClientContext.getUserDataManager().getUserInfo();
                        if (gatewayUserInfo != null) {
                            // On accept, looks up the offer by id in the current user info and
                            // opens its details only if its games list is not empty.
                            BonusOffer entry = gatewayUserInfo.findBonusOffer(e -> Objects.equals(e.getBonusOfferId(), responseTag) && !e.getGamesList().isEmpty());
                            if (entry != null) {
                                mClientContext.getNavigation().runNow(() -> openBonusOffer(entry));
                            }

                        }
                        break;
                    case DECLINE_STATUS:
                        // A decline re-checks the cached offers, and the next one not yet shown is
                        // offered.
                        refresh();
                        break;
                    case CANCEL_STATUS:
                        // A cancel reloads user info, which in turn calls onUserInfoChanged.
                        mClientContext.getUserDataManager().refreshUserInfo(true);
                        break;
                }
            }

            @Override
            public void onError(AsyncTask.TaskStatus taskStatus, Exception ex) {
                // On error, re-checks cached offers.
                refresh();
            }

            private void openBonusOffer(BonusOffer entry) {
                mClientContext.getNavigation().showBonusOfferDetails(entry.getBonusOfferId());
            }
        }).start();
    }

    @Override
    public void save() {
        // Clears a pending mega box flag so a later check can post again after this listener is
        // detached.
        mMegaBoxOpeningPending.set(false);
        mClientContext.getNavigation().removeNavigationListener(this);
    }

    @Override
    public void load() {
        // The flag is reset before the listener is attached, so the first home page resume can
        // post an open.
        mMegaBoxOpeningPending.set(false);
        mClientContext.getNavigation().addNavigationListener(this);
    }

    @Override
    public void clearAll() {
        // Clears the flag in memory and in the stored triple. Profile id and count are kept for
        // the next comparison in onUserInfoChanged.
        newBonusesAvailable = false;
        final AppPreferences localSettings = mClientContext.getLocalSettings();
        Tuples.Triple2<Integer, Integer, Boolean> storedState = localSettings.getStoredRegionFilter();
        if (storedState != null) {
            localSettings.setBonusWidgetIndicator(Tuples.triple(storedState.first, storedState.second, false));
        }

    }

    @Override
    public void onAuthError(LoginErrors.LoginErrorType errorType) {
        // Passes the error on through LoginHelper; no bonus state changes.
        LoginHelper.notifyListener(this, errorType);
    }

    @Override
    public void onLoginError(LoginManager.LoginMode loginMode, LoginFormState loginFormState, LoginErrors.LoginErrorType errorType, Exception exception) {
        // State is cleared on a failed login so data from the earlier user is not kept.
        clearBonuses();
    }

    @Override
    public void onLoginStarted(LoginSession loginSession, LoginManager.LoginReason loginReason, LoginManager.GatewayErrorCode gatewayErrorCode) {
        // Cleared when a login starts, before any new user info arrives.
        clearBonuses();
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode loginMode, LoginSession loginSession) {
        // The registered step checks offers at once, or after the login page closes if it is still
        // open. onFinished is called at once in both cases, without waiting for that deferred
        // check.
        mClientContext.getLoginManager().setPostLoginStep(new PostLoginAction() {
            @Override
            public void prepare() {
                PostLoginUtil.prepare(this);
            }

            @Override
            public void execute(PostLoginCallback postLoginCallback) {
                Navigator navigator = mClientContext.getNavigation();
                // While the login page is open, checking offers waits for the page of type LOGIN
                // to close. The listener removes itself then, so the check runs
                // once.
                if (navigator != null && navigator.isPageOpened(PageType.LOGIN)) {
                    navigator.addNavigationListener(new Navigator.NavigationListener() {
                        @Override
                        public void onPageClosed(Navigator navigator, NavigationEntry navigationEntry) {
                            if (navigationEntry.getType() == PageType.LOGIN) {
                                navigator.removeNavigationListener(this);
                                refresh();
                            }
                        }

                        @Override
                        public void onPagePushed(Navigator navigator, NavigationEntry navigationEntry) {
                        }
                    });
                } else {
                    refresh();
                }
                postLoginCallback.onFinished(this);
            }
        });
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry navigationEntry) {
    }

    @Override
    public void onAuthorized(AuthResult authenticationState) {
        refresh();
    }

    @Override
    public void onLoginCancelled() {
        clearShownBonusOffers();
    }

    @Override
    @NotNull
    public Collection<MegaBoxBonus> getOpenBets() {
        return megaBoxBonuses;
    }

    @Override
    @NotNull
    public Collection<FreeSpinsBonus> getSelectedBets() {
        return cashWheelBonuses;
    }

    @Override
    public Collection<FreeSpin> getCoupons() {
        return mFreeSpins;
    }

    @Override
    public Collection<BonusCash> getSettledBets() {
        return mBonusCash;
    }
}
