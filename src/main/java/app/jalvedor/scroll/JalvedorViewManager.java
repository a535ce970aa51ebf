/*
 * Keeps a screen's scrolling content clear of the jalvedor panel and bar by pairing each
 * registered view with a handler. attachHandler creates either a RecyclerHandler, which puts a
 * spacer item into a MultiItemAdapter or takes it out, or an AnimalRacingHandler, which sets the
 * bottom padding of the given view. Each pair is stored in handlers until detachHandler receives
 * the same view instance. Page resume and pause events go to every stored handler. Handlers also
 * follow the JalveDorView2 bar's show and hide events and layout changes of the current panel
 * view, while ScrollCallbacks relays scroll progress to attached AnimalRacingHandler instances.
 */
package app.jalvedor.scroll;

import app.lobby.DensityUtils;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ui.fragment.BasePresenterFragment;
import velnedex.corp.velderio.client.ui.fragment.JalvedorEmptyFragment;
import velnedex.corp.velderio.core.betting.view.JalveDorView2;
import velnedex.corp.velderio.core.data.ListItemDataSpace;
import velnedex.corp.velderio.core.navigation.Navigator;
import velnedex.corp.velderio.core.navigation.NavigationListenerCommands;
import velnedex.corp.velderio.core.navigation.NavigationEntry;
import velnedex.corp.velderio.core.navigation.PageType;

import app.dialogs.JalvedorQuickFragment;

import app.permission.CollectionUtils;

import app.velderio.list.SpaceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton class responsible for managing adjustments to content views when the Jalvedor panel appears, ensuring
 * content remains unobstructed
 */
public class JalvedorViewManager implements Navigator.NavigationListener {

    /**
     * Set lazily by getInstance, whose synchronized null check keeps concurrent first calls from
     * creating two managers.
     */
    public static JalvedorViewManager instance;
    /**
     * Each pair holds the view passed to attachHandler and its handler. detachHandler matches
     * pairs by reference identity, so the same view instance must be passed when detaching.
     */
    public final List<Pair<View, ViewHandler>> handlers = new ArrayList<>();

    public static synchronized JalvedorViewManager getInstance(Context context) {
        if ( instance == null ) {
            instance = new JalvedorViewManager();
        }

        return instance;
    }

    /**
     * Selects the handler in attachHandler: ANIMAL_RACING pads the view itself, and DEFAULT, which
     * is also used for a null type, adds a spacer item to a recycler list.
     */
    public enum PanelType {
        ANIMAL_RACING,
        DEFAULT
    }

    /**
     * Shared broadcaster of scroll progress; each notify method calls the listeners in
     * registration order. A listener that adds or removes a callback while a notify loop runs
     * makes the for-each over the ArrayList throw ConcurrentModificationException.
     */
    public static class ScrollCallbacks {
        public static ScrollCallbacks instance;
        public List<ScrollCallback> listeners = new ArrayList<>();

        public static synchronized ScrollCallbacks getInstance() {
            if ( instance == null ) {
                instance = new ScrollCallbacks();
            }

            return instance;
        }

        public void notifyOffset( float offset ) {
            for ( ScrollCallback listener : listeners ) {
                listener.onOffset( offset );
            }
        }

        public void notifyScrolled( int offset, float percent ) {
            for ( ScrollCallback listener : listeners ) {
                listener.onScrolled(offset, percent);
            }
        }

        public void notifyStart(  ) {
            for ( ScrollCallback listener : listeners ) {
                listener.onStart();
            }
        }

        public void addCallback(ScrollCallback listener) {
            listeners.add(listener);
        }

        public void removeCallback(ScrollCallback listener) {
            listeners.remove(listener);
        }
    }

    /**
     * onStart marks the start of a gesture, onScrolled carries an int offset and a float percent,
     * and onOffset carries an amount taken off a captured padding;
     * AnimalRacingHandler.scrollCallback shows how each one becomes padding.
     */
    public interface ScrollCallback {
        void onStart();
        void onScrolled( int offset, float percent );
        void onOffset(float offset);
    }

