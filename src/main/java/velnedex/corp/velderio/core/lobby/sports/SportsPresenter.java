/*
 * Builds the bonus pop-up list for the sports navigation view and handles clicks on its items.
 * When a view is bound, loadBonuses copies four lists from the store. It turns them into up to
 * three titled sections in a fixed order: free bets, free spins, then cash bonuses. Cash wheels
 * and mega boxes are merged into one list and sorted by expiry date and kind. Click callbacks and
 * config changes act on the view only through postViewLockedAction.
 */
package velnedex.corp.velderio.core.lobby.sports;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.app_config.AppConfigManager;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.BonusPopUpCashWheelsItemData;
import velnedex.corp.velderio.core.data.BonusPopUpFreeBetItemData;
import velnedex.corp.velderio.core.data.BonusPopUpFreeSpinItemData;
import velnedex.corp.velderio.core.data.BonusPopUpMegaBoxItemData;
import velnedex.corp.velderio.core.data.BonusPopUpTitleItemData;

import bonus.BonusInfo;
import bonus.FreeSpin;
import bonus.FreeSpinsBonus;
import bonus.MegaBoxBonus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SportsPresenter extends BasePresenter<SportsNavigationView> implements BonusPopUpFreeSpinItemData.FreeSpinCallback,
        AppConfigManager.AppConfigListener, BonusPopUpMegaBoxItemData.MegaBoxCallback, BonusPopUpCashWheelsItemData.CashWheelCallback {
    /**
     * Orders by valid-date time, earliest first, with undated entries last. Ties are broken by
     * kind rank: FREESPINS 0, PAIDSPINS 1, other wheel 2, mega box 3.
     */
    private static final Comparator<CashBonusEntry> CASH_BONUS_COMPARATOR = (left, right) -> {
        long timeLeft = left.getSortTime();
        long timeRight = right.getSortTime();
        int timeCompare = Long.compare(timeLeft, timeRight);
        if (timeCompare != 0) {
            return timeCompare;
        }

        int typeCompare = Integer.compare(left.getSortType(), right.getSortType());
        if (typeCompare != 0) {
            return typeCompare;
        }

        return 0;
    };

    public SportsPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    /**
     * Adds nothing, not even the title, when the list is empty; otherwise adds one title and then
     * one item per free bet, in list order.
     */
    public final void addFreeBetItems(List<BaseListItem> items, List<BonusInfo> evdeNix) {
        if (!evdeNix.isEmpty()) {
            items.add(new BonusPopUpTitleItemData(mClientContext.getTextProvider().getEnumText(UiStringKey.BONUS_FREE_BETS)));
            int lastIndex = evdeNix.size() - 1;
            for (int i = 0; i <= lastIndex; ++i) {
                BonusInfo freeBet = evdeNix.get(i);
                items.add(new BonusPopUpFreeBetItemData(freeBet.getBonusId() + i, freeBet, hasNextItem(i, lastIndex)));
            }
        }
    }

    /**
     * The free spins section appears only when an app config exists, the casino feature is enabled
     * for this context, and there is at least one free spin.
     */
    public final void addFreeSpinItems(List<BaseListItem> items, List<FreeSpin> freeSpins) {
        AppConfig appConfig = mClientContext.getAppConfigManager().getAppConfig();
        if (appConfig != null && appConfig.features.casino.isEnabled(mClientContext) && !freeSpins.isEmpty()) {
            items.add(new BonusPopUpTitleItemData(mClientContext.getTextProvider().getEnumText(UiStringKey.BONUS_FREE_SPINS)));
            int lastIndex = freeSpins.size() - 1;
            for (int i = 0; i <= lastIndex; ++i) {
                FreeSpin freeSpin = freeSpins.get(i);
                items.add(new BonusPopUpFreeSpinItemData(freeSpin.getFirstGameId() + i, freeSpin, hasNextItem(i, lastIndex)).withCallback(this));
            }
        }
    }

    /**
     * Reloads only when the casino-enabled flag flips between configs. A change from no previous
     * config (old is null) triggers nothing; the new config is assumed non-null.
     */
    @Override
    public void onAppConfigChanged(AppConfig oldAppConfig, AppConfig newAppConfig) {
        if (oldAppConfig != null && oldAppConfig.features.casino.isEnabled(mClientContext) != newAppConfig.features.casino.isEnabled(mClientContext)) {
            postViewLockedAction(this::loadBonuses);
        }
    }

    /**
     * Cash wheels are added before mega boxes. Collections.sort is stable, so equal keys keep that
     * insertion order. For example, an undated wheel and a mega box due tomorrow sort as mega box
     * first, because the undated wheel has sort time Long.MAX_VALUE.
     */
    public final List<CashBonusEntry> buildCashBonusList(List<MegaBoxBonus> megaBoxes, List<FreeSpinsBonus> cashWheels) {
        List<CashBonusEntry> list = new ArrayList<>(megaBoxes.size() + cashWheels.size());

        for (FreeSpinsBonus cashWheel : cashWheels) {
            list.add(CashBonusEntry.ofCashWheel(cashWheel));
        }
        for (MegaBoxBonus megaBox : megaBoxes) {
            list.add(CashBonusEntry.ofMegaBox(megaBox));
        }

        Collections.sort(list, CASH_BONUS_COMPARATOR);

        return list;
    }

    /**
     * Posts isVisible2 as a view-locked action; reloadBonuses below posts the same action.
     */
    public void refreshBonuses() {
        postViewLockedAction(ScreenHost::isVisible2);
    }

    public void reloadBonuses() {
        postViewLockedAction(ScreenHost::isVisible2);
    }

    /**
     * The base binding runs first, then the list is filled at once, so each newly bound view gets
     * the current bonuses.
     */
    @Override
    public void onViewBound(SportsNavigationView view) {
        super.onViewBound(view);

        loadBonuses(view);
    }

    /**
     * Each store list is copied into a new ArrayList before use, so later store changes do not
     * alter lists already being built. The view receives the full list in one showBonusItems call.
     */
    public final void loadBonuses(SportsNavigationView view) {
        List<BonusInfo> evdeNix = new ArrayList<>(mClientContext.getStore().getBets());
        List<FreeSpin> freeSpins = new ArrayList<>(mClientContext.getStore().getCoupons());
        List<MegaBoxBonus> megaBoxes = new ArrayList<>(mClientContext.getStore().getOpenBets());
        List<FreeSpinsBonus> cashWheels = new ArrayList<>(mClientContext.getStore().getSelectedBets());
        List<BaseListItem> items = new ArrayList<>();

        addFreeBetItems(items, evdeNix);
        addFreeSpinItems(items, freeSpins);
        addCashBonusItems(items, megaBoxes, cashWheels);

        view.showBonusItems(items);
    }

    /**
     * True for every position except the last. With three items, positions 0 and 1 give true and
     * position 2 gives false, which flags the final item of each section.
     */
    public final boolean hasNextItem(int index, int lastItem) {
        return index != lastItem;
    }

    /**
     * Calls isVisible2 on the view only when the view is not closing.
     */
    @Override
    public void onViewUnbound(SportsNavigationView view) {
        super.onViewUnbound(view);

        if (!view.isClosing()) {
            view.isVisible2();
        }
    }

    /**
     * Ignores a free spin with an empty first game id. Otherwise it opens that casino game on the
     * view and then calls isVisible2.
     */
    @Override
    public void onFreeSpinClicked(FreeSpin freeSpin) {
        String gameId = freeSpin.getFirstGameId();

        if (!StringUtils.isEmpty(gameId)) {
            postViewLockedAction((view) -> {
                view.getNavigation().openCasinoGame(gameId, null, null);
                view.isVisible2();
            });
        }
    }

    /**
     * Uses the user bonus id, not a game id, and opens the mega box through the clicked context.
     */
    @Override
    public void onMegaBoxClicked(@NotNull ClientContext clientContext, @NotNull MegaBoxBonus megaBox) {
        String bonusId = megaBox.getUserBonusId();

        if (!StringUtils.isEmpty(bonusId)) {
            postViewLockedAction((view) -> {
                view.getNavigation().openMegaBox(clientContext, bonusId);
                view.isVisible2();
            });
        }
    }

    /**
     * Same flow as the free spin click, using the cash wheel's first game id.
     */
    @Override
    public void onCashWheelClicked(FreeSpinsBonus cashWheel) {
        String gameId = cashWheel.getFirstGameId();

        if (!StringUtils.isEmpty(gameId)) {
            postViewLockedAction((view) -> {
                view.getNavigation().openCasinoGame(gameId, null, null);
                view.isVisible2();
            });
        }
    }

    /**
     * Each entry is checked for a cash wheel first, then for a mega box. An entry holding neither
     * adds no item, and one holding both is shown as a cash wheel.
     */
    public final void addCashBonusItems(List<BaseListItem> items, List<MegaBoxBonus> megaBoxes, List<FreeSpinsBonus> cashWheels) {
        List<CashBonusEntry> cashBonuses = buildCashBonusList(megaBoxes, cashWheels);

        if (!cashBonuses.isEmpty()) {
            items.add(new BonusPopUpTitleItemData(mClientContext.getTextProvider().getEnumText(UiStringKey.BONUS_CASH)));
            int lastIndex = cashBonuses.size() - 1;
            for (int i = 0; i <= lastIndex; ++i) {

                boolean hasNextItem = hasNextItem(i, lastIndex);
                CashBonusEntry bonus = cashBonuses.get(i);
                if (CashBonusEntry.getCashWheel(bonus) != null) {
                    FreeSpinsBonus cashWheel = CashBonusEntry.getCashWheel(bonus);
                    // The item key joins the game id, a fixed marker and the position, for example
                    // "g7_cash_wheel_2" for game "g7" at index 2.
                    items.add(new BonusPopUpCashWheelsItemData(cashWheel.getFirstGameId() + "_cash_wheel_" + i, cashWheel, hasNextItem).withCallback(this));
                } else if (CashBonusEntry.getMegaBox(bonus) != null) {
                    MegaBoxBonus megaBox = CashBonusEntry.getMegaBox(bonus);
                    items.add(new BonusPopUpMegaBoxItemData(megaBox.getUserBonusId() + i, megaBox, hasNextItem).withCallback(this));
                }
            }
        }
    }

    /**
     * Wraps either a cash wheel or a mega box so both kinds can be sorted together. The factories
     * set exactly one of the two and leave the other null.
     */
    public static class CashBonusEntry {
        private final FreeSpinsBonus cashWheel;
        private final MegaBoxBonus megaBox;

        public CashBonusEntry(FreeSpinsBonus cashWheel, MegaBoxBonus megaBox) {
            this.cashWheel = cashWheel;
            this.megaBox = megaBox;
        }

        public static FreeSpinsBonus getCashWheel(CashBonusEntry bonus) {
            return bonus.cashWheel;
        }

        public static MegaBoxBonus getMegaBox(CashBonusEntry bonus) {
            return bonus.megaBox;
        }

        public static CashBonusEntry ofCashWheel(FreeSpinsBonus freeSpinsBonus) {
            return new CashBonusEntry(freeSpinsBonus, null);
        }

        public static CashBonusEntry ofMegaBox(MegaBoxBonus megaBoxBonus) {
            return new CashBonusEntry(null, megaBoxBonus);
        }

        /**
         * Returns the valid date in epoch milliseconds, or Long.MAX_VALUE when there is no date,
         * so undated bonuses sort after all dated ones.
         */
        public long getSortTime() {
            Date validDate = null;
            if (cashWheel != null) {
                validDate = cashWheel.getValidDate();
            } else if (megaBox != null) {
                validDate = megaBox.getValidDate();
            }
            return (validDate != null) ? validDate.getTime() : Long.MAX_VALUE;
        }

        /**
         * Any entry without a cash wheel ranks 3, after every wheel type.
         */
        public int getSortType() {
            if (cashWheel != null) {
                if ("FREESPINS".equals(cashWheel.getType())) {
                    return 0;
                } else if ("PAIDSPINS".equals(cashWheel.getType())) {
                    return 1;
                }
                return 2;
            }
            return 3; // Mega Box
        }
    }
}
