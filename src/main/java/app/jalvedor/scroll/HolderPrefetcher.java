/*
 * Keeps a shared RecyclerView pool that is filled ahead of time with view holders for chosen item
 * types. The constructor builds a private MultiItemAdapter on a fresh RecyclerView, used only to
 * create holders, and registers this pool as RecyclerController.sharedViewPool. schedulePrefetch
 * posts a PrefetchTask to the client's task queue. The task calls prefetchHolders, which creates
 * each type's holders and then posts them to the main looper. There addPrefetchedHolders puts them
 * into the pool. Lists of (type, count) pairs, such as the two constants here, drive the whole
 * sequence.
 */
package app.jalvedor.scroll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.VelderioClient;



import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

/**
 * Class responsible for preloading UI heavy list item holders from different adapters
 *
 */
public class HolderPrefetcher extends RecyclerView.RecycledViewPool {

    /**
     * Item types and the number of holders to prefetch for each
     */
    public static final Collection<Pair<ItemType, Integer>> PREFETCH_COUNTS;
    static {
        final List<Pair<ItemType, Integer>> counts = new ArrayList<>();
        counts.add(new Pair<>(ItemType.HOME_WIDGETS_EVENTS_TITLE, 5));
        counts.add(new Pair<>(ItemType.EVENT_H2H, 15));
        counts.add(new Pair<>(ItemType.LEAGUE_HEADER, 4));
        counts.add(new Pair<>(ItemType.MARKET_SELECTION_NAMES, 4));
        counts.add(new Pair<>(ItemType.JALVEDOR_QUICK, 1));
        counts.add(new Pair<>(ItemType.PRICE_BOOST_NEW, 5));
        counts.add(new Pair<>(ItemType.PRICE_BOOST_NEW_WIDGET, 5));
        counts.add(new Pair<>(ItemType.RECYCLER_PRICE_BOOST_NEW_WIDGET, 3));
        counts.add(new Pair<>(ItemType.IN_PLAY_EVENT_H2H, 10));
        counts.add(new Pair<>(ItemType.POPULAR_SELECTION_LOBBY, 5));

        // Wrapping the list as unmodifiable keeps callers from changing the shared counts; list
        // order is the order in which types are prefetched.
        PREFETCH_COUNTS = java.util.Collections.unmodifiableList(counts);
    }

    /**
     * Counts used when the list shows collapsed league headers and category rows, in the same
     * (type, count) form.
     */
    public static final Collection<Pair<ItemType, Integer>> PREFETCH_COUNTS_COLLAPSED;

    static {
        final List<Pair<ItemType, Integer>> preFetchHolders = new ArrayList<>();
        preFetchHolders.add(new Pair<>(ItemType.CATEGORY, 15));
        preFetchHolders.add(new Pair<>(ItemType.EVENT_COMMON, 5));
        preFetchHolders.add(new Pair<>(ItemType.EVENT_TENNIS, 5));
        preFetchHolders.add(new Pair<>(ItemType.EVENT_VOLLEYBALL, 5));
        preFetchHolders.add(new Pair<>(ItemType.LEAGUE_HEADER_COLLAPSED, 4));
        PREFETCH_COUNTS_COLLAPSED = java.util.Collections.unmodifiableList(preFetchHolders);
    }

    /**
     * adapter used only to create the view holders
     */
    public final MultiItemAdapter adapter;
    public final Context context;

    public HolderPrefetcher(Context context) {
        this.context = context;
        // No stable ids are needed because this adapter never binds data; it only calls
        // createViewHolder.
        adapter = new MultiItemAdapter(new RecyclerView(context), false);
        // The pool is registered as the shared one as soon as it is constructed.
        RecyclerController.sharedViewPool = this;
    }

    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        // View types are ItemType ordinals, so the length check keeps out-of-range types from
        // indexing past values(); such types fall through to the normal pool lookup.
        if (viewType< ItemType.values().length && ItemType.values()[viewType] == ItemType.SUMMARY_BET) {
                return null; // pooled holders of this type are never reused
        }

        return super.getRecycledView(viewType);
    }

    /**
     * Method to config given view types' holders and store them in the RecycledViewPool
     */
    public void prefetchHolders(Collection<Pair<ItemType, Integer>> holders) {
        for (final Pair<ItemType, Integer> pair : holders) {
            final List<RecyclerView.ViewHolder> prefetchedHolders = new ArrayList<>();
            // Builds exactly pair.second holders per type, so EVENT_H2H yields 15 and a count of 0
            // yields none.
            while (prefetchedHolders.size() != pair.second) {
                prefetchedHolders.add(adapter.createViewHolder(adapter.recyclerView, pair.first.ordinal()));
            }
            // Each type's holders go into the pool in one main-thread post of their own, so pool
            // insertion happens on the main looper.
            new Handler(Looper.getMainLooper()).post(() -> HolderPrefetcher.this.addPrefetchedHolders(prefetchedHolders));
        }
    }

    public class PrefetchTask implements Runnable {
        public final Collection<Pair<ItemType, Integer>> counts;

        public PrefetchTask(Collection<Pair<ItemType, Integer>> counts) {
            this.counts = counts;
        }

        @Override
        public void run() {
            HolderPrefetcher.this.prefetchHolders(counts);
        }
    }

    public void schedulePrefetch(Collection<Pair<ItemType, Integer>> holders) {
        // Only queues the work; holders reach the pool after the task runs and its main-thread
        // posts run.
        VelderioClient.getInstance().getTaskQueue().post(new PrefetchTask(holders));
    }

    public Context getContext() {
        return context;
    }

    public final void addPrefetchedHolders(List<RecyclerView.ViewHolder> prefetchedHolders) {
        for (RecyclerView.ViewHolder holder : prefetchedHolders) {
            putRecycledView(holder);
        }
    }
}