    /**
     * For the default type the handler's base view is the root of view, while attach receives view
     * itself. That view must be a RecyclerView, because RecyclerHandler's attach takes that type
     * and the call casts to it. Calling this twice with the same view stores two pairs.
     */
    public void attachHandler(
            PanelType panelType,
            Navigator navigator,
            View view
    ) {

        if ( panelType == null ) {
            panelType = PanelType.DEFAULT;
        }

        ViewHandler handler;

        switch (panelType) {

            case ANIMAL_RACING:
                handler = new AnimalRacingHandler(view);
                break;

            default:
                handler = new RecyclerHandler(view.getRootView());
                break;
        }

        handlers.add(new Pair<>(view, handler));

        // Only the new handler is attached; earlier entries stay attached as they are.
        handler.attach(navigator, view);
    }

    /**
     * Detaches every handler paired with this exact view instance. The matched pair is removed
     * after the loop, because removing it inside the for-each would throw
     * ConcurrentModificationException. When several pairs match, the one removed is the last one
     * found.
     */
    public void detachHandler(
            Navigator navigator,
            View view
    ) {
        Pair<View, ViewHandler> entryToDetach = null;
        for ( Pair<View, ViewHandler> entry : handlers ) {
            if ( entry.first == view ) {
                entryToDetach = entry;
                entry.second.detach(navigator, view);
            }
        }

        if ( entryToDetach != null ) {
            handlers.remove(entryToDetach);
        }
    }

    @Override
    public void onPagePushed(Navigator navigator, NavigationEntry screen) {
        NavigationListenerCommands.onPagePushed(this, navigator, screen);
    }

    @Override
    public void onPagePopped(Navigator navigator, NavigationEntry screen) {
        NavigationListenerCommands.onPagePopped(this, navigator, screen);
    }

    @Override
    public void onPageClosed(Navigator navigator, NavigationEntry screen) {
        NavigationListenerCommands.onPageClosed(this, navigator, screen);
    }

    @Override
    public void onPageReplaced(Navigator navigator, NavigationEntry oldTop, NavigationEntry newTop) {
        NavigationListenerCommands.onPageReplaced(this, navigator, oldTop, newTop);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        NavigationListenerCommands.onVisibilityChanged(this, visible);
    }

    /**
     * A resumed page is passed to every handler as onScreenShown. RecyclerHandler recomputes its
     * footer for any page, and AnimalRacingHandler reacts only to panel pages.
     */
    @Override
    public void onPageResumed(Navigator navigator, NavigationEntry screen) {
        if (!handlers.isEmpty()) {
          for (Pair<View, ViewHandler> entry : handlers ) {
              entry.second.onScreenShown(navigator, screen);
          }
        }
    }

    /**
     * A paused page is passed on as onScreenHidden, so a handler can drop its panel layout
     * listener once no panel is left on the jalvedor layer.
     */
    @Override
    public void onPagePaused(Navigator navigator, NavigationEntry screen) {
        if (!handlers.isEmpty()) {
           for (Pair<View, ViewHandler> entry : handlers ) {
               entry.second.onScreenHidden(navigator, screen);
           }
        }
    }

    @Override
    public void onPageFocused(Navigator navigator, PageType pageType) {
        NavigationListenerCommands.onPageFocused(this, navigator, pageType);
    }

    @Override
    public void onOrientationChanged(Navigator.Orientation orientation) {
        NavigationListenerCommands.onOrientationChanged(this, orientation);
    }

    /**
     * Base for handlers that keep content clear of the jalvedor panel. V is the view type that
     * attach and detach receive.
     */
    public abstract class ViewHandler<V extends View> {

        /**
         * Base view used for resources and for the footer lookup. attachHandler and
         * AnimalRacingHandler both pass a root view here.
         */
        public final View view;
        /**
         * Fallback footer height in pixels, used by getFooterHeight while the footer view is
         * missing or not yet measured.
         */
        public final int minHeight;

        public ViewHandler(View view) {
            this.view = view;
            this.minHeight = view.getResources().getDimensionPixelSize( ResourceIdsPrimary.jalvedorFooterMinHeight );
        }

        public abstract void attach(
                Navigator navigator,
                V view
        );

        public abstract void detach(
                Navigator navigator,
                V view
        );

        public abstract void onScreenShown(Navigator navigator, NavigationEntry screen);

        public abstract void onScreenHidden(Navigator navigator, NavigationEntry screen);

