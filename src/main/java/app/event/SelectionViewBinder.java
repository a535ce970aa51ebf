/*
 * Fills one selectable cell from a market outcome, and builds the struck-through previous-odds
 * label the cell may show. bindSelection stores a CategoryData tag that the click listener later
 * reads back, marks the cell selected when the betting manager holds the selection, and shows odds
 * in the user's chosen format.
 */
package app.event;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;

import app.permission.CollectionUtils;

import resources.ResourceUtils;

import app.ui.SelectableCellView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.core.AppServices;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.data.MarketLayout;

import java.util.List;

public final class SelectionViewBinder {
    public static void bindSelection(SelectableCellView view, MarketLayout.OutcomeCell outcome, View.OnClickListener listener) {
        AppServices services = VelderioClient.getInstance();
        Selection selection = outcome.getSelection();
        view.setTag(new ValtaRenNavigator.CategoryData(outcome.getEventId(), selection, outcome.getMarket()));
        // With previous odds enabled, the name is the old price from buildSelectionLabel, which
        // can be null, instead of the outcome label.
        view.setName(outcome.getShowPreviousOdds() ? buildSelectionLabel(view.getContext(), selection) : outcome.getLabel());
        if (selection != null) {
            // The cell shows as selected only while the jalvedor holds this selection.
            view.setKeyAndSelected(selection.getId(), services.getBettingManager().contains(selection.getId()));
        } else {
            view.setKeyAndSelected(null, false);
        }
        // Activation follows whether the outcome is enabled, independently of the selected flag
        // set above.
        view.setActivated(outcome.isEnabled());
        view.setVisibility(View.VISIBLE);
        if (selection != null) {
            view.setValue(selection.getOddsFor(services.getUserDataManager().getSettings().getOddsFormat()));
            view.setOnClickListener(listener);
            // The arrow reflects the odds change; its callback stores the current odds value as
            // the previous displayed value.
            view.showArrow(selection.getOddsChange(), () -> selection.setPreviousDisplayedOddsValue(selection.getOdds().value));
            return;
        }
        // Without a selection, the cell keeps its earlier value text and gets no listener and no
        // arrow call.
        view.setOnClickListener(null);
    }

    // Returns the previous odds struck through, or null when there are none.
    public static CharSequence buildSelectionLabel(Context context, Selection selection) {
        List<String> oldValues;
        // Only the first history entry, in the user's odds format, is used; a null selection, an
        // empty history or an empty first entry gives null.
        if (selection != null && !CollectionUtils.isNullOrEmpty(oldValues = selection.getOddHistory(VelderioClient.getInstance().getUserDataManager().getSettings().getOddsFormat())) && !StringUtils.isEmpty(oldValues.get(0))) {
            SpannableStringBuilder ssb = new SpannableStringBuilder().append(oldValues.get(0));
            // Both spans cover the whole text; SPAN_EXCLUSIVE_EXCLUSIVE keeps them from spreading
            // to text inserted later at either end.
            ssb.setSpan(new StrikethroughSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, ResourceIds2.previousOddsColor)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }
        return null;
    }
}
