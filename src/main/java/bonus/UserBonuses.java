package bonus;

import java.util.List;

/**
 * The bonuses of the signed-in user as the gateway lists them: free bets, free spins, bonus cash,
 * box games, cash wheels and profit-boost selections. Each list is kept as given.
 */
public final class UserBonuses {
    private final List<BonusInfo> evdeNix;
    private final List<FreeSpin> freeSpins;
    private final List<BonusCash> bonusCash;
    private final List<MegaBoxBonus> megaBoxBonuses;
    private final List<FreeSpinsBonus> cashWheelBonuses;
    private final List<BetBuilderSelection> selections;

    public UserBonuses(List<BonusInfo> evdeNix, List<FreeSpin> freeSpins, List<BonusCash> bonusCash,
                       List<MegaBoxBonus> megaBoxBonuses, List<FreeSpinsBonus> cashWheelBonuses,
                       List<BetBuilderSelection> selections) {
        this.evdeNix = evdeNix;
        this.freeSpins = freeSpins;
        this.bonusCash = bonusCash;
        this.megaBoxBonuses = megaBoxBonuses;
        this.cashWheelBonuses = cashWheelBonuses;
        this.selections = selections;
    }

    public List<BonusInfo> getEvdeNix() {
        return evdeNix;
    }

    public List<FreeSpin> getFreeSpins() {
        return freeSpins;
    }

    public List<BonusCash> getBonusCash() {
        return bonusCash;
    }

    public List<MegaBoxBonus> getMegaBoxBonuses() {
        return megaBoxBonuses;
    }

    public List<FreeSpinsBonus> getCashWheelBonuses() {
        return cashWheelBonuses;
    }

    public List<BetBuilderSelection> getSelections() {
        return selections;
    }
}