        /**
         * Returns the first quick or empty panel on the JALVEDOR layer. Returns null when the layer
         * is absent or holds no such entry.
         */
        public NavigationEntry findJalvedor( Navigator navigator ) {
            // A null list means there is no jalvedor layer, which gives null without scanning.
            List<NavigationEntry> betslips = navigator.getLayers().get( PageType.LayerType.JALVEDOR );
            if ( betslips == null ) {
                return null;
            } else {
                return CollectionUtils.findFirst(betslips, this::matchesPanel);
            }
        }

        /**
         * Returns the measured height of the footer found under the base view. It falls back to
         * minHeight when the footer is absent or its height is still 0, as it is before its first
         * layout.
         */
        public int getFooterHeight() {
            View footer = view.findViewById(ResourceIds3.jalvedorFooter);

            if ( footer != null && footer.getHeight( ) > 0 ) {
                return footer.getHeight( );
            }

            return minHeight;
        }

        public View findPanelView( NavigationEntry entry ) {
            // Only JALVEDOR_EMPTY and JALVEDOR_QUICK have a panel view, and every other type gives
            // null. The casts assume entries of these types are those fragment classes.
            switch ( entry.getType( ) ) {
                case JALVEDOR_EMPTY:
                    JalvedorEmptyFragment emptyFragment = (JalvedorEmptyFragment) entry;
                    return emptyFragment.getBottomSheetView( );
                case JALVEDOR_QUICK:
                    JalvedorQuickFragment quickFragment = (JalvedorQuickFragment) entry;
                    return quickFragment.getContentView( );
            }

            return null;
        }

        public boolean isPanelType(PageType type) {
            return type == PageType.JALVEDOR_QUICK || type == PageType.JALVEDOR_EMPTY;
        }

        /**
         * Predicate that findJalvedor uses through a method reference; it defers to isPanelType,
         * which a subclass may override.
         */
        public final boolean matchesPanel( NavigationEntry entry ) {
            PageType type = entry.getType( );
            return isPanelType(type);
        }

        /**
         * Wraps one view and listens to its layout changes. Handlers keep the current instance in
         * a field so that they can call unregister on the same object later. The base callback
         * does nothing.
         */
        public class ViewLayoutListener implements View.OnLayoutChangeListener {

            public final View view;

            public ViewLayoutListener(View view) {
                this.view = view;
            }

            public void register() {
                view.addOnLayoutChangeListener( this );
            }

            public void unregister() {
                view.removeOnLayoutChangeListener( this );
            }

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {}
        }
    }

    public class RecyclerHandler extends ViewHandler<RecyclerView> {

        /**
         * Both are set in attach, and updateFooter uses them, so attach must run before any show,
         * hide or layout event reaches this handler.
         */
        public RecyclerView recyclerView;
        public MultiItemAdapter adapter;

        /**
         * Spacer height in pixels for the case where only the bar is shown; updateFooter converts
         * it to dp before it builds the spacer item.
         */
        public final int footerHeight;

        /**
         * Layout listener on the current panel view, where each layout change of that view
         * recomputes the footer. It is null when no panel is tracked.
         */
        public FooterLayoutListener slipHandler;

        public RecyclerHandler(View view) {
            super(view);
            // Jalvedor bar height plus 12 dp.
            footerHeight = view.getResources().getDimensionPixelSize( ResourceIdsPrimary.jalvedorBarHeight ) + DensityUtils.dpToPx(view.getContext(), 12.0F );
        }

        /**
         * For a panel page, a callback added to the entry moves the layout listener to that
         * entry's panel view, unregistering the previous one so that an old panel stops triggering
         * updates. The footer is also recomputed at once for every page, so a bar change shows
         * without waiting for that callback.
         */
        @Override
        public void onScreenShown(Navigator navigator, NavigationEntry screen) {
            PageType type = screen.getType( );
            if ( isPanelType(type)) {
                screen.addNavigationCallback(
                        new NavigationEntry.NavigationCallback( ) {
                            @Override
                            public void run( ) {
                                if ( slipHandler != null ) {
                                    slipHandler.unregister( );
                                }
                                slipHandler = new FooterLayoutListener( navigator, findPanelView( screen ) );
                                slipHandler.register();
                                updateFooter( navigator );
                            }
                        }
                );
            }

            updateFooter( navigator );
        }

