/*
 * Drives a two-row race carousel: a horizontal strip of racetrack chips on top and a paged list of
 * race summaries below, both built from the same list of race items. Positions line up between the
 * two rows, so index i in either list is the i-th race. The selection is kept as an event id,
 * selectedEventId. Clicking a chip calls selectEvent and scrolls the bottom list. When the bottom
 * list settles, SnapScrollListener reports the position, and the anonymous SnapListener selects
 * that race and scrolls the top strip to match. Listeners stay wired to a holder only while it is
 * the attached one, through attachHolder and detachHolder.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.jalvedor.scroll.MultiItemAdapter;
import app.jalvedor.scroll.RecyclerController;
import app.jalvedor.scroll.SpacedAdapter;
import app.lobby.DensityUtils;
import app.permission.CollectionUtils;
import resources.ResourceUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import velnedex.corp.velderio.client.ColorResources;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.ViewResources;
import velnedex.corp.velderio.client.ui.recycler.CustomHorizontalLinearLayoutManager;
import velnedex.corp.velderio.client.ui.view.BaseRecyclerView;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.data.EventRacingListItem;
import velnedex.corp.velderio.core.data.NextRacesListItem;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class RacetrackListItem<S extends RacingEventAdapter, I extends NextRacesListItem<?>> extends VelderioListItem<I, RacetrackListItem.RacetrackViewHolder> implements RacetrackItem.RacetrackClickListener {

	/**
	 * Summary market lists keyed by event id. They are read whenever a summary row is created or
	 * refreshed, and setRacesByTrack swaps in a new map.
	 */
	public Map<String, List<Selection>> racesByTrack = new ConcurrentHashMap<>();
	/**
	 * Despite the name, this is a touch listener, added to both lists in attachHolder and removed
	 * in detachHolder.
	 */
	public final RecyclerView.OnItemTouchListener recycledViewPool;
	public final SnapScrollListener snapScrollListener;
	/**
	 * The id of the selected race, or null before any selection. Positions are derived from it
	 * with indexOfEvent each time they are needed.
	 */
	public String selectedEventId;
	/**
	 * The holder that currently has the listeners attached. It is assigned only at the end of
	 * bindViewHolder and cleared by release.
	 */
	public RacetrackViewHolder attachedHolder;
	/**
	 * Controls whether an extra trailing chip is added to the top strip. It is read only during
	 * bindViewHolder.
	 */
	public boolean headerEnabled = true;

	public RacetrackListItem(I item, Context context, RecyclerView.OnItemTouchListener recycledViewPool) {
		super(item);
		this.recycledViewPool = recycledViewPool;
		this.snapScrollListener = new SnapScrollListener();
		// Reacts to the bottom list settling by selecting that race and bringing its chip into
		// view in the top strip.
		snapScrollListener.setSnapListener(new SnapScrollListener.SnapListener() {

			@Override
			public void onSnapped(int position, int lastPosition) {
				// Settles that arrive with no holder attached, or at a position beyond the item
				// count, are ignored.
				if (attachedHolder == null || position >= getItem().size())
					return;
				selectEvent(getItem().getEvent(position).getEvent().getId());
				final RecyclerView topRecycler = RacetrackViewHolder.getTopList(attachedHolder).getRecyclerViewInstance();
				// The bottom-list position is used directly as a top-strip position, which works
				// because addEventItem fills both lists in the same order.
				final View snappedView = RacetrackViewHolder.getTopList(attachedHolder).getLayoutManager().findViewByPosition(position);
				if (snappedView != null) {
					final Rect snappedRect = new Rect();
					snappedView.getGlobalVisibleRect(snappedRect);
					final int viewWidth = snappedView.getWidth();
					// When the chip is clipped on the left, its visible rect starts at a negative
					// x, so the visible width is its right edge. For example, a 300px chip showing
					// 250px leaves 50 hidden pixels.
					final int visibleWidth = snappedRect.left >= 0 ? snappedRect.width() : snappedRect.right;
					final int hiddenPixelsCount = viewWidth - visibleWidth;
					if (hiddenPixelsCount != 0) {
						// The first and last race positions take smoothScrollToPosition instead of scrollToEdge.
						if (position == 0 || position == getItem().size() - 1) {
							topRecycler.smoothScrollToPosition(position);
						} else {
							topRecycler.post(() -> scrollToEdge(snappedView, snappedRect, hiddenPixelsCount));
						}
					} else {
						// The chip is fully visible. Each neighbour is checked so it is pulled
						// into view too, but only when the snap moved to a new position.
						if (position != lastPosition) {
							snapToNeighbor(snappedView, position, Path.Direction.CW);
							snapToNeighbor(snappedView, position, Path.Direction.CCW);
						}
					}
				} else  {
					// The target item is off screen: measure the items in between to find the scroll distance
					int newPositionScrollOffset = 0;
					// The chip has no view yet, so the distance is estimated by measuring the
					// chips that lie between the visible range and the target.
					final RecyclerView.Adapter dataAdapter = topRecycler.getAdapter();
					// A throwaway holder of the racetrack chip view type is rebound for each
					// position in between, and its unconstrained width is measured.
					final RecyclerView.ViewHolder dummyHolder = dataAdapter.createViewHolder(topRecycler, ItemType.HORSE_RACING_HOME_RACETRACK_ITEM.ordinal());
					final int firstVisiblePosition = ((LinearLayoutManager)topRecycler.getLayoutManager()).findFirstVisibleItemPosition();
					final int lastVisiblePosition = ((LinearLayoutManager)topRecycler.getLayoutManager()).findLastVisibleItemPosition();
					// Moving forward sums widths from the last visible position up to, but not
					// including, the target. Otherwise widths are subtracted from the first
					// visible position down to just after the target.
					if (position >= lastPosition && position >= lastVisiblePosition && lastVisiblePosition >= 0) {
						for (int i = lastVisiblePosition; i < position; i++) {
							dataAdapter.bindViewHolder(dummyHolder, i);
							dummyHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
									View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
							newPositionScrollOffset = newPositionScrollOffset + dummyHolder.itemView.getMeasuredWidth();
						}
					} else {
						for (int i = firstVisiblePosition; i > position; i--) {
							dataAdapter.bindViewHolder(dummyHolder, i);
							dummyHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
									View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
							newPositionScrollOffset = newPositionScrollOffset - dummyHolder.itemView.getMeasuredWidth();
						}
					}
					scrollRecyclerBy(newPositionScrollOffset);
				}
			}

			// Scrolls the top strip so that the chip on one side of the snapped chip becomes fully
			// visible. CW means the next position, CCW the previous one.
			public final void snapToNeighbor(View currentlySnapped, int snappedPosition, Path.Direction direction) {
				if (attachedHolder == null)
					return;
				final RecyclerView topRecycler = RacetrackViewHolder.getTopList(attachedHolder).getRecyclerViewInstance();
				final LinearLayoutManager layoutManager = RacetrackViewHolder.getTopList(attachedHolder).getLayoutManager();
				View neighbor = layoutManager.findViewByPosition(direction == Path.Direction.CW ? snappedPosition + 1 : snappedPosition - 1);
				int offset = 0;
				// When the neighbour has no view, the strip moves by one snapped-chip width,
				// negative for CCW, posted so it runs after the current layout pass.
				if (neighbor == null) {
					offset = currentlySnapped.getWidth();
					if (direction != Path.Direction.CW)
						offset = -offset;
					final int scrollDistanceToCenter = offset;
					topRecycler.post(() -> scrollRecyclerTo(scrollDistanceToCenter));
					return;
				}

				final Rect neighborRect = new Rect();
				offset = neighbor.getWidth();
				// The offset becomes the neighbour's hidden width. A 280px neighbour showing 200px
				// needs 80px, plus 3dp of margin. A fully visible neighbour gives 0, and no scroll
				// happens.
				if (neighbor.getGlobalVisibleRect(neighborRect))
					offset = offset - (neighborRect.left >= 0 ? neighborRect.width() : neighborRect.right);
				if (offset != 0) {
					offset = offset + DensityUtils.dpToPx(context, 3.0f);
					final int scrollDistanceToCenter = offset;
					topRecycler.post(() -> scrollInDirection(direction, scrollDistanceToCenter));
				}
			}

			// Applies the sign for the direction: CCW scrolls left. It posts the scroll on the top
			// strip's view.
			public final void scrollInDirection(Path.Direction direction, int scrollDistanceToCenter) {
				if (direction != Path.Direction.CW)
					scrollDistanceToCenter = -scrollDistanceToCenter;
				final int dx = scrollDistanceToCenter;
				RacetrackViewHolder.getTopList(attachedHolder).getRecyclerViewInstance().post(() -> scrollRecyclerBy(dx));
			}

			@Override
			public void onDragStarted(int position) {
			}

			// Scrolls past a clipped chip by its hidden part plus its full width. A chip at left 0
			// with 50 of 300px hidden gives -350, otherwise +350.
			public final void scrollToEdge(View currentlySnapped, Rect edgeItemRect, int hiddenPixelsCount) {
				final int width = currentlySnapped.getWidth();
				final int dx = edgeItemRect.left == 0 ? -hiddenPixelsCount - width : hiddenPixelsCount + width;
				scrollRecyclerBy(dx);
			}

			// Both helpers smooth-scroll the top strip horizontally by a relative dx, and both
			// need attachedHolder to be non-null.
			public final void scrollRecyclerBy(int dx) {
				RacetrackViewHolder.getTopList(attachedHolder).getRecyclerViewInstance().smoothScrollBy(dx, 0);
			}

			public final void scrollRecyclerTo(int dx) {
				RacetrackViewHolder.getTopList(attachedHolder).getRecyclerViewInstance().smoothScrollBy(dx, 0);
			}
		});
	}

	/**
	 * Removes the listeners from the attached holder before dropping the reference. Clearing the
	 * reference first would leave them on its lists.
	 */
	public void release() {
		detachHolder();
		attachedHolder = null;
	}

	/**
	 * Jumps the top strip to pendingPosition and places the selected summary with a left offset.
	 * On a 1080px list with 16px spacing: (int)108 / 2 - 8 = 46.
	 */
	public final void centerOnItem(@NonNull RacetrackViewHolder holder, @NonNull RecyclerView recyclerView, int pendingPosition, int selectedPosition) {
		final Context context = RacetrackViewHolder.getBottomList(holder).getRecyclerViewInstance().getContext();
		float offsetF = recyclerView.getWidth() * (1f - 0.9f);
		final int offset = (int)offsetF / 2 - (context.getResources().getDimensionPixelSize(ResourceIdsPrimary.race_summary_spacing) / 2);

		RacetrackViewHolder.getTopList(holder).getRecyclerViewInstance().scrollToPosition(pendingPosition);
		RacetrackViewHolder.getBottomList(holder).scrollToPositionWithOffset(selectedPosition, offset);
	}

	public void setHeaderEnabled(boolean headerEnabled) {
		this.headerEnabled = headerEnabled;
	}

	/**
	 * Does nothing when the id is already selected or is not in the list. Otherwise it moves the
	 * chip highlight, calls the callback, and then records the id.
	 */
	public void selectEvent(String eventId) {
		final int idx = indexOfEvent(eventId);
		if (!eventId.equals(selectedEventId) && idx >= 0) {
			if (attachedHolder != null) {
				final int previousIndex = indexOfEvent(selectedEventId);
				// The previous chip is unhighlighted only if the old id is still in the list. A
				// removed race has no chip to clear.
				if (previousIndex >= 0) {
					((RacetrackItem)RacetrackViewHolder.getTopList(attachedHolder).getItem(previousIndex)).setSelected(false);
					RacetrackViewHolder.getTopList(attachedHolder).getDataAdapter().notifyItemChanged(previousIndex);
				}
				((RacetrackItem)RacetrackViewHolder.getTopList(attachedHolder).getItem(idx)).setSelected(true);
				RacetrackViewHolder.getTopList(attachedHolder).getDataAdapter().notifyItemChanged(idx);
			}

			getItem().getCallback().onEventSelected(getId(), idx, getItem().getEvent(idx).getEvent());
			this.selectedEventId = eventId;
		}
	}

	/**
	 * Moves the touch and scroll listeners from the old holder to the new one. It does not set
	 * attachedHolder, so bindViewHolder assigns it afterwards.
	 */
	public final void attachHolder(@NonNull RacetrackViewHolder holder) {
		if (attachedHolder != holder) {
			detachHolder();
			RacetrackViewHolder.getTopList(holder).addTouchListener(recycledViewPool);
			RacetrackViewHolder.getBottomList(holder).addScrollListener(snapScrollListener);
			RacetrackViewHolder.getBottomList(holder).addTouchListener(recycledViewPool);
		}
	}

	/**
	 * Undoes exactly the three listener registrations made by attachHolder on the attached
	 * holder's lists.
	 */
	public final void detachHolder() {
		if (attachedHolder != null) {
			RacetrackViewHolder.getTopList(attachedHolder).removeTouchListener(recycledViewPool);
			RacetrackViewHolder.getBottomList(attachedHolder).removeScrollListener(snapScrollListener);
			RacetrackViewHolder.getBottomList(attachedHolder).removeTouchListener(recycledViewPool);
		}
	}

	/**
	 * Replaces the data and picks selectedEventId. An empty list leaves the previous id untouched.
	 */
	public void chooseDefaultSelection(I nextRacesListItem) {
		this.setItem(nextRacesListItem);
		if (this.getItem().size() > 0) {
			// The item's own selected id is kept only when a race with that id is still present.
			if (this.getItem().getSelectedEventId() == null || CollectionUtils.findFirst(this.getItem(), variant -> variant.getEvent().getId().equals(this.getItem().getSelectedEventId())) == null) {
				// Prefer the first in-play or suspended race, otherwise fall back to the first one
				final boolean inplayOrSuspended = CollectionUtils.consumeFirstMatching(this.getItem(), item ->
						EventUtils.isHorseRacingInPlay(VelderioClient.getInstance(), item.getEvent()) || item.getEvent().isSuspended(),
						this::setSelectedFromItem);
				// When no race is in play or suspended, the first race in the list is selected.
				if (!inplayOrSuspended) {
					selectedEventId = this.getItem().getEvent(0).getEvent().getId();
				}
			} else {
				selectedEventId = this.getItem().getSelectedEventId();
			}
		}
	}

	public void setRacesByTrack(Map<String, List<Selection>> racesByTrack) {
		this.racesByTrack = racesByTrack;
	}

	/**
	 * Rebinds one race in place in both rows without rebuilding either list. It has no effect when
	 * no holder is attached or the event is not found.
	 */
	public void onEventUpdated(Event event) {
		if (attachedHolder != null) {
			final int idx = this.getItem().indexOfEvent(event);

			// The index is checked against the bottom list's count, and the same index is then
			// used in the top strip, relying on the shared ordering.
			if (idx != -1 && idx < RacetrackViewHolder.getBottomList(attachedHolder).getItemCount()) {
				final ClickableListItem topItem = RacetrackViewHolder.getTopList(attachedHolder).getItem(idx);
				if (topItem.getType() == ItemType.HORSE_RACING_HOME_RACETRACK_ITEM) {
					((RacetrackItem)topItem).bindRace(event);
					RacetrackViewHolder.getTopList(attachedHolder).refreshItemAt(idx);
				}
				final ClickableListItem bottomItem = RacetrackViewHolder.getBottomList(attachedHolder).getItem(idx);
				// Only horse racing and greyhound summary rows get their markets refreshed from
				// racesByTrack.
				if (bottomItem.getType() == ItemType.HORSE_RACING_HOME_EVENT_SUMMARY || bottomItem.getType() == ItemType.GREYHOUNDS_HOME_EVENT_SUMMARY) {
					((RacingEventAdapter)bottomItem).setMarkets(racesByTrack.get(event.getId()));
					RacetrackViewHolder.getBottomList(attachedHolder).refreshItemAt(idx);
				}
			}
		}
	}

	/**
	 * An event id of "-1" asks the callback to refresh instead of selecting a race.
	 */
	@Override
	public void onItemClick(View view, int position, String eventId) {
		if ("-1".equals(eventId)) {
			getItem().getCallback().onRefresh();
		} else {
			selectEvent(eventId);
			// Reports a drag state first, so the listener records the current position as
			// lastSettledPosition. When the programmatic scroll goes idle, onSnapped then receives
			// the old position for comparison.
			snapScrollListener.onScrollStateChanged(RacetrackViewHolder.getBottomList(attachedHolder).getRecyclerViewInstance(), RecyclerView.SCROLL_STATE_DRAGGING);
			RacetrackViewHolder.getBottomList(attachedHolder).smoothScrollToPosition(position);
		}
	}

	public final int indexOfEvent(String eventId) {
		return CollectionUtils.indexOfFirst(getItem(), variant -> variant.getEvent().getId().equals(eventId));
	}

	/**
	 * Rebuilds both rows from the current data on every bind, attaches listeners, and then
	 * restores the scroll position of the selected race.
	 */
	@Override
	public void bindViewHolder(@NonNull RacetrackViewHolder holder, int position, @NonNull RecyclerView parent) {
		final List<ClickableListItem> horses = new ArrayList<>();
		final List<ClickableListItem> rows = new ArrayList<>();
		CollectionUtils.forEachItem(getItem(), item -> addEventItem(horses, rows, item));
		// The extra chip has a null event and is appended after every race chip, so race indexes
		// stay aligned with the bottom list.
		if (getItem().size() > 0 && headerEnabled)
			horses.add(new RacetrackItem(null, false, this));
		RacetrackViewHolder.getTopList(holder).setItems(horses);
		RacetrackViewHolder.getBottomList(holder).setItems(rows);
		attachHolder(holder);

		final int selectedPosition = selectedEventId ==  null ? -1 : indexOfEvent(selectedEventId);
		int pendingPosition = selectedPosition;
		// On the first bind (no holder attached yet), the top strip is scrolled to the chip before
		// the selected one, for example to 2 when race 3 is selected.
		if (attachedHolder == null && selectedPosition > 0)
			pendingPosition--;

		if (selectedPosition >= 0) {
			// Before the parent has been measured its width is 0, so centring is posted to run
			// after layout.
			if (parent.getWidth() > 0)
				centerOnItem(holder, parent, pendingPosition, selectedPosition);
			else {
				final int deferredPendingPosition = pendingPosition;
				parent.post(() -> centerOnItemDeferred(holder, parent, deferredPendingPosition, selectedPosition));
			}
		}

		// Assigned last, so the first-bind check above still sees null during this call.
		this.attachedHolder = holder;
	}

	public final void centerOnItemDeferred(@NonNull final RacetrackViewHolder holder, @NonNull final RecyclerView recyclerView, int pendingPosition, int selectedPosition) {
		centerOnItem(holder, recyclerView, pendingPosition, selectedPosition);
	}

	/**
	 * Adds one chip and one summary row per race, in the same order, which keeps the two lists
	 * index-aligned. The chip is created highlighted when its id matches selectedEventId.
	 */
	public final void addEventItem(List<ClickableListItem> horses, List<ClickableListItem> rows, EventRacingListItem item) {
		final Event event = item.getEvent();
		horses.add(new RacetrackItem(event, event.getId().equals(selectedEventId), this));
		final S summary = createEventItem(item);
		summary.setMarkets(racesByTrack.get(event.getId()));
		rows.add(summary);
	}

	public abstract S createEventItem(EventRacingListItem item);

	public final void setSelectedFromItem(EventRacingListItem item) {
		selectedEventId = item.getEvent().getId();
	}

	/**
	 * Turns bottom-list scroll states into snap and drag events. After each idle state it reports
	 * the first visible position together with the position that was settled before.
	 */
	public static class SnapScrollListener extends RecyclerView.OnScrollListener {

		public SnapListener listener = new SnapListener.NoOpSnapListener();

		public int previousScrollState;
		public int lastSettledPosition;
		/**
		 * Holds the first visible position read at the latest idle state.
		 */
		public int setListener;

		public interface SnapListener {

			void onSnapped(int position, int previousSnappedPosition);
			void onDragStarted(int position);

			class NoOpSnapListener implements SnapListener {

				@Override
				public void onSnapped(int position, int previousSnappedPosition) {
				}

				@Override
				public void onDragStarted(int position) {
				}
			}
		}

		public void setSnapListener(SnapListener listener) {
			this.listener = listener;
		}

		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
		}

		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			// A first visible position of -1 (no items laid out) is skipped, so
			// lastSettledPosition keeps its old value.
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				setListener = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				if (setListener > -1) {
					listener.onSnapped(setListener, lastSettledPosition);
					lastSettledPosition = setListener;
				}
			} else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
				// Only a drag that starts from idle records the starting position. Drags that
				// begin while settling keep the earlier value.
				if (previousScrollState == RecyclerView.SCROLL_STATE_IDLE) {
					lastSettledPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
					listener.onDragStarted(lastSettledPosition);
				}
			}
			previousScrollState = newState;
		}
	}

	/**
	 * A smooth scroller for the bottom list that shifts the usual edge alignment by a fixed
	 * centreOffset, so items land with a gap at their edges.
	 */
	public static class CenterSnapLayoutManager extends androidx.recyclerview.widget.LinearSmoothScroller {

		public final int centerOffset;

        /**
         * On a 1080px-wide display the centre offset is (int)(108 / 2) = 54px.
         */
        public CenterSnapLayoutManager(Context context) {
            super(context);
            // Half of the 10% screen width gap left around the snapped item
            centerOffset = (int)(context.getResources().getDisplayMetrics().widthPixels * (1f - 0.9f) / 2f);
        }

        @Override
        public int calculateDxToMakeVisible(View targetView, int snapPreference) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
                return 0;
            }

            final RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) targetView.getLayoutParams();
            // The item's bounds include decorations and margins, and the bounds of the box exclude
            // the layout manager's padding.
            final int parentLeft = layoutManager.getDecoratedLeft(targetView) - layoutParams.leftMargin;
            final int parentRight = layoutManager.getDecoratedRight(targetView) + layoutParams.rightMargin;
            final int parentStart = layoutManager.getPaddingLeft();
            final int parentEnd = layoutManager.getWidth() - layoutManager.getPaddingRight();

            // START and END alignments are each moved by centreOffset in opposite directions.
            switch (snapPreference) {
                case SNAP_TO_START:
                    return parentStart - parentLeft - centerOffset;
                case SNAP_TO_END:
                    return parentEnd - parentRight + centerOffset;
                // Scrolls only when the item sticks out past an adjusted edge, trying the start
                // side first. An item already inside both edges gets 0.
                case SNAP_TO_ANY:
                    final int dtStart = parentStart - parentLeft - centerOffset;
                    if (dtStart > 0) {
                        return dtStart;
                    }
                    final int dtEnd = parentEnd - parentRight + centerOffset;
                    if (dtEnd < 0) {
                        return dtEnd;
                    }
                    return 0;
            }
            throw new IllegalArgumentException("snap preference should be one of the"
                    + " constants defined in SmoothScroller, starting with SNAP_");
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            return 0;
        }
    }

	/**
	 * Builds both lists in code and adds the top strip, the empty view and the bottom list to the
	 * parent in that order, each with FrameLayout params.
	 */
	public static class RacetrackViewHolder extends BaseViewHolder {

		public final RecyclerController topList;
		public final RecyclerController bottomList;

		public RacetrackViewHolder(@NonNull ViewGroup parent, ItemType customMessageType, ItemType racePreviewItemType) {
			super(parent, customMessageType);
			final Context context  = parent.getContext();
			final BaseRecyclerView topRecyclerView = new BaseRecyclerView(context);
			topRecyclerView.setId(ResourceIds3.racetrack_list);
			topRecyclerView.setNestedScrollingEnabled(false);
			final FrameLayout.LayoutParams topRecyclerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			topRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			topRecyclerView.setBackgroundColor(ResourceUtils.getColor(context, ColorResources.racetrack_list_background));
			// The decoration only supplies spacing: 9dp before the first chip, 9dp after the last
			// chip, and 2dp on the other sides.
			final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL) {
				public final int edgeSpacing = DensityUtils.dpToPx(context, 9);
				public final int innerSpacing = DensityUtils.dpToPx(context, 2);

				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					final int position = parent.getChildAdapterPosition(view);
					outRect.set(position == 0 ? edgeSpacing : innerSpacing, 0, position == parent.getAdapter().getItemCount() - 1 ? edgeSpacing : innerSpacing, 0);
				}
			};
			// A transparent drawable is set, so the inherited divider drawing leaves nothing
			// visible.
			dividerItemDecoration.setDrawable(new ColorDrawable(Color.TRANSPARENT));
			topRecyclerView.addItemDecoration(dividerItemDecoration);

			topList = new RecyclerController(topRecyclerView, new MultiItemAdapter(topRecyclerView, true), new CustomHorizontalLinearLayoutManager(context));
			topList.scrollToPosition(0);
			parent.addView(topList.getRecyclerViewInstance(), topRecyclerLayoutParams);

			final BaseRecyclerView bottom = new BaseRecyclerView(context);
			bottom.setId(ResourceIds3.race_summary_list);
			bottom.setNestedScrollingEnabled(false);
			bottom.setOverScrollMode(View.OVER_SCROLL_NEVER);
			final int margin = DensityUtils.dpToPx(context, 16.0f);
			final FrameLayout.LayoutParams bottomRecyclerLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			bottomRecyclerLayoutParams.topMargin = margin;
			// PagerSnapHelper.attachToRecyclerView throws if another fling listener is already
			// set, so it is cleared first.
			bottom.setOnFlingListener(null);
			final androidx.recyclerview.widget.PagerSnapHelper snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
			snapHelper.attachToRecyclerView(bottom);

			bottomList = new RecyclerController(bottom, new SpacedAdapter(bottom),
					new CustomHorizontalLinearLayoutManager(context) {

						@Override
						public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
							int position) {
							// Programmatic smooth scrolls on the bottom list use
							// CenterSnapLayoutManager, so they end with the same offset alignment.
							RecyclerView.SmoothScroller smoothScroller = new CenterSnapLayoutManager(recyclerView.getContext());

							smoothScroller.setTargetPosition(position);

							startSmoothScroll(smoothScroller);
						}
					});
			// Without item animations, cached views or an animator, refreshItemAt redraws rows
			// immediately. Four views of the preview type are prepared up front.
			bottom.setItemAnimator(null);
			bottomList.scrollToPosition(0);
			bottomList.setViewCacheSize(0);
			bottomList.prefillViewPool(racePreviewItemType, 4);

			View emptyView = LayoutInflater.from(parent.getContext()).inflate(ViewResources.racing_empty_view, parent, false);
			parent.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

			bottomList.setEmptyViewAndAnimate(emptyView, false);
			parent.addView(bottom, bottomRecyclerLayoutParams);
		}

		/**
		 * These static accessors are how every other method in this class reaches the two lists of
		 * a holder.
		 */
		public static RecyclerController getTopList(RacetrackViewHolder holder) {
			return holder.topList;
		}

		public static RecyclerController getBottomList(RacetrackViewHolder holder) {
			return holder.bottomList;
		}
	}

}
