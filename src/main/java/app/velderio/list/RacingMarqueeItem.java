/*
 * Builds and binds a horse-racing marquee card as one RecyclerView item. On bind it runs the
 * superclass bind, then sets up a stream button, starts an async load of the coupon image, and
 * sets two more racing buttons and a title from the event's in-play, streaming and bet-builder
 * state. Click handlers pass each click to every registered listener through forEachListener, and
 * RacingSelectionListener routes three race and selection callbacks into one onRaceSelected. The
 * nested holders look up their views once in their constructors and start them in hidden or
 * default states that the bind methods later change.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.config.ConfigHolder;
import app.lobby.BitmapUtils;
import app.lobby.DensityUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ViewIds;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.view.racing.RacingButton;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.bean.StreamSelector;
import velnedex.corp.velderio.core.data.EventRacingListItem;
import velnedex.corp.velderio.core.data.ListItemRacingSelection;
import velnedex.corp.velderio.core.data.NextRacesHelper;
import velnedex.corp.velderio.core.data.NextRacesHorseListItem;
import velnedex.corp.velderio.core.data.NextRacesListItem;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.video.VideoContainer;

import java.util.List;

/**
 * The item type comes from getType, and each row is bound by the nested RacingMarqueeViewHolder.
 */
public class RacingMarqueeItem extends EventSummaryItem<RacingMarqueeItem.RacingMarqueeViewHolder>
{
    /**
     * Extend this class to get horse racing event callbacks
     */
    abstract public static class RacingSelectionListener implements NextRacesListItem.RaceListener, NextRacesHorseListItem.HorseRaceListener
    {
        //////////////////////////////////////////////////////////////////////////////////////////////
        //
        //  Abstract Methods
        //
        //////////////////////////////////////////////////////////////////////////////////////////////

        abstract public void onRaceSelected( @NonNull Event item, int matchedCount );

        //////////////////////////////////////////////////////////////////////////////////////////////
        //
        //  Public Methods
        //
        //////////////////////////////////////////////////////////////////////////////////////////////

        @Override
        public void onLoadingChanged(boolean isLoading)
        {
            // Hands this listener and the new loading flag to NextRacesHelper.applyFlag. This
            // method is not final, so subclasses may replace it.
            NextRacesHelper.applyFlag( this, isLoading );
        }

        ///// NextRacesListItem.RaceListener /////
        @Override
        public final void onEventUpdated( @NonNull EventRacingListItem eventSummaryItem, int matchedCount )
        {
            onRaceSelected( eventSummaryItem.getEvent(), matchedCount );
        }

        @Override
        public final void onEventMoved(@NonNull EventRacingListItem eventSummaryItem, int matchedCount)
        {
            onRaceSelected( eventSummaryItem.getEvent(), matchedCount );
        }

        //// NextRacesHorseListItem.HorseRaceListener ////
        @Override
        public final void onSelectionAdded(@NonNull ListItemRacingSelection item, int matchedCount)
        {
            // A selection is reported as its owning event, so subclasses cannot tell a selection
            // callback apart from an event callback.
            onRaceSelected( item.getEvent(), matchedCount );
        }
    }

    /**
     * The listener goes to the superclass, which forEachListener later walks. The data may be null
     * and is passed to setMarkets as given.
     */
    public RacingMarqueeItem(@NonNull EventRacingListItem eventSummaryItem, @Nullable List<Selection> data, RacingSelectionListener listener)
    {
        super(eventSummaryItem, listener);
        setMarkets( data );
    }

    @Override
    public ItemType getType() { return ItemType.HORSE_RACING_MARQUEE_EVENT_SUMMARY; }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Launch
    //
    //////////////////////////////////////////////////////////////////////////////////////////////

    public final void onSelectionClick(@NonNull Event event, View view)
    {
        // Reports the clicked event to each registered listener through onEventAdded.
        forEachListener( listener -> listener.onEventAdded( event ) );
    }

