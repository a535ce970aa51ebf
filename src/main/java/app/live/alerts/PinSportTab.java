/*
 * Tutorial step that unlocks after three qualifying sport taps in the bet browser list and then
 * highlights the all-sports header. Taps reach onValtaRenItemClick and bump the CountingItem's
 * counter. Once it reaches three, visibilityCheck holds and the next idle scroll asks the base
 * step to schedule itself, but only on AZ pages.
 */
package app.live.alerts;

import app.market.MarketExtraInfoListener;
import com.fasterxml.jackson.databind.node.ObjectNode;
import app.tutorial.CountingItem;
import app.tutorial.ItemHost;
import app.tutorial.TutorialItem;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bet_browser.CategoryHeaderListItemData;
import velnedex.corp.velderio.core.bet_browser.CategoryListItemData;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPageType;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

import velnedex.corp.velderio.client.StringRes;

public class PinSportTab extends TutorialStep<CountingItem> implements MarketExtraInfoListener {

    /**
     * One condition object is registered with the base step and also checked directly in the click
     * handler, so counting stops once the step is unlocked.
     */
    public final TutorialStep.Condition visibilityCheck;
    public PinSportTab(@NonNull Context ctx, @Nullable ObjectNode data, @Nullable ItemHost.ChangeListener<TutorialItem> hostListener) {
        super(ctx, new CountingItem("PinSport", data, hostListener), PageType.BET_BROWSER);
        visibilityCheck = this::isNotLocked;
        addCondition(visibilityCheck);
    }

    private boolean isNotLocked() {
        // Counts 0 to 2 keep the step locked; 3 or more satisfy the condition.
        return getData().getCount() >= 3;
    }

    @Override
    public boolean isEligible(int position, NavigationEntry page) {
        // Base eligibility is evaluated first, so the cast to ValtaRenNewContract is reached only
        // when it passes.
        return super.isEligible(position, page)
                && ((ValtaRenNewContract) page).getDescription().getPageType() == ValtaRenPageType.AZ;
    }

    @Override
    public void onValtaRenItemClick(ValtaRenNewContract contract, RecyclerView rv, View view, CategoryListItemData data, int position) {
        // Ignores taps when the step is disabled, when it is already unlocked, or when the
        // category is not a sport node.
        if (!isEnabled() || visibilityCheck.isSatisfied() || data.getCategory().getNodeType() != ColumnSource.NodeType.SPORT) {
            return;
        }
        // Only sport taps made after scrolling through at least about a third of the list count.
        int scrollOffset = rv.computeVerticalScrollOffset();
        int scrollRange = rv.computeVerticalScrollRange();
        int threshold = 3;
        // The integer ratio of range to offset must be at most 3. With a range of 3000, an offset
        // of 800 gives 3 and counts, while 700 gives 4 and does not. A zero offset is rejected
        // first, which also keeps the division from dividing by zero.
        if (scrollRange > 0 && scrollOffset > 0 && scrollRange / scrollOffset <= threshold) {
            getData().increment();
        }
    }

    /**
     * Replaces the base push handling, so a page push never schedules this step.
     */
    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry page) {
        // Intentionally does nothing for this step.
    }

    @Override
    public void onListScrollIdle() {
        // Scheduling happens only here, after scrolling settles and every registered condition
        // holds.
        if (isEnabled() && allConditionsMet()) {
            scheduleIfEligible();
        }
    }

    @Override
    public CharSequence getSubtitle() {
        return getStringById(StringRes.tutorial_pin_sport);
    }

    @Nullable
    @Override
    public TutorialTargetFinder getExtras() {
        return new TagTargetFinder(CategoryHeaderListItemData.CategoryHeaderType.ALL_SPORTS);
    }

}
