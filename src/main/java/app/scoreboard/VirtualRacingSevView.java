/*
 * Virtual horse-racing version of the racing view. It tags selection rows with an MEV,
 * sport-virtuals bet source through its own overload of buildBetContext, sets its own header texts
 * for progress, empty and refresh states, and moves the bottom panel upward by an offset computed
 * from the screen size. A flag set by showProgress and cleared by onReset decides which header
 * refresh shows.
 */
package app.scoreboard;

import app.config.DefaultTheme;
import app.lobby.DensityUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.core.NavigationScreenHost;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.betting.BetSelection2;
import velnedex.corp.velderio.core.betting.WidgetType;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;
import velnedex.corp.velderio.core.single_event.VirtualHorseRacingSingleEventPresenter;
import velnedex.corp.velderio.core.single_event.data.AnimalRacingSEVSummaryData;
import velnedex.corp.velderio.core.single_event.data.ForecastSelectionData;

import java.util.ArrayList;

import app.velderio.list.AnimalRacingSummaryItem;
import app.velderio.list.ClickableListItem;
import app.velderio.list.ForecastCastBetItem;
import app.velderio.list.HorseRacingParticipantItem;
import app.velderio.list.RacingSelectionItem;
import app.velderio.list.RacingSelectionWithDescriptionItem;
import app.velderio.list.VirtualHorseSelectionItem;

public class VirtualRacingSevView extends RacingSingleEventView<VirtualHorseRacingSingleEventPresenter> {
    /**
     * True from showProgress until onReset; only refresh reads it.
     */
    public boolean summaryVisible;

    public VirtualRacingSevView(NavigationScreenHost screenHost, View view) {
        super(screenHost, view);
        // The panel is moved up once, at construction, by the negative offset from
        // computeTopOffset.
        getPanel().setTranslationY(computeTopOffset(view.getContext()));
    }

    public final void setHeaderText(int headerText, int subHeaderText) {
        // All rows are cleared before the header texts change; a sub-header id of 0 leaves the
        // sub-header blank.
        recycler.setItems(new ArrayList<>());
        if (contentView != null) {
            TextView headerView = contentView.findViewById(ResourceIds3.E5);
            headerView.setText(headerText);
            final TextView subHeaderView = contentView.findViewById(ResourceIds3.D5);
            subHeaderView.setText(subHeaderText != 0 ? contentView.getContext().getString(subHeaderText) : "");
        }
    }

    @Override
    public View createContentView(View view) {
        // Runs from the super constructor, so it uses only the passed view. Besides the header
        // texts it adds a placeholder into the banner container and pins it to the top with a 60dp
        // margin; the banner must have FrameLayout params for the cast.
        View content = view.findViewById(ResourceIds3.rl);
        TextView headerView = content.findViewById(ResourceIds3.E5);
        headerView.setText(StringRes.bl);
        final TextView subHeaderView = content.findViewById(ResourceIds3.D5);
        subHeaderView.setText(StringRes.al);
        ViewGroup banner = content.findViewById(ResourceIds3.C5);
        DefaultTheme.addPlaceholderView(banner);
        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) banner.getLayoutParams());
        params.gravity = Gravity.TOP;
        params.topMargin = DensityUtils.dpToPx(view.getContext(), 60f);
        banner.setLayoutParams(params);
        return content;
    }

    @Override
    public ClickableListItem createSelectionItem(ListItemRacingSelection selection) {
        // The selection overload is used here, giving MEV on the sport-virtuals page instead of
        // the base class's SEV home pair.
        selection.setBetSource(buildBetContext(selection));
        return new VirtualHorseSelectionItem(selection, this, this);
    }

    @Override
    public RacingSelectionItem createParticipantItem(ListItemRacingSelection selection) {
        selection.setBetSource(buildBetContext(selection));
        return new HorseRacingParticipantItem(selection, this, this);
    }

    @Override
    public RacingSelectionWithDescriptionItem createDescriptionItem(ListItemRacingSelection selection, RacingSelectionItem.SelectionClickListener listener, RacingSelectionWithDescriptionItem.OnSelectionClickListener itemListener) {
        // Description rows become virtual horse selection rows with the same MEV, sport-virtuals
        // bet source.
        selection.setBetSource(buildBetContext(selection));
        return new VirtualHorseSelectionItem(selection, listener, itemListener);
    }

    @Override
    public ClickableListItem createCastBetItem(ForecastSelectionData data) {
        return new ForecastCastBetItem(data);
    }

    @Override
    public AnimalRacingSummaryItem<?> createSummaryItem(AnimalRacingSEVSummaryData data) {
        return new AnimalRacingSummaryItem<>(data, this);
    }

    public float computeTopOffset(Context context) {
        // The offset is the negative sum of 45dp and the smaller of the width divided by 1.777 and
        // 33 percent of the height. Example: on a 1080x1920 screen where 45dp is 135px, 1080/1.777
        // is about 607.8 and truncates to 607, while 1920*33/100 is 633, so the result is
        // -(135+607) = -742.
        return -(DensityUtils.dpToPx(context, 45f) + Math.min((int) (DensityUtils.getScreenRect(context).width() / 1.777f), DensityUtils.getScreenRect(context).height() * 33 / 100));
    }

    @Override
    public void showProgress() {
        setHeaderText(StringRes.uf, 0);
        // The flag is set after the header so that a later refresh keeps showing the progress
        // header.
        summaryVisible = true;
    }

    @Override
    public void showEmptyState() {
        setHeaderText(StringRes.bl, StringRes.al);
    }

    @Override
    public void onReset() {
        super.onReset();
        // Clears the recycler's visibility listener and the progress flag, so the next refresh
        // shows the other header.
        recycler.setVisibilityListener(null);
        summaryVisible = false;
    }

    @Override
    public void refresh() {
        if (summaryVisible) {
            setHeaderText(StringRes.uf, 0);
        } else {
            // With no showProgress since the last reset, refresh uses a different header string
            // and a blank sub-header.
            setHeaderText(StringRes.r9, 0);
        }
    }

    public BetSelection2 buildBetContext(ListItemRacingSelection selection) {
        // A new MEV, sport-virtuals bet source is built on each call; a null event skips the
        // category lookup.
        final BetSelection2 betSource = new BetSelection2(WidgetType.MEV, BetSelection2.SelectionPage.SPORT_VIRTUALS);
        final Event event = selection.getEvent();
        if (event != null) {
            final ColumnSource foundCategory = event.getCategory(ColumnSource.NodeType.SPORT);
            // The names are read but not used for the bet source
            if (foundCategory != null) {
                foundCategory.getName();
            } else {
                event.getStatus().name();
            }
        }
        return betSource;
    }
}