    public final void onHorseClick(View view)
    {
        // Each listener receives this item's event through applyHorseSelection.
        forEachListener( this::applyHorseSelection );
    }

    public final void onRacesClick(View view)
    {
        // The method reference calls onDataLoaded with no arguments on each listener.
        forEachListener( NextRacesListItem.RaceListener::onDataLoaded );
    }

    public final void applyHorseSelection(@NonNull NextRacesHorseListItem.HorseRaceListener listener)
    {
        listener.onHorseRaceSelected( getEvent() );
    }

    public final void setMarqueeImage(String id, @NonNull RacingMarqueeItem.RacingMarqueeViewHolder holder, Drawable drawable)
    {
        // The id is captured when the load starts. If getId() has changed by the time the drawable
        // arrives, the result is dropped rather than shown on the holder.
        if( !id.equals(getId()) ) return;

        // A null drawable counts as missing, and so does one with no intrinsic size (for example 0
        // by 0). The image is then hidden and its click listener removed, so a hidden image cannot
        // be clicked.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 )
        {
            holder.imageView.setVisibility( View.GONE );
            holder.imageView.setImageDrawable( null );
            holder.imageView.setOnClickListener( null );
        }
        else
        {
            holder.imageView.setImageDrawable( drawable );
            holder.imageView.setVisibility( View.VISIBLE );
            // The item itself handles clicks on the image, so its superclass type must be usable
            // as a View.OnClickListener.
            holder.imageView.setOnClickListener( this );
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Binding
    //
    ////////////////////////////////////////////////////////////////////////////////////////////

    public final void loadMarqueeImage(@NonNull RacingMarqueeItem.RacingMarqueeViewHolder holder)
    {
        final String id = getId();
        // The id is read before the async call so that setMarqueeImage can compare it with the
        // current id when the callback fires.
        BitmapUtils.loadDrawable( holder.itemView.getResources(), getItem().getCouponImageUrl(), null, (drawable) -> setMarqueeImage( id, holder, drawable) );
    }

    public final void bindPrimaryButton(@NonNull RacingMarqueeItem.RacingMarqueeViewHolder holder)
    {
        // primaryButton comes from findViewById, so a layout without the stream button skips this
        // whole block. contentContainer is still handled below.
        if (holder.primaryButton != null)
        {
            final Event event = getEvent();
            // The button is shown only when StreamSelector reports streaming enabled for the
            // event's streams. The event is stored as the button's tag.
            if( StreamSelector.isAbiosStreamingEnabled( event.getStreams(), VelderioClient.getInstance() ) )
            {
                holder.primaryButton.setVisibility( View.VISIBLE );
                holder.primaryButton.setEnabled( true );
                holder.primaryButton.setTag( event );
                holder.primaryButton.setLabelVisible( event.isNewStream() );
            }
            else
            {
                holder.primaryButton.setVisibility( View.GONE );
                holder.primaryButton.setTag( null );
            }

            Navigator navigation = VelderioClient.getInstance().getNavigation();
            // The button counts as active only when it is enabled, the client has a Navigator, and
            // that Navigator holds VIDEO content for this event id.
            boolean isActive = holder.primaryButton.isEnabled() && navigation != null
                    && navigation.hasContentType(event.getEventId(), VideoContainer.ContentType.VIDEO );

            holder.primaryButton.setSelected( isActive );
            // The icon is chosen in order: a new stream always gets iconStreamLabel; otherwise
            // active gets iconStreamActive; otherwise iconStreamDefault. For example, isNewStream
            // false and isActive true gives iconStreamActive.
            holder.primaryButton.showWithIcon( event.isNewStream(), event.isNewStream() ? ResourceIdsSecondary.iconStreamLabel : isActive ? ResourceIdsSecondary.iconStreamActive : ResourceIdsSecondary.iconStreamDefault );
            holder.primaryButton.setOnClickListener( (view) -> onSelectionClick( event, view ) );
        }

        if( holder.contentContainer != null )
        {
            // On every bind the content container is hidden whenever it exists.
            holder.contentContainer.setVisibility( View.GONE );
        }
    }

    public final void bindLabels(@NonNull RacingMarqueeItem.RacingMarqueeViewHolder holder)
    {
        Event event = getEvent();
        VelderioClient client = VelderioClient.getInstance();

        // The title and separator appear together, and only while the horse race is in play. The
        // title text is the race info label.
        if( EventUtils.isHorseRacingInPlay( client, event ) )
        {
            holder.titleText.setVisibility( View.VISIBLE );
            holder.titleText.setText( event.getRaceInfo().getLabel() );
            holder.separator.setVisibility( View.VISIBLE );
        }
        else
        {
            holder.titleText.setVisibility( View.GONE );
            holder.separator.setVisibility( View.GONE );
        }
    }

    public void bindSecondButton(@NonNull RacingMarqueeItem.RacingMarqueeViewHolder holder)
    {
        VelderioClient client = VelderioClient.getInstance();

        // The start time is rendered through the client as the button text, and a click runs
        // onHorseClick.
        holder.tertiaryButton.showWithText( true, getEvent().getStartTimeAsString( client ) );
        holder.tertiaryButton.setOnClickListener( this::onHorseClick );

        Event event = getEvent();

        // This button stays visible only when bet builder is enabled for the event. Otherwise it
        // is GONE, even though its text was already set.
        if( EventUtils.isBetBuilderEnabled(client, event ) )
        {
            holder.tertiaryButton.setVisibility( View.VISIBLE );

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.tertiaryButton.getLayoutParams();

            // goneStartMargin is set to PARENT_ID when the event is in play or streaming is
            // disabled, and to Integer.MIN_VALUE otherwise.
            if( EventUtils.isInPlay(client, event ) || !StreamSelector.isAbiosStreamingEnabled( getEvent().getStreams(), client ) )
            {
                lp.goneStartMargin = ConstraintLayout.LayoutParams.PARENT_ID;
            }
            else
            {
                lp.goneStartMargin = Integer.MIN_VALUE;
            }

            // The LayoutParams object is changed in place, so requestLayout is needed for the new
            // margin to take effect.
            holder.tertiaryButton.requestLayout();
        }
        else
        {
            holder.tertiaryButton.setVisibility( View.GONE );
        }
    }

    public void bindFirstButton(@NonNull RacingMarqueeItem.RacingMarqueeViewHolder holder)
    {
        VelderioClient client = VelderioClient.getInstance();

        // The second argument is the inverse of bet-builder support. When bet builder is off, this
        // button is shown with that state set.
        holder.secondaryButton.showWithState( true, !EventUtils.isBetBuilderEnabled(client, getEvent() ) );
        holder.secondaryButton.setOnClickListener( this::onRacesClick );

        // The button is visible only while the event is in play.
        holder.secondaryButton.setVisibility( EventUtils.isInPlay(client, getEvent() ) ? View.VISIBLE : View.GONE );
    }

    @Override
    public void bindViewHolder(@NonNull RacingMarqueeItem.RacingMarqueeViewHolder holder, int position, @NonNull RecyclerView parent)
    {
        // The superclass binds the shared summary first. Each step after it sets visibility in
        // both of its branches, so the values left from a recycled holder's earlier event are
        // replaced.
        super.bindViewHolder(holder, position, parent);

        bindPrimaryButton( holder );
        // The image arrives later through setMarqueeImage. Until then the holder keeps whatever
        // image it already had.
        loadMarqueeImage( holder );

        bindSecondButton( holder );
        bindFirstButton( holder );
        bindLabels( holder );
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  RacingMarqueeViewHolder: EventSummaryViewHolder
    //
    //////////////////////////////////////////////////////////////////////////////////////////////

    public static class RacingMarqueeViewHolder extends EventSummaryViewHolder
    {
        public final ImageView imageView;
        public final View contentContainer;

        public final RacingButton primaryButton;
        public final RacingButton secondaryButton;
        public final RacingButton tertiaryButton;
        public final TextView titleText;
        public final View separator;

        public RacingMarqueeViewHolder(@NonNull View container, ItemType type)
        {
            super(container, type, ViewResources.horseRacingMarquee );

            // The card clips to its outline and gets an elevation of 1dp, converted to pixels for
            // the current density.
            container.setClipToOutline( true );
            container.setElevation( DensityUtils.dpToPx( container.getContext(), 1.0f ) );

            ViewGroup topView = container.findViewById( ViewIds.marqueeTopContainer );
            // The top container also clips to its outline, so the image and content inside it
            // follow its shape.
            topView.setClipToOutline( true );

            contentContainer = topView.findViewById( ViewIds.marqueeContent );
            imageView = topView.findViewById( ViewIds.marqueeImage );

            primaryButton = container.findViewById( ViewIds.marqueeStreamButton );
            // The buttons start hidden (false as the first argument) with default content.
            // bindViewHolder later decides what each one shows.
            primaryButton.showWithIcon( false, ResourceIdsSecondary.iconStreamDefault );

            secondaryButton = container.findViewById( ViewIds.marqueeRacesButton );
            secondaryButton.showWithState( false, false );

            tertiaryButton = container.findViewById( ViewIds.marqueeRaceCardButton );
            tertiaryButton.setLabelVisible( false );
            tertiaryButton.showWithText( false, null );

            titleText = container.findViewById( ViewIds.marqueeTitle );
            separator = container.findViewById( ViewIds.marqueeSeparator );
            // The separator drawable comes from the configured theme. It is set once here, not on
            // every bind.
            separator.setBackground( ConfigHolder.getTheme().getSeparatorDrawable( container.getContext(), true ) );
        }

        @NonNull
        @Override
        public RacingSelectionViewHolder createRow(View container)
        {
            // Every row this holder creates is a RacingSelectionViewHolder with the
            // selection-with-description item type.
            return new RacingSelectionViewHolder( container, ItemType.HORSE_RACING_SELECTION_WITH_DESCRIPTION_ITEM );
        }

        @Nullable
        @Override
        public View createHeader(@NonNull Context context)
        {
            View v = new View( context );
            // Height 0 with weight 1 makes the header take up the leftover space along the
            // parent's axis when the parent is a LinearLayout. This pushes the rows that follow
            // toward the far end.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT );
            layoutParams.height = 0;
            layoutParams.weight = 1.f;
            v.setLayoutParams( layoutParams );

            return v;
        }

        @Nullable
        @Override
        public View createFooter(@NonNull Context context)
        {
            // The footer is built by EventOutrightItem's header factory, using the marquee footer
            // string.
            return EventOutrightItem.createHeaderView( context, StringRes.horseRacingMarqueeFooter );
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  RacingSelectionViewHolder
    //
    /////////////////////////////////////////////////////////////////////////////////////////////

    public static class RacingSelectionViewHolder extends RacingSelectionHolder
    {
        public RacingSelectionViewHolder(View container, ItemType type)
        {
            super( container, type );
            Resources resources = container.getResources();

            // Row height is the row-height dimension minus 1dp in pixels. For example, a 48px
            // dimension at density 2 gives 48 − 2 = 46px. The container must already have
            // LayoutParams when this runs.
            container.getLayoutParams().height = resources.getDimensionPixelSize( ResourceIdsPrimary.racingSelectionRowHeight ) - DensityUtils.dpToPx(container.getContext(), 1.0f );
        }

        @Override
        public boolean isSelectable(@NonNull ListItemRacingSelection item) { return true; }

        @Override
        public void setSelectable(boolean value) {}

        @Override
        public void bindSelection(int selectionPosition, @NonNull ListItemRacingSelection item)
        {
            super.bindSelection(selectionPosition, item);

            // After the superclass bind, the enabled container's height is reset to the
            // content-height dimension. This replaces any height the superclass bind gave it.
            enabledContainer.getLayoutParams().height = itemView.getResources().getDimensionPixelSize( ResourceIdsPrimary.racingSelectionContentHeight );
        }
    }
}
