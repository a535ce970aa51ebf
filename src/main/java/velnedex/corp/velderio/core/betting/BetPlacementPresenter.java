/*
 * Base presenter for bet placement screens. It owns a shared Gson whose adapter records each
 * summary item's concrete type, so a BetPlacementSummaryData stored as a navigation string
 * argument can be rebuilt by restoreSummary. It also clears a summary's picks from the betting
 * manager and answers summary warning clicks by navigating to targets from the brand portal
 * config.
 */
package velnedex.corp.velderio.core.betting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import app.permission.CollectionUtils;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ScreenHost;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetPlacementSummaryData;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetSummary;
import velnedex.corp.velderio.core.data.BetDataPickBetBuilder;
import velnedex.corp.velderio.core.data.SummaryWarningListItemData;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Set;

public abstract class BetPlacementPresenter<T extends ScreenHost> extends BasePresenter<T> implements SummaryWarningListItemData.SummaryWarningCallback {
    /**
     * The adapter is registered for BetSummaryItem itself, so it handles values of that declared
     * type and writes class_type into each item.
     */
    public static final Gson GSON = new GsonBuilder().registerTypeAdapter(BetSummary.BetSummaryItem.class, new BetDataLegSerializer()).create();
    public static final String SUMMARY_DATA_KEY = "SUMMARY_DATA_KEY";
    public static final String SUMMARY_NUMBER_OF_BETS_KEY = "SUMMARY_NUMBER_OF_BETS_KEY";

    protected BetPlacementSummaryData mSummaryData;

    public BetPlacementPresenter(velnedex.corp.velderio.core.ClientContext clientContext) {
        super(clientContext);
    }

    /**
     * Does nothing for a null summary or empty pick ids. Each pick still found in the manager is
     * marked SKIP_TRACKING, then all ids go to one removeSelections call, including ids with no
     * bet.
     */
    public static void clearSummaryPicks(velnedex.corp.velderio.core.ClientContext clientContext, BetPlacementSummaryData betPlacementSummaryData) {
        if (betPlacementSummaryData != null) {
            Set<String> pickIds = betPlacementSummaryData.picksData.getUniquePickIds();
            if (pickIds != null && !pickIds.isEmpty()) {
                for (String pickId : pickIds) {
                    Bet2 bet = clientContext.getBettingManager().getBet(pickId);
                    if (bet != null) {
                        bet.extraData.setBetSource(WidgetType.SKIP_TRACKING);
                    }
                }
                clientContext.getBettingManager().removeSelections(pickIds);
            }
        }
    }

    public boolean isTrackingEnabled() {
        return mClientContext.getBrandConfig().getTracking().isEnabled();
    }

    /**
     * Null or empty reasons give false.
     */
    public final boolean hasSelfImposedLimit(Collection<BetErrorReason> reasons) {
        return !CollectionUtils.isNullOrEmpty(reasons) && reasons.contains(BetErrorReason.SELF_IMPOSED_LIMIT_EXCEEDED);
    }

    /**
     * Both clicks run through postViewLockedAction with the screen host; info leads to the
     * portal's getAppVersion target, additional to the support URL.
     */
    @Override
    public void onInfoClick() {
        postViewLockedAction(screenHost -> onConfirmClicked(screenHost));
    }

    @Override
    public void onAdditionalClick() {
        postViewLockedAction(screenHost -> onCancelClicked(screenHost));
    }

    public final void onConfirmClicked(ScreenHost screenHost) {
        screenHost.isVisible2();
        screenHost.getNavigation().navigateTo(this.mClientContext.getBrandConfig().getPortalConfig().getAppVersion(this.mClientContext));
    }

    public final void onCancelClicked(ScreenHost screenHost) {
        screenHost.isVisible2();
        screenHost.getNavigation().navigateTo(this.mClientContext.getBrandConfig().getPortalConfig().getSupportUrl(this.mClientContext));
    }

    /**
     * Returns null when the argument is absent; otherwise parses with GSON so summary items come
     * back as their concrete classes.
     */
    public BetPlacementSummaryData restoreSummary(NavigationEntry navigationEntry) {
        String json = navigationEntry.getStringArgument(SUMMARY_DATA_KEY);
        if (json != null) {
            return GSON.fromJson(json, BetPlacementSummaryData.class);
        }
        return null;
    }

    public static class BetDataLegSerializer implements JsonSerializer<BetSummary.BetSummaryItem>, JsonDeserializer<BetSummary.BetSummaryItem> {
        private static final String CLASS_TYPE = "class_type";

        @Override
        public BetSummary.BetSummaryItem deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) {
            // class_type must name a BetSummaryItemType: an unknown name makes valueOf throw
            // IllegalArgumentException, a missing field fails on the null element, and only the
            // two mapped types deserialize while others throw IncompatibleClassChangeError.
            BetSummary.BetSummaryItemType betSummaryItemType = BetSummary.BetSummaryItemType.valueOf(((JsonObject) json).get(CLASS_TYPE).getAsString());
            Class cls;
            switch (betSummaryItemType) {
                case JALVEDOR_BET_BUILDER_BUILDER_PICK:
                    cls = BetDataPickBetBuilder.class;
                    break;
                case SELECTION:
                    cls = BetPlacementSummaryData.Selection.class;
                    break;
                default:
                    throw new IncompatibleClassChangeError();
            }
            // Delegating with the concrete class rather than the registered type makes Gson use
            // its reflective adapter instead of calling back into this one.
            return jsonDeserializationContext.deserialize(json, cls);
        }

        @Override
        public JsonElement serialize(BetSummary.BetSummaryItem betSummaryItem, Type type, JsonSerializationContext jsonSerializationContext) {
            // Serializes with the runtime class so subclass fields are written and this adapter is
            // not re-entered, then tags the object with the type's enum name, which deserialize
            // reads back.
            JsonElement json = jsonSerializationContext.serialize(betSummaryItem, betSummaryItem != null ? betSummaryItem.getClass() : type);
            ((JsonObject) json).addProperty(CLASS_TYPE, betSummaryItem.getSummaryType().name());
            return json;
        }
    }
}