        @Override
        public void onScreenHidden(Navigator navigator, NavigationEntry screen) {
            PageType type = screen.getType( );
            if ( isPanelType(type)) {
                // The listener is kept while another panel remains on the jalvedor layer. It is
                // dropped only when none is left.
                NavigationEntry jalvedor = findJalvedor( navigator );
                if ( jalvedor == null ) {
                    if ( slipHandler != null ) {
                        slipHandler.unregister( );
                        slipHandler = null;
                    }
                }
            }

            updateFooter( navigator );
        }

        /**
         * When the panel's view is missing or has zero height, registering the layout listener is
         * left to the entry's navigation callback; otherwise it is registered at once. footer is
         * looked up before either path and is captured by the callback.
         */
        @Override
        public void attach(
                Navigator navigator,
                RecyclerView view
        ) {
            this.recyclerView = view;
            // The list must already have a MultiItemAdapter, because the cast fails for any other
            // adapter and updateFooter calls into it.
            this.adapter = (MultiItemAdapter) view.getAdapter();

            JalveDorView2 slip = navigator.getJalveDorView( );
            if ( slip != null ) {
                slip.addListener( navigationListener );
            }

            // The first panel entry must be a BasePresenterFragment for this cast to succeed.
            BasePresenterFragment entry = (BasePresenterFragment) findJalvedor( navigator );
            if ( entry != null ) {
                View footer = findPanelView( entry );
                if ( entry.getView( ) == null || entry.getView( ).getHeight( ) == 0 ) {
                    entry.addNavigationCallback(
                            new NavigationEntry.NavigationCallback( ) {
                                @Override
                                public void run( ) {
                                    slipHandler = new FooterLayoutListener( navigator, footer );
                                    slipHandler.register();
                                }
                            }
                    );
                } else {
                    slipHandler = new FooterLayoutListener( navigator, footer );
                    slipHandler.register( );
                }
            }

            updateFooter( navigator );
        }

        /**
         * Removes the bar listener and the panel layout listener; the list and adapter fields are
         * left as they are.
         */
        @Override
        public void detach(
                Navigator navigator,
                RecyclerView view
        ) {
            JalveDorView2 slip = navigator.getJalveDorView( );
            if ( slip != null ) {
                slip.removeListener(navigationListener);
            }

            if ( slipHandler != null ) {
                slipHandler.unregister( );
                slipHandler = null;
            }
        }

        /**
         * Recomputes the footer whenever the bar is shown or hidden, using the navigator that the
         * bar reports.
         */
        public final JalveDorView2.JalveDorListener navigationListener = new JalveDorView2.JalveDorListener( ) {
            @Override
            public void onShown( JalveDorView2 view ) {
                updateFooter(view.getNavigation());
            }

            @Override
            public void onHidden( JalveDorView2 view ) {
                updateFooter(view.getNavigation());
            }
        };

        public class FooterLayoutListener extends ViewLayoutListener {

            public final Navigator navigator;

            public FooterLayoutListener( Navigator navigator, View view) {
                super(view);
                this.navigator = navigator;
            }

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateFooter( navigator );
            }
        }

