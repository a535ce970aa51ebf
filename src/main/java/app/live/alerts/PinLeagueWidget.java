/*
 * Shows a tutorial hint on the bet browser once the user has clicked soccer league rows three
 * times while the list is scrolled well down. Each qualifying click increments the CountingItem;
 * when the count reaches 3 the pin condition holds, and further clicks stop counting. The next
 * scroll-idle event then schedules the hint, which waits 4 seconds and is anchored to the
 * all-competitions category header.
 */
package app.live.alerts;

import app.market.MarketExtraInfoListener;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import app.tutorial.CountingItem;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData;
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.data.SportType;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.PageType;

import java.util.concurrent.TimeUnit;

public class PinLeagueWidget extends TutorialStep<CountingItem> implements
        MarketExtraInfoListener {
    /**
     * Satisfied once three qualifying scrolls have been counted; shared with onValtaRenItemClick so
     * counting stops after that.
     */
    public final TutorialStep.Condition pinCondition = () -> isNotLocked();

    public PinLeagueWidget(final Context context, final ObjectNode config, final ItemHost.ChangeListener<TutorialItem> changeListener) {
        // The CountingItem keyed "PinLeague" holds the click count that isNotLocked reads.
        super(context, new CountingItem("PinLeague", config, changeListener), PageType.BET_BROWSER);

        addCondition(pinCondition);
    }

    private boolean isNotLocked() {
        // Threshold of 3: counts 0 to 2 keep the step waiting, and 3 or more satisfy it.
        return getData().getCount() >= 3;
    }

    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.TUTORIAL_PIN_LEAGUE_SUBTITLE);
    }

    @Override
    public long getDelayMillis() {
        return TimeUnit.SECONDS.toMillis(4);
    }

    @Override
    public TutorialTargetFinder getExtras() {
        // Anchors the hint to the header tagged as the all-competitions category.
        return new TagTargetFinder(CategoryHeaderListItemData.CategoryHeaderType.ALL_COMPETITIONS);
    }

    @Override
    public boolean isEligible(int pageIndex, @NonNull NavigationEntry entry) {
        // The cast assumes every entry that passes super.isEligible is a ValtaRenNewContract;
        // the short-circuit keeps it from running otherwise.
        return super.isEligible(pageIndex, entry) &&
                ValtaRenPageType.isSupported(((ValtaRenNewContract) entry).getDescription().getPageType());
    }

    @Override
    public void onValtaRenItemClick(@NonNull ValtaRenNewContract valtaRenPage, @NonNull RecyclerView recyclerView,
                                 @NonNull View item, @NonNull CategoryListItemData data, int position) {
        // Only soccer league rows count, and only while the step is enabled and still below the
        // threshold.
        if(isEnabled() && !pinCondition.isSatisfied() && data.getCategory().getNodeType() == ColumnSource.NodeType.LEAGUE &&
                data.getCategory().getSport() == SportType.SOCCER) {
            final int offset = recyclerView.computeVerticalScrollOffset();
            final int range = recyclerView.computeVerticalScrollRange();

            // offset > 0 excludes a list at its top and avoids division by zero. The integer ratio
            // must be at most 3: with range 3000, offset 1000 gives 3 and counts, offset 751 gives
            // 3 and counts, and offset 750 gives 4 and does not.
            if((range > 0 && offset > 0) && (range / offset) <= 3) {
                getData().increment();
            }
        }
    }

    // Navigation events are ignored by this step.
    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry entry) {}

    @Override
    public void onListScrollIdle() {
        // Scroll-idle events before the third counted click do nothing; after it, every idle event
        // attempts to schedule.
        if(isEnabled() && allConditionsMet()) {
            scheduleIfEligible();
        }
    }
}