        /**
         * Spacer choice: none by default, a footerHeight spacer while the bar is shown, and, when
         * a panel entry has a view, the panel height minus the footer height, which takes
         * precedence over the bar case. For example, a 700 px panel over a 150 px footer gives 550
         * px, converted to dp. With no spacer, the item with the recycler_footer id is removed;
         * otherwise setHeaderItem receives the new spacer.
         */
        public final void updateFooter(Navigator navigator) {
            JalveDorView2 slip = navigator.getJalveDorView( );
            SpaceItem footer = null;
            if ( slip != null && slip.isShown() ) {
                footer = new SpaceItem(
                        new ListItemDataSpace(
                                DensityUtils.pxToDp( recyclerView.getContext( ), footerHeight ),
                                "recycler_footer"
                        )
                );
            }

            BasePresenterFragment panel = (BasePresenterFragment) findJalvedor( navigator );
            View panelView = null;
            if ( panel != null && panel.getView() != null ) {
                panelView = findPanelView(panel);
            }

            if ( panelView != null ) {
                // Space for the part of the panel above the footer, never negative
                int height = panelView.getHeight();
                int footerOffset = Math.max(0, height - getFooterHeight());
                footer = new SpaceItem(
                        new ListItemDataSpace(
                                DensityUtils.pxToDp( recyclerView.getContext( ), footerOffset ),
                                "recycler_footer"
                        )
                );
            }

            if ( footer == null ) {
                // Uses the same id string that both spacer items are built with.
                adapter.removeItemById( "recycler_footer" );
            } else {
                adapter.setHeaderItem( footer );
            }
        }
    }

    /**
     * Adjusts the bottom padding of paddedView, the view passed in. The base view is its root, used for
     * resources and the footer lookup.
     */
    public class AnimalRacingHandler extends ViewHandler<View> {

        /**
         * Layout listener on the current panel view. Its layout changes re-derive the padding
         * unless scrolling has set it since the last onStart.
         */
        public PaddingLayoutListener paddingListener;

        public final View paddedView;

        public AnimalRacingHandler(View view) {
            super(view.getRootView( ));
            this.paddedView = view;
        }

        /**
         * -1 means no base has been captured. onOffset stores the view's bottom padding here on
         * first use, and layout changes and detach reset it, so the next onOffset reads a fresh
         * base.
         */
        public int pendingOffset = -1;
        /**
         * True once a scroll callback has set the padding since the last onStart. While it is
         * true, panel layout changes do not overwrite the padding.
         */
        public boolean paddingApplied = false;

        /**
         * Unlike RecyclerHandler, nothing is applied at once. The padding follows the new panel
         * view's layout changes after the entry's callback registers the listener.
         */
        @Override
        public void onScreenShown(Navigator navigator, NavigationEntry screen) {
            PageType type = screen.getType( );
            if ( isPanelType(type) ) {
                screen.addNavigationCallback(
                        new NavigationEntry.NavigationCallback( ) {
                            @Override
                            public void run( ) {
                                if ( paddingListener != null ) {
                                    paddingListener.unregister( );
                                }
                                paddingListener = new PaddingLayoutListener( findPanelView( screen ) );
                                paddingListener.register();
                            }
                        }
                );
            }
        }

        /**
         * Drops the layout listener only when no panel is left on the jalvedor layer, and leaves
         * the padding as it is.
         */
        @Override
        public void onScreenHidden(Navigator navigator, NavigationEntry screen) {
            PageType type = screen.getType( );
            if ( isPanelType(type)) {
                NavigationEntry jalvedor = findJalvedor( navigator );
                if ( jalvedor == null ) {
                    if ( paddingListener != null ) {
                        paddingListener.unregister( );
                        paddingListener = null;
                    }
                }
            }
        }

        /**
         * Order matters: the bar-based default padding is set first, then a panel found on the
         * jalvedor layer overrides it with its height minus the footer height. That happens now,
         * or from the entry's callback when the panel view is not yet measured. The scroll
         * callback stays registered until detach.
         */
        @Override
        public void attach(
                Navigator navigator,
                View view
        ) {
            ScrollCallbacks.getInstance().addCallback(scrollCallback);

            JalveDorView2 slip = navigator.getJalveDorView( );
            if ( slip != null ) {
                slip.addListener( navigationListener );
            }

            applyDefaultPadding( navigator );

            BasePresenterFragment entry = (BasePresenterFragment) findJalvedor( navigator );
            if ( entry != null ) {
                View content = findPanelView( entry );
                if ( entry.getView( ) == null || entry.getView( ).getHeight( ) == 0 ) {
                    entry.addNavigationCallback(
                            new NavigationEntry.NavigationCallback( ) {
                                @Override
                                public void run( ) {
                                    applyPadding(content.getHeight() - getFooterHeight());
                                    paddingListener = new PaddingLayoutListener( content );
                                    paddingListener.register();
                                }
                            }
                    );
                } else {
                    applyPadding(content.getHeight() - getFooterHeight());
                    paddingListener = new PaddingLayoutListener( content );
                    paddingListener.register( );
                }
            } else {
                applyPadding(0);
            }
        }

        /**
         * Reverses attach's registrations and clears pendingOffset. The padding last applied stays
         * on the view.
         */
        @Override
        public void detach(
                Navigator navigator,
                View view
        ) {
            JalveDorView2 slip = navigator.getJalveDorView( );
            if ( slip != null ) {
                slip.removeListener( navigationListener );
            }

            ScrollCallbacks.getInstance().removeCallback(scrollCallback);

            if ( paddingListener != null ) {
                paddingListener.unregister( );
                paddingListener = null;
            }

            this.pendingOffset = -1;
        }

        /**
         * When the bar is shown or hidden, applyDefaultPadding may replace any padding that came
         * from the panel or from scrolling.
         */
        public final JalveDorView2.JalveDorListener navigationListener = new JalveDorView2.JalveDorListener( ) {
            @Override
            public void onShown( JalveDorView2 view ) {
                applyDefaultPadding(view.getNavigation());
            }

            @Override
            public void onHidden( JalveDorView2 view ) {
                applyDefaultPadding(view.getNavigation());
            }
        };

        /**
         * Registered in ScrollCallbacks from attach until detach, so broadcasts reach this handler
         * only while it is attached.
         */
        public final ScrollCallback scrollCallback = new ScrollCallback() {

            @Override
            public void onStart() {
                paddingApplied = false;
            }

            @Override
            public void onScrolled(int offset, float percent) {
                paddingApplied = true;
                // Example: offset 500, percent 0.5 and a 120 px footer give 499.5 and then 379.5,
                // which applyPadding sets as 379 px. Values at or below the footer height leave
                // the padding unchanged.
                float itemOffset = offset - percent;
                if (itemOffset > getFooterHeight()) {
                    itemOffset -= getFooterHeight();
                    applyPadding(itemOffset);
                }
            }

            @Override
            public void onOffset(float offset) {
                paddingApplied = true;
                // The base is captured once per layout, so successive offsets are measured against
                // the same starting padding instead of building on each other.
                if ( pendingOffset == -1 ) {
                    pendingOffset = paddedView.getPaddingBottom();
                }

                // Example: a base of 300 px and offset 120 give 180 px, and offset 350 gives -50,
                // which the next line raises to 0.
                float itemOffset = pendingOffset - offset;
                // Never apply a negative bottom padding
                if ( itemOffset <= 0 ) itemOffset = 0;
                paddedView.setPadding(
                        paddedView.getPaddingLeft(),
                        paddedView.getPaddingTop(),
                        paddedView.getPaddingRight(),
                        (int)itemOffset
                );
            }
        };

        public class PaddingLayoutListener extends ViewLayoutListener {

            public PaddingLayoutListener(View view) {
                super(view);
            }

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                super.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                // A new layout invalidates the captured base, so the next onOffset reads the
                // current padding again.
                pendingOffset = -1;
                // Panel height minus footer height, for example 500 - 120 = 380 px. It is applied
                // only when no scroll callback has set the padding since the last onStart.
                if ( !paddingApplied ) {
                    applyPadding(v.getHeight() - getFooterHeight());
                }
            }
        }

        /**
         * Zero or negative offsets and an offset equal to the current padding change nothing. The
         * int cast truncates fractions, so 380.5 against a current 380 still calls setPadding with
         * 380.
         */
        public final void applyPadding(float offset) {
            if (offset <= 0 || offset == paddedView.getPaddingBottom()) return;

            paddedView.setPadding(
                    paddedView.getPaddingLeft(),
                    paddedView.getPaddingTop(),
                    paddedView.getPaddingRight(),
                    (int)offset
            );
        }

        /**
         * Bar shown: bar height plus 12 dp. Jalvedor layer present without the bar: 0. Neither: the
         * padding is left as it is, since height stays -1.
         */
        public final void applyDefaultPadding( Navigator navigator ) {
            int height = -1;
            JalveDorView2 slip = navigator.getJalveDorView( );
            if ( slip != null && slip.isShown( ) ) {
                height = paddedView.getResources().getDimensionPixelSize( ResourceIdsPrimary.jalvedorBarHeight ) + DensityUtils.dpToPx(paddedView.getContext(), 12.0F );
            } else if ( navigator.hasLayer(PageType.LayerType.JALVEDOR)){
                height = 0;
            }

            if ( height >= 0 ) {
                paddedView.setPadding(
                        paddedView.getPaddingLeft(),
                        paddedView.getPaddingTop(),
                        paddedView.getPaddingRight(),
                        height
                );
            }
        }
    }
}
